/*
 * Lets the user change a six-digit authorization password by typing, on an in-app number pad, the
 * old password, the new one and a repeat of it into eighteen one-digit boxes. A single
 * NumberPadCallbackImpl walks all eighteen boxes in one sequence: old first, new next, repeat
 * last. It moves focus forward on each digit and back on delete. Once the last box is filled it
 * compares new and repeat, and enables the OK button only if they match. OK joins each group of
 * six boxes into a string, RSA-encrypts old and new with CommonUtils and sends them in an
 * UpdateAuzPwdReq; on success it marks the session, stores the new password through SpApi when
 * SpApi.getFingerprintIdct() is true, and closes.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.myutils.function.AutoFormChecker;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.UpdateAuzPwdReq;
import com.dranorex.finwork.model.net.UpdateAuzPwdRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.NumberPad;

/**
 * 功    能：修改授权密码
 *
 */
public class UpdateAuzPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The eighteen boxes below each hold one digit and are filled strictly in the order given by
     * getPasswordViews, not by which box the user taps.
     */
    private EditText mOldPwd1Edit;// 旧授权密码1
    private EditText mOldPwd2Edit;// 旧授权密码2
    private EditText mOldPwd3Edit;// 旧授权密码3
    private EditText mOldPwd4Edit;// 旧授权密码4
    private EditText mOldPwd5Edit;// 旧授权密码5
    private EditText mOldPwd6Edit;// 旧授权密码6

    private EditText mNewPwd1Edit;// 新授权密码1
    private EditText mNewPwd2Edit;// 新授权密码2
    private EditText mNewPwd3Edit;// 新授权密码3
    private EditText mNewPwd4Edit;// 新授权密码4
    private EditText mNewPwd5Edit;// 新授权密码5
    private EditText mNewPwd6Edit;// 新授权密码6

    private EditText mNewPwd21Edit;// 重复新授权密码1
    private EditText mNewPwd22Edit;// 重复新授权密码2
    private EditText mNewPwd23Edit;// 重复新授权密码3
    private EditText mNewPwd24Edit;// 重复新授权密码4
    private EditText mNewPwd25Edit;// 重复新授权密码5
    private EditText mNewPwd26Edit;// 重复新授权密码6

    private Button mOkButton;// 确认按钮

    private NumberPad mNumberPad;
    private NumberPadCallbackImpl mNumberPadCallbackImpl;

    private Animation mNumberPadEnterAnim;
    private Animation mNumberPadExitAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_auz_pwd);

        // 软键盘动画
        mNumberPadEnterAnim = AnimationUtils.loadAnimation(this, R.anim.pad_slide_in_bottom);
        mNumberPadExitAnim = AnimationUtils.loadAnimation(this, R.anim.pad_slide_out_bottom);

        // The animations must be loaded before initView, because initView builds
        // NumberPadCallbackImpl, whose constructor calls showCustomDKbd and starts
        // mNumberPadEnterAnim at once.
        initView();
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Registers this activity as the right-button listener, so the clear action arrives
        // through onClick.
        BackHeaderHelper.init(this)
                .setTitle("修改授权密码")
                .setRightButton("清空", this);

        mOldPwd1Edit = (EditText) findViewById(R.id.et_old_pwd1);
        mOldPwd2Edit = (EditText) findViewById(R.id.et_old_pwd2);
        mOldPwd3Edit = (EditText) findViewById(R.id.et_old_pwd3);
        mOldPwd4Edit = (EditText) findViewById(R.id.et_old_pwd4);
        mOldPwd5Edit = (EditText) findViewById(R.id.et_old_pwd5);
        mOldPwd6Edit = (EditText) findViewById(R.id.et_old_pwd6);

        mNewPwd1Edit = (EditText) findViewById(R.id.et_new_pwd1);
        mNewPwd2Edit = (EditText) findViewById(R.id.et_new_pwd2);
        mNewPwd3Edit = (EditText) findViewById(R.id.et_new_pwd3);
        mNewPwd4Edit = (EditText) findViewById(R.id.et_new_pwd4);
        mNewPwd5Edit = (EditText) findViewById(R.id.et_new_pwd5);
        mNewPwd6Edit = (EditText) findViewById(R.id.et_new_pwd6);

        mNewPwd21Edit = (EditText) findViewById(R.id.et_new_pwd21);
        mNewPwd22Edit = (EditText) findViewById(R.id.et_new_pwd22);
        mNewPwd23Edit = (EditText) findViewById(R.id.et_new_pwd23);
        mNewPwd24Edit = (EditText) findViewById(R.id.et_new_pwd24);
        mNewPwd25Edit = (EditText) findViewById(R.id.et_new_pwd25);
        mNewPwd26Edit = (EditText) findViewById(R.id.et_new_pwd26);

        mOkButton = (Button) findViewById(R.id.btn_ok);

        mNumberPad = (NumberPad) findViewById(R.id.numberPad);

        mOldPwd1Edit.setOnClickListener(this);
        mOldPwd2Edit.setOnClickListener(this);
        mOldPwd3Edit.setOnClickListener(this);
        mOldPwd4Edit.setOnClickListener(this);
        mOldPwd5Edit.setOnClickListener(this);
        mOldPwd6Edit.setOnClickListener(this);

        mNewPwd1Edit.setOnClickListener(this);
        mNewPwd2Edit.setOnClickListener(this);
        mNewPwd3Edit.setOnClickListener(this);
        mNewPwd4Edit.setOnClickListener(this);
        mNewPwd5Edit.setOnClickListener(this);
        mNewPwd6Edit.setOnClickListener(this);

        mNewPwd21Edit.setOnClickListener(this);
        mNewPwd22Edit.setOnClickListener(this);
        mNewPwd23Edit.setOnClickListener(this);
        mNewPwd24Edit.setOnClickListener(this);
        mNewPwd25Edit.setOnClickListener(this);
        mNewPwd26Edit.setOnClickListener(this);

        // Built only after every box and mNumberPad are bound, because the constructor immediately
        // hides the system keyboard for mOldPwd1Edit, shows the pad and focuses the first box.
        mNumberPadCallbackImpl = new NumberPadCallbackImpl(getPasswordViews());
        mNumberPad.setCallback(mNumberPadCallbackImpl);

        // The forgot-password link gets a listener but is hidden right away, so its onClick case
        // runs only if something makes it visible again.
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setVisibility(View.GONE);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        // 自动设置密码框非空校验
        AutoFormChecker.build(mOkButton)
                .addView(mOldPwd1Edit).addView(mOldPwd2Edit).addView(mOldPwd3Edit)
                .addView(mOldPwd4Edit).addView(mOldPwd5Edit).addView(mOldPwd6Edit)
                .addView(mNewPwd1Edit).addView(mNewPwd2Edit).addView(mNewPwd3Edit)
                .addView(mNewPwd4Edit).addView(mNewPwd5Edit).addView(mNewPwd6Edit)
                .addView(mNewPwd21Edit).addView(mNewPwd22Edit).addView(mNewPwd23Edit)
                .addView(mNewPwd24Edit).addView(mNewPwd25Edit).addView(mNewPwd26Edit)
                .check();
    }

    /**
     * 返回全部授权密码输入框列表
     *
     * @return
     */
    private EditText[] getPasswordViews() {
        // The order defines the typing sequence: indexes 0 to 5 are old, 6 to 11 new, 12 to 17
        // repeat. The callback's mFocusPosition indexes this array, so reordering it changes which
        // box each digit lands in.
        return new EditText[]{mOldPwd1Edit, mOldPwd2Edit, mOldPwd3Edit, mOldPwd4Edit, mOldPwd5Edit,
                mOldPwd6Edit, mNewPwd1Edit, mNewPwd2Edit, mNewPwd3Edit, mNewPwd4Edit, mNewPwd5Edit,
                mNewPwd6Edit, mNewPwd21Edit, mNewPwd22Edit, mNewPwd23Edit, mNewPwd24Edit,
                mNewPwd25Edit, mNewPwd26Edit};
    }

    /**
     * The three group getters must cover the same boxes as getPasswordViews, in the same order, or
     * the joined passwords will not match what was typed.
     */
    private EditText[] getOldPasswordViews() {
        return new EditText[]{mOldPwd1Edit, mOldPwd2Edit, mOldPwd3Edit,
                mOldPwd4Edit, mOldPwd5Edit, mOldPwd6Edit};
    }

    private EditText[] getNewPasswordViews() {
        return new EditText[]{mNewPwd1Edit, mNewPwd2Edit, mNewPwd3Edit,
                mNewPwd4Edit, mNewPwd5Edit, mNewPwd6Edit};
    }

    private EditText[] getNewPassword2Views() {
        return new EditText[]{mNewPwd21Edit, mNewPwd22Edit, mNewPwd23Edit,
                mNewPwd24Edit, mNewPwd25Edit, mNewPwd26Edit};
    }

    /**
     * 获取旧授权密码
     *
     * @return
     */
    private String getOldPassword() {
        // Joins the six boxes in order. An empty box adds nothing, so a partly filled group gives
        // a shorter string; for example, digits 1, 2, 3 and three empty boxes give "123".
        StringBuffer password = new StringBuffer();
        EditText[] editTexts = getOldPasswordViews();
        for (EditText et : editTexts) {
            password.append(et.getText().toString());
        }
        return password.toString();
    }

    /**
     * 获取新授权密码
     *
     * @return
     */
    private String getNewPassword() {
        StringBuffer password = new StringBuffer();
        EditText[] editTexts = getNewPasswordViews();
        for (EditText et : editTexts) {
            password.append(et.getText().toString());
        }
        return password.toString();
    }

    /**
     * 获取重复新授权密码
     *
     * @return
     */
    private String getNewPassword2() {
        // Compared with getNewPassword in onKey once all eighteen boxes are filled.
        StringBuffer password = new StringBuffer();
        EditText[] editTexts = getNewPassword2Views();
        for (EditText et : editTexts) {
            password.append(et.getText().toString());
        }
        return password.toString();
    }

    /**
     * 输入时设置光标焦点，下一个理论上应该被激活的文本输入框来获取焦点 如果是文本输入框是最后一个，
     * 则不动。
     *
     * @param EditTexts
     * @param position
     */
    private void getEdtitTextFocusable(EditText[] EditTexts, int position) {
        // Focuses the box after position, so -1 focuses index 0 and 16 focuses index 17; for 17 or
        // higher nothing happens. The box is made focusable first because other steps set boxes
        // unfocusable, and requestFocus does not take on an unfocusable view.
        int mFocusPosition = position;
        if (mFocusPosition < EditTexts.length - 1) {
            EditTexts[mFocusPosition + 1].setFocusable(true);
            EditTexts[mFocusPosition + 1].setFocusableInTouchMode(true);
            EditTexts[mFocusPosition + 1].requestFocus();
            EditTexts[mFocusPosition + 1].findFocus();
        }
    }

    /**
     * 将指定位置的文本组件设置非聚焦
     *
     * @param mEditTexts
     * @param mFocusPosition
     */
    private void delEdtitTextFocusable(EditText[] mEditTexts, int mFocusPosition) {
        // Out-of-range positions are ignored, which covers a delete from a full form, where the
        // callback passes a position equal to the array length.
        if (mFocusPosition >= 0 && mFocusPosition < mEditTexts.length)
            mEditTexts[mFocusPosition].setFocusable(false);
    }

    /**
     * 清空输入框
     */
    private void clearPasswordViews() {
        // Every box is made unfocusable before clearing, so only the first box can take focus
        // afterwards.
        for (EditText et : getPasswordViews()) {
            et.setFocusable(false);
            et.setText(null);
        }
        // Disabled here directly because the match check in onKey only runs once all boxes are
        // filled.
        mOkButton.setEnabled(false);

        // The callback's position must be reset along with the text, or the next digit would go to
        // the old position.
        mNumberPadCallbackImpl.setFocusPosition(0);
        // 第二个参数 -1 表示第一个输入框获取焦点
        getEdtitTextFocusable(getPasswordViews(), -1);
    }

    /**
     * 隐藏软键盘
     *
     * @param editText 发出软键盘请求的组件
     */
    private void hideSoftInputFW(EditText editText) {
        // Suppresses the system keyboard so that digits come only from mNumberPad; the tapped box
        // supplies the window token.
        InputMethodManager imm =
                (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 显示密码自定义数字输入软键盘
     */
    private void showCustomDKbd() {
        // The visibility check stops the enter animation replaying when the pad is already shown,
        // as on every box tap.
        if (mNumberPad.getVisibility() != View.VISIBLE) {
            mNumberPad.startAnimation(mNumberPadEnterAnim);
            mNumberPad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击回调
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping any box only swaps the system keyboard for the number pad. It does not move
            // the callback's position, so the next digit still goes to the box the callback
            // tracks.
            case R.id.et_old_pwd1:
                hideSoftInputFW(mOldPwd1Edit);
                showCustomDKbd();
                break;
            case R.id.et_old_pwd2:
                hideSoftInputFW(mOldPwd2Edit);
                showCustomDKbd();
                break;
            case R.id.et_old_pwd3:
                hideSoftInputFW(mOldPwd3Edit);
                showCustomDKbd();
                break;
            case R.id.et_old_pwd4:
                hideSoftInputFW(mOldPwd4Edit);
                showCustomDKbd();
                break;
            case R.id.et_old_pwd5:
                hideSoftInputFW(mOldPwd5Edit);
                showCustomDKbd();
                break;
            case R.id.et_old_pwd6:
                hideSoftInputFW(mOldPwd6Edit);
                showCustomDKbd();
                break;

            case R.id.et_new_pwd1:
                hideSoftInputFW(mNewPwd1Edit);
                showCustomDKbd();
                break;
            case R.id.et_new_pwd2:
                hideSoftInputFW(mNewPwd2Edit);
                showCustomDKbd();
                break;
            case R.id.et_new_pwd3:
                hideSoftInputFW(mNewPwd3Edit);
                showCustomDKbd();
                break;
            case R.id.et_new_pwd4:
                hideSoftInputFW(mNewPwd4Edit);
                showCustomDKbd();
                break;
            case R.id.et_new_pwd5:
                hideSoftInputFW(mNewPwd5Edit);
                showCustomDKbd();
                break;
            case R.id.et_new_pwd6:
                hideSoftInputFW(mNewPwd6Edit);
                showCustomDKbd();
                break;

            case R.id.et_new_pwd21:
                hideSoftInputFW(mNewPwd21Edit);
                showCustomDKbd();
                break;
            case R.id.et_new_pwd22:
                hideSoftInputFW(mNewPwd22Edit);
                showCustomDKbd();
                break;
            case R.id.et_new_pwd23:
                hideSoftInputFW(mNewPwd23Edit);
                showCustomDKbd();
                break;
            case R.id.et_new_pwd24:
                hideSoftInputFW(mNewPwd24Edit);
                showCustomDKbd();
                break;
            case R.id.et_new_pwd25:
                hideSoftInputFW(mNewPwd25Edit);
                showCustomDKbd();
                break;
            case R.id.et_new_pwd26:
                hideSoftInputFW(mNewPwd26Edit);
                showCustomDKbd();
                break;

            // The button is enabled by the repeat check in onKey, and AutoFormChecker is also
            // attached to it with all eighteen boxes.
            case R.id.btn_ok:
                doUpdateAuzPwd();
                break;

            // Resets all boxes and the typing position to the start.
            case R.id.header_right_button:
                clearPasswordViews();
                break;

            // Opens the forgot-password screen and finishes this one, so back does not return
            // here.
            case R.id.tv_forget_pwd:
                startActivity(ForgetAuzPwdActivity.getLaunchIntent(this));
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 修改授权密码
     */
    private void doUpdateAuzPwd() {
        // Read before the request is sent; each is six digits only when every box of its group is
        // filled.
        final String oldPassword = getOldPassword();
        final String newPassword = getNewPassword();

        showProgress(R.string.waiting);

        UpdateAuzPwdReq request = new UpdateAuzPwdReq();
        // Old and new passwords are sent only in the form returned by CommonUtils.encryptRSA; the
        // repeat is never sent.
        request.phoneId = App.getInstance().mSession.userId;
        request.olsdpasswd = CommonUtils.encryptRSA(oldPassword);
        request.passwd = CommonUtils.encryptRSA(newPassword);
        // The listener runs when the request completes and dismisses the progress shown above
        // before checking the result.
        NetworkTool.getInstance().generalServe60s(request, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                UpdateAuzPwdRes res = (UpdateAuzPwdRes) response;
                if (res.isSuccess()) {
                    App.showToast("授权密码修改成功");
                    // Records in the session that an authorization password is now set.
                    App.getInstance().mSession.setPripasswd = true;
                    // The new password is stored through SpApi only when
                    // SpApi.getFingerprintIdct() is true. It is read again from the boxes, which
                    // still hold it because finish has not run yet.
                    if (SpApi.getFingerprintIdct()) {
                        SpApi.setAuzPwd(getNewPassword());
                    }
                    finish();
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first hides the number pad with its exit animation; only a second back leaves the
        // screen.
        if (mNumberPad.getVisibility() == View.VISIBLE) {
            mNumberPad.startAnimation(mNumberPadExitAnim);
            mNumberPad.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 功    能：数字键盘按键回调
     *
     */
    class NumberPadCallbackImpl implements NumberPad.Callback {
        // 应该被操作的文本输入组件位置，初始为0（第一个）
        private int mFocusPosition;

        /**
         * All eighteen boxes in typing order, from getPasswordViews; mFocusPosition counts the
         * filled boxes and runs from 0 to the array length.
         */
        private EditText[] mEditTexts;

        /**
         * Besides storing the boxes, the constructor shows the number pad and focuses the first
         * box, so the pad is open as soon as the screen appears.
         */
        public NumberPadCallbackImpl(EditText... EditTexts) {
            this.mEditTexts = EditTexts;

            mFocusPosition = 0;

            hideSoftInputFW(mOldPwd1Edit);
            showCustomDKbd();

            // -1 表示第一位获得焦点
            getEdtitTextFocusable(EditTexts, -1);
        }

        @Override
        public void onKey(int keyCode) {
            // Delete at position p clears box p-1 and focuses it, since the helper is called with
            // p-2. It then makes box p unfocusable and steps back. For example, p=3 clears and
            // focuses index 2 and leaves p=2. At p=0 delete does nothing.
            if (keyCode == Keyboard.KEYCODE_DELETE) {
                if (mFocusPosition > 0) {
                    //在删除字符前，获取当前要被删除的文本输入组件
                    EditText undoEditText = mEditTexts[mFocusPosition - 1];

                    // 被删除的文本输入框获取焦点
                    getEdtitTextFocusable(mEditTexts, mFocusPosition - 2);

                    // 当前聚焦的文本输入框设置为非聚焦
                    delEdtitTextFocusable(mEditTexts, mFocusPosition);

                    undoEditText.setText(null);
                    mFocusPosition--;
                }
            } else {
                // A digit at position p is written into box p as the character whose code is
                // keyCode. Box p+1 then takes focus, box p becomes unfocusable and p advances.
                // Once p reaches the array length, further digits are ignored.
                if (mFocusPosition < mEditTexts.length) {
                    // 填充文字
                    mEditTexts[mFocusPosition].setText(Character.toString((char) keyCode));

                    // 设置下一个获取焦点
                    getEdtitTextFocusable(mEditTexts, mFocusPosition);

                    // 将已填充的文本组件设置非聚焦
                    delEdtitTextFocusable(mEditTexts, mFocusPosition);
                    mFocusPosition++;
                }
            }
            // Runs after every key while all boxes are filled, so a digit pressed on a full form
            // repeats the comparison. A mismatch shows a toast and keeps OK disabled until a
            // delete and a new digit give a match.
            if (mFocusPosition == mEditTexts.length) {
                if (TextUtils.equals(getNewPassword(), getNewPassword2())) {
                    mOkButton.setEnabled(true);
                } else {
                    App.showToast("确认密码错误，请重新输入");
                    mOkButton.setEnabled(false);
                }
            }
        }

        /**
         * Used by clearPasswordViews; it only moves the counter, so the caller must also reset the
         * text and the focus.
         */
        public void setFocusPosition(int position) {
            mFocusPosition = position;
        }
    }

    /**
     * Starts this screen; it needs no extras.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, UpdateAuzPwdActivity.class);
    }

    private void initData() {
    }
}
