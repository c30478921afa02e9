/*
 * Collects a six-digit authorization password through six single-character boxes and a custom
 * number pad, then sends it to the server for the logged-in user. Tapping any box only slides the
 * pad into view. Digits arrive through NumberPadCallbackImpl, which fills the boxes left to right
 * and tracks the next position in a cursor it shares with clearPasswordViews. The OK button turns
 * on once all six boxes are filled. It turns off again on delete or clear. On success the screen
 * closes; on failure the server's message is shown.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.myutils.function.AutoFormChecker;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.SetAuzPwdReq;
import com.dranorex.finwork.model.net.SetAuzPwdRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.NumberPad;

public class SetAuzPwdActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTipView;//提示信息
    private EditText mPwd1Edit;
    private EditText mPwd2Edit;
    private EditText mPwd3Edit;
    private EditText mPwd4Edit;
    private EditText mPwd5Edit;
    private EditText mPwd6Edit;
    private Button mOkButton;

    private NumberPad mNumberPad;
    /**
     * Kept as a field so clearPasswordViews can reset its cursor, because the pad callback and the
     * clear button both change the same box state.
     */
    private NumberPadCallbackImpl mNumberPadCallbackImpl;
    /**
     * Loaded once in onCreate and replayed each time the pad is revealed.
     */
    private Animation mNumberPadEnterAnim;

    public static Intent getLaunchIntent(Context context)
    {
        return new Intent(context, SetAuzPwdActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_auz_pwd);
        mNumberPadEnterAnim = AnimationUtils.loadAnimation(this, R.anim.pad_slide_in_bottom);

        initView();
        initData();
    }

    private void initView()
    {
        BackHeaderHelper.init(this)
            .setTitle("设置授权密码")
            .setRightButton("清空", this);

        mTipView = (TextView)findViewById(R.id.tv_tip);
        mPwd1Edit = (EditText)findViewById(R.id.et_pwd1);
        mPwd2Edit = (EditText)findViewById(R.id.et_pwd2);
        mPwd3Edit = (EditText)findViewById(R.id.et_pwd3);
        mPwd4Edit = (EditText)findViewById(R.id.et_pwd4);
        mPwd5Edit = (EditText)findViewById(R.id.et_pwd5);
        mPwd6Edit = (EditText)findViewById(R.id.et_pwd6);
        mOkButton = (Button)findViewById(R.id.btn_ok);
        mNumberPad = (NumberPad)findViewById(R.id.numberPad);

        mPwd1Edit.setOnClickListener(this);
        mPwd2Edit.setOnClickListener(this);
        mPwd3Edit.setOnClickListener(this);
        mPwd4Edit.setOnClickListener(this);
        mPwd5Edit.setOnClickListener(this);
        mPwd6Edit.setOnClickListener(this);
        mOkButton.setOnClickListener(this);

        // The array order is box 1 to box 6, so the callback's cursor index n always writes into
        // box n+1.
        mNumberPadCallbackImpl = new NumberPadCallbackImpl(getPasswordViews());
        mNumberPad.setCallback(mNumberPadCallbackImpl);

        //自动校验密码是否全部输入完毕
        AutoFormChecker.build(mOkButton)
            .addView(mPwd1Edit)
            .addView(mPwd2Edit)
            .addView(mPwd3Edit)
            .addView(mPwd4Edit)
            .addView(mPwd5Edit)
            .addView(mPwd6Edit)
            .check();
    }

    private void initData()
    {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // Tapping a box does not move the input cursor; the next digit still goes to the
        // callback's current position, whichever box was tapped.
        case R.id.et_pwd1:
        case R.id.et_pwd2:
        case R.id.et_pwd3:
        case R.id.et_pwd4:
        case R.id.et_pwd5:
        case R.id.et_pwd6:
            //如果数字键盘没有呈现，滑入
            if (mNumberPad.getVisibility() != View.VISIBLE)
            {
                mNumberPad.startAnimation(mNumberPadEnterAnim);
                mNumberPad.setVisibility(View.VISIBLE);
            }
            break;

        case R.id.btn_ok:
            doSetAuzPwd();
            break;

        // The header's right button was registered with this listener in initView, so clearing is
        // handled here.
        case R.id.header_right_button:
            clearPasswordViews();
            mTipView.setText(null);
            break;
        }
    }

    private EditText[] getPasswordViews()
    {
        return new EditText[]{mPwd1Edit, mPwd2Edit, mPwd3Edit, mPwd4Edit, mPwd5Edit, mPwd6Edit};
    }

    /**
     * Joins the boxes in order, so boxes holding 1,2,3,4,5,6 give "123456"; an empty box adds
     * nothing, which shortens the result.
     */
    private String getPassword()
    {
        StringBuffer sb = new StringBuffer();
        EditText[] editTexts = getPasswordViews();
        for (EditText edit : editTexts)
        {
            sb.append(edit.getText().toString());
        }
        return sb.toString();
    }

    private void clearPasswordViews()
    {
        EditText[] editTexts = getPasswordViews();
        for (EditText edit : editTexts)
        {
            edit.setText(null);
        }
        mOkButton.setEnabled(false);
        // Without this reset the cursor would stay at its old value. After a full entry it would
        // stay at 6, so later digits would be ignored.
        mNumberPadCallbackImpl.setFocusPosition(0);
    }

    private void doSetAuzPwd()
    {
        final String pwd = getPassword();

        showProgress(R.string.waiting);
        SetAuzPwdReq req = new SetAuzPwdReq();
        // The session's userId is sent in the request's phoneId field.
        req.phoneId = App.getInstance().mSession.userId;
        req.pripasswd = pwd;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response)
            {
                dismissProgress();
                // The cast relies on the network layer returning the response type that matches
                // SetAuzPwdReq.
                SetAuzPwdRes res = (SetAuzPwdRes)response;
                if (res.isSuccess())
                {
                    App.showToast("授权密码设置成功");
                    finish();
                } else
                {
                    App.showToast(res.getErrMsg());
                    // A failure whose text equals this fixed permission message also sends the
                    // user to login, after the toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Pad callback that treats the six boxes as a stack with a cursor: each digit fills the box at
     * the cursor and moves it right, and each delete clears the box left of the cursor and moves
     * it back, disabling OK.
     */
    class NumberPadCallbackImpl implements NumberPad.Callback
    {
        private EditText[] mEditTexts;
        /**
         * Ranges from 0 to mEditTexts.length and equals the number of filled boxes.
         */
        private int mFocusPosition;    //当前应输入的键盘编号

        public NumberPadCallbackImpl(EditText... editTexts)
        {
            mEditTexts = editTexts;
            mFocusPosition = 0;
        }

        @Override
        public void onKey(int key)
        {
            if (key == Keyboard.KEYCODE_DELETE) //delete
            {
                // At 0 nothing is filled, so delete is ignored. At 3, box index 2 is cleared and
                // the cursor becomes 2.
                if (mFocusPosition > 0)
                {
                    mEditTexts[mFocusPosition - 1].setText(null);
                    mFocusPosition--;
                    mOkButton.setEnabled(false);
                }
            } else
            {
                // Once all six are filled, further digits are dropped.
                if (mFocusPosition < mEditTexts.length)
                {
                    // The key is treated as a character code, so the pad must send codes such as
                    // 53 for '5', not the digit value 5.
                    mEditTexts[mFocusPosition].setText(Character.toString((char)key));
                    mFocusPosition++;
                }
            }
            // Checked after both branches, but only the sixth digit can reach it, because a delete
            // always leaves the cursor below the length.
            if (mFocusPosition == mEditTexts.length)
            {
                mOkButton.setEnabled(true);
            }
        }

        /**
         * No bounds check is made; callers must pass a value from 0 to the box count.
         */
        public void setFocusPosition(int position)
        {
            mFocusPosition = position;
        }
    }

}
