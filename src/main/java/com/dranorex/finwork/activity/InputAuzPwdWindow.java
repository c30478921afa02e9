/*
 * Bottom popup that collects a six-digit authorization password through an on-screen number pad,
 * not the system keyboard. Key presses from NumberPad go to an inner callback that fills six
 * single-character boxes in order and tracks a shared cursor. When the sixth box is filled, the
 * callback joins the digits, clears the boxes, dismisses the window and hands the string to the
 * Callback set by the caller. The close button only dismisses, and reset() empties the boxes and
 * rewinds the cursor so the window can be shown again.
 */
package com.dranorex.finwork.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.widget.BottomPopupWindow;
import com.dranorex.finwork.widget.NumberPad;

public class InputAuzPwdWindow extends BottomPopupWindow implements View.OnClickListener {

    /**
     * Listener the caller installs with setCallback; both calls are skipped when none is set.
     */
    public interface Callback {
        void onInputCompleted(String password);//输入密码后的回调
        void onForgetPwd();//点击忘记密码
    }

    private EditText mPwd1Edit;
    private EditText mPwd2Edit;
    private EditText mPwd3Edit;
    private EditText mPwd4Edit;
    private EditText mPwd5Edit;
    private EditText mPwd6Edit;
    private TextView mTitleNameTv;
    private NumberPad mNumberPad;


    private Callback mCallback;
    private NumberPadCallbackImpl mNumberPadCallbackImpl;

    public InputAuzPwdWindow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.ppw_input_auz_pwd, null);
        inflate.findViewById(R.id.btn_close).setOnClickListener(this);
        mPwd1Edit = (EditText) inflate.findViewById(R.id.et_pwd1);
        mPwd2Edit = (EditText) inflate.findViewById(R.id.et_pwd2);
        mPwd3Edit = (EditText) inflate.findViewById(R.id.et_pwd3);
        mPwd4Edit = (EditText) inflate.findViewById(R.id.et_pwd4);
        mPwd5Edit = (EditText) inflate.findViewById(R.id.et_pwd5);
        mPwd6Edit = (EditText) inflate.findViewById(R.id.et_pwd6);
        mTitleNameTv = (TextView) inflate.findViewById(R.id.title_name);
        inflate.findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        mNumberPad = (NumberPad) inflate.findViewById(R.id.numberPad);
        // The helper returns the six boxes in display order, which fixes both the order digits are
        // typed into and the order getPassword joins them.
        mNumberPadCallbackImpl = new NumberPadCallbackImpl(getPasswordViews());
        mNumberPad.setCallback(mNumberPadCallbackImpl);
        setView(inflate);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The forget-password link is hidden here, so onForgetPwd cannot be reached through it
        // while it stays GONE.
        inflate.findViewById(R.id.tv_forget_pwd).setVisibility(View.GONE);

        // The title depends on the session flag: when setPripasswd is false, the prompt carries a
        // default-password hint.
        if(!App.getInstance().mSession.setPripasswd){
            mTitleNameTv.setText("输入授权密码(默认密码123456)");
        }else{
            mTitleNameTv.setText("输入授权密码");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_forget_pwd) {
            if (mCallback != null) {
                mCallback.onForgetPwd();
            }
        }
    }

    private EditText[] getPasswordViews() {
        return new EditText[]{mPwd1Edit, mPwd2Edit, mPwd3Edit, mPwd4Edit, mPwd5Edit, mPwd6Edit};
    }

    /**
     * Joins each box's text in order; with one character per box, a full entry gives a
     * six-character string, and empty boxes add nothing.
     */
    private String getPassword() {
        StringBuffer sb = new StringBuffer();
        for (EditText pwd : getPasswordViews()) {
            sb.append(pwd.getText().toString());
        }
        return sb.toString();
    }

    /**
     * Rewinding the cursor along with the text keeps the two in step; clearing the text alone
     * would leave the next key writing past empty boxes.
     */
    private void clearPasswordViews() {
        for (EditText pwd : getPasswordViews()) {
            pwd.setText(null);
        }
        mNumberPadCallbackImpl.setFocusPosition(0);
    }

    class NumberPadCallbackImpl implements NumberPad.Callback {

        private EditText[] mEditTexts;
        /**
         * Index of the next box to fill, from 0 up to the box count; it also equals the number of
         * characters entered so far.
         */
        private int mFocusPosition;

        public NumberPadCallbackImpl(EditText... editTexts) {
            mEditTexts = editTexts;
            mFocusPosition = 0;
        }

        @Override
        public void onKey(int key) {
            // Delete clears the box before the cursor and steps back; at position 0 it does
            // nothing.
            if (key == Keyboard.KEYCODE_DELETE) {
                if (mFocusPosition > 0) {
                    mEditTexts[mFocusPosition - 1].setText(null);
                    mFocusPosition--;
                }
            } else {
                if (mFocusPosition < mEditTexts.length) {
                    // The key code is cast straight to a char, so the pad must send character
                    // codes; for example, 55 becomes "7".
                    mEditTexts[mFocusPosition].setText(Character.toString((char) key));
                    mFocusPosition++;
                }
            }

            // Completion is checked after every key. Example: with five boxes filled, the sixth
            // digit moves the cursor to 6, which matches the length, so this block runs and the
            // cursor is back at 0 before the next key.
            if (mFocusPosition == mEditTexts.length) {
                // The password must be read before clearing, because clearPasswordViews empties
                // the boxes it is built from; the callback runs only after the window is
                // dismissed.
                String password = getPassword();
                clearPasswordViews();
                dismiss();
                if (mCallback != null) {
                    mCallback.onInputCompleted(password);
                }
            }
        }

        public void setFocusPosition(int focusPosition) {
            mFocusPosition = focusPosition;
        }
    }

    //重置
    public void reset() {
        // Uses the same clearing as a completed entry, so the caller can discard a partly typed
        // entry before showing the window again.
        clearPasswordViews();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
