/*
 * Runs a two-step password reset: the first panel takes a phone number and SMS code, asks the
 * server to send the code and then to check it; after a successful check a second panel slides in
 * where the new password is typed twice and sent RSA-encrypted together with phone and code. Both
 * panels sit in one FrameLayout; initData parks the password panel one screen width to the right
 * and clicks animate it to x 0 or back. Text-change listeners only switch the confirm buttons on
 * or off, while length and match checks run on click. After a code is sent, a runnable posted to
 * mHandler counts down 60 seconds, and onDestroy removes it.
 */
package com.dranorex.finwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.help.ETFilterHelper;
import com.dranorex.finwork.model.net.CheckedRegisterSmsReq;
import com.dranorex.finwork.model.net.CheckedRegisterSmsRes;
import com.dranorex.finwork.model.net.ForgotPasswordReq;
import com.dranorex.finwork.model.net.ForgotPasswordRes;
import com.dranorex.finwork.model.net.SendRegisterSmsReq;
import com.dranorex.finwork.model.net.SendRegisterSmsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.ClearEditText;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    // 盛装所有控件的布局
    private FrameLayout mMainLy;
    // 忘记密码 布局
    private ConstraintLayout mForgetLy;
    // 手机号码
    private ClearEditText mPhoneEt;
    // 验证码
    private ClearEditText mCodeEt;
    // 获取验证码
    private TextView mCodeBtn;
    // 确定
    private TextView mForgetSureBtn;
    // 输入变化监听
    private ClearEditText.OnTextChangeListener mForgetListen = new ClearEditText.OnTextChangeListener() {
        @Override
        public void textChanged(EditText et, Editable s) {
            // Enabled once both fields are non-empty; exact lengths are checked again in onClick,
            // so a partial entry can enable the button and still be rejected there.
            mForgetSureBtn.setEnabled((!TextUtils.isEmpty(mPhoneEt.getText()) && !TextUtils.isEmpty(mCodeEt.getText())));
        }
    };
    // 输入密码 布局
    private ConstraintLayout mPasswodLy;
    // 密码
    private ClearEditText mPasswordEt;
    // 再次输入密码
    private ClearEditText mAgainPasswordEt;
    // 输入密码 确定按钮
    private TextView mPasswordSureBtn;
    // 输入变化监听
    private ClearEditText.OnTextChangeListener mPasswodListen = new ClearEditText.OnTextChangeListener() {
        @Override
        public void textChanged(EditText et, Editable s) {
            // Only emptiness is checked here; minimum length and whether the two entries match are
            // checked on click.
            mPasswordSureBtn.setEnabled((!TextUtils.isEmpty(mPasswordEt.getText()) && !TextUtils.isEmpty(mAgainPasswordEt.getText())));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
        initData();
    }


    private void initView() {
        // This screen uses its own back controls, forget_back and password_back, wired below.
        setHasHeader(false);
        findViewById(R.id.forget_back).setOnClickListener(this);

        //****************************** 主控件初始化 ******************************
        mMainLy = findViewById(R.id.main);
        // Releasing a touch on the background clears focus from the edit fields; returning true
        // consumes the whole gesture on this layout.
        mMainLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    CommonUtils.allEtsloseFocus(ForgetPasswordActivity.this, mMainLy);
                }
                return true;
            }
        });

        //****************************** 忘记密码控件初始化 ******************************
        mForgetLy = findViewById(R.id.forget_main);
        mPhoneEt = findViewById(R.id.phone);
        mPhoneEt.setOnTextChangeListener(mForgetListen);
        // Caps input at 11 characters; onClick rejects anything shorter, so only exactly 11
        // passes.
        ETFilterHelper.create(mPhoneEt).setUpMaxTextLength(11, "请输入11位手机号码").apply();
        mCodeEt = findViewById(R.id.code);
        mCodeEt.setOnTextChangeListener(mForgetListen);
        // Capped at 4 characters; onClick rejects fewer, so the code must be exactly 4 long.
        ETFilterHelper.create(mCodeEt).setUpMaxTextLength(4, "请输入4位验证码").apply();
        mCodeBtn = findViewById(R.id.code_btn);
        mCodeBtn.setOnClickListener(this);
        mForgetSureBtn = findViewById(R.id.forget_sure);
        mForgetSureBtn.setOnClickListener(this);
        findViewById(R.id.password_back).setOnClickListener(this);

        //****************************** 输入密码控件初始化 ******************************
        mPasswodLy = findViewById(R.id.password_main);
        mPasswordEt = findViewById(R.id.password);
        mPasswordEt.setOnTextChangeListener(mPasswodListen);
        // Maximum 16 here and minimum 6 on click give the accepted range of 6 to 16 characters.
        ETFilterHelper.create(mPasswordEt).setUpMaxTextLength(16, "请输入6~16位密码").apply();
        mAgainPasswordEt = findViewById(R.id.again_password);
        mAgainPasswordEt.setOnTextChangeListener(mPasswodListen);
        ETFilterHelper.create(mAgainPasswordEt).setUpMaxTextLength(16, "请输入6~16位密码").apply();
        mPasswordSureBtn = findViewById(R.id.password_sure);
        mPasswordSureBtn.setOnClickListener(this);

    }

    private void initData() {
        // Starts the password panel off-screen to the right; checkedSms slides it to x 0 and
        // password_back slides it back here.
        mPasswodLy.setX(App.getInstance().mScreenWidth);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click before the branch on the view id.
        CommonUtils.allEtsloseFocus(this, mMainLy);
        if (v.getId() == R.id.forget_back) {
            finish();
        } else if (v.getId() == R.id.password_back) {
            // Only slides the password panel away; phone and code stay filled, so the user can
            // check again without retyping.
            mPasswodLy.animate()
                    .x(App.getInstance().mScreenWidth)
                    .setDuration(500)
                    .start();
        } else if (v.getId() == R.id.forget_sure) {
            // For example, a 7-character entry is rejected here, and with the 11-character cap
            // only exactly 11 characters reach checkedSms.
            if (TextUtils.isEmpty(mPhoneEt.getText()) || mPhoneEt.getText().length() < 11) {
                App.showToast("请输入11位手机号码");
                return;
            }
            if (TextUtils.isEmpty(mCodeEt.getText()) || mCodeEt.getText().length() < 4) {
                App.showToast("请输入4位验证码");
                return;
            }
            checkedSms();
        } else if (v.getId() == R.id.password_sure) {
            if (TextUtils.isEmpty(mPasswordEt.getText()) || mPasswordEt.getText().length() < 6) {
                App.showToast("请输入6~16位密码");
                return;
            }
            if (TextUtils.isEmpty(mAgainPasswordEt.getText()) || mAgainPasswordEt.getText().length() < 6) {
                App.showToast("请输入6~16位密码");
                return;
            }
            // TextUtils.equals compares the two entries character by character, so equal lengths
            // with one differing character still fail.
            if (!TextUtils.equals(mPasswordEt.getText(), mAgainPasswordEt.getText())) {
                App.showToast("两次输入的密码不一致");
                return;
            }
            forgotPassword();
        } else if (v.getId() == R.id.code_btn) {
            if (TextUtils.isEmpty(mPhoneEt.getText()) || mPhoneEt.getText().length() < 11) {
                App.showToast("请输入11位手机号码");
                return;
            }
            doSendSms();
        }
    }

    private void doSendSms() {
        // The button is disabled before the request so repeated taps cannot start a second one;
        // failure re-enables it and success hands it to the countdown.
        mCodeBtn.setEnabled(false);
        mCodeBtn.setText("请稍等");
        // The same timestamp string goes into request.time and into the MD5 input, so both must
        // come from this one value.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS").format(new Date());
        SendRegisterSmsReq request = new SendRegisterSmsReq();
        request.phone = mPhoneEt.getText().toString();
        request.time = time;
        request.ciphertext = CommonUtils.encryptMD5("YOUR_SMS_SALT " + time);
        request.type = "1";
        NetworkTool.getInstance().generalServe60s(request, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                SendRegisterSmsRes res = (SendRegisterSmsRes) response;
                if (res.isSuccess()) {
                    App.showToast("发送短信验证码成功");
                    // Countdown start: label 60s, mCodeTime reset to 60, first tick one second
                    // later.
                    mCodeBtn.setText("60s");
                    mCodeTime = 60;
                    mHandler.postDelayed(mRun, 1000);
                } else {
                    mCodeBtn.setEnabled(true);
                    mCodeBtn.setText("获取验证码");
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void checkedSms() {
        showProgress2(R.string.waiting);
        CheckedRegisterSmsReq request = new CheckedRegisterSmsReq();
        request.cellphone = mPhoneEt.getText().toString();
        request.code = mCodeEt.getText().toString();
        NetworkTool.getInstance().generalServe60s(request, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                CheckedRegisterSmsRes res = (CheckedRegisterSmsRes) response;
                if (res.isSuccess()) {
                    App.showToast("验证码验证成功");
                    // Both password fields are cleared each time the panel slides in, so no
                    // earlier entry stays there.
                    mAgainPasswordEt.setText(null);
                    mPasswordEt.setText(null);
                    mPasswodLy.animate()
                            .x(0)
                            .setDuration(500)
                            .start();
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void forgotPassword() {
        showProgress2(R.string.waiting);
        ForgotPasswordReq request = new ForgotPasswordReq();
        request.phoneId = mPhoneEt.getText().toString();
        request.smCode = mCodeEt.getText().toString();
        // Only the password is RSA-encrypted; phone number and SMS code are sent as typed.
        request.passwd = CommonUtils.encryptRSA(mPasswordEt.getText().toString());
        NetworkTool.getInstance().generalServe60s(request, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                ForgotPasswordRes res = (ForgotPasswordRes) response;
                if (res.isSuccess()) {
                    App.showToast("密码重置成功,请牢记.");
                    // Success closes the whole screen; on failure the password panel stays for
                    // another try.
                    ForgetPasswordActivity.this.finish();
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    //****************************** 验证码发送倒计时 ******************************
    private int mCodeTime = 60;

    /**
     * Each run decrements mCodeTime and reposts itself one second later; starting from 60 the
     * label shows 59s down to 1s, and the 60th run reaches 0, re-enables the button, restores its
     * label and removes any pending copy.
     */
    private Runnable mRun = new Runnable() {
        @Override
        public void run() {
            mCodeTime--;
            if (mCodeTime == 0) {
                mCodeBtn.setEnabled(true);
                mCodeBtn.setText("获取验证码");
                mHandler.removeCallbacks(this);
            } else {
                mCodeBtn.setText(mCodeTime + "s");
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing mRun stops countdown ticks from touching views once the activity is destroyed.
        mHandler.removeCallbacks(mRun);
    }

    /**
     * Builds an explicit intent with no extras, since the screen needs no input.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        return intent;
    }

}
