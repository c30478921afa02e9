/*
 * Drives personal-account sign-up: the user enters a phone number, password and SMS code, requests
 * the code, agrees to three documents through links inside the checkbox text, then submits. On
 * success, a code request records the phone in App's shared phones collection and starts a
 * one-second countdown on mHandler that keeps the code button disabled. Registration is refused
 * unless that collection already holds the entered phone, so a code must be requested first in the
 * same process. Both network calls go through NetworkTool.generalServe60s with mModel, and their
 * listeners update views and toast errors. initView must run before initData, because initData
 * rewrites the checkbox text found there.
 */
package com.dranorex.finwork.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.ExplainActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.help.ETFilterHelper;
import com.dranorex.finwork.model.net.RegisterPersonReq;
import com.dranorex.finwork.model.net.RegisterPersonRes;
import com.dranorex.finwork.model.net.SendRegisterSmsReq;
import com.dranorex.finwork.model.net.SendRegisterSmsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.ClearEditText;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RegisterPersonalActivity extends BaseActivity implements View.OnClickListener, ClearEditText.OnTextChangeListener {
    /**
     * Span type tags passed to getTextClickSpan; any value other than the first two opens the
     * intellectual property declaration.
     */
    private static final int CLICK_USER_SERVE_PROTOCOL = 1000;
    private static final int CLICK_PRIVACY_POLICY = 1001;
    private static final int CLICK_INTELLECTUAL_PROPERTY_DECLARATION = 1002;

    private ConstraintLayout mMainLy;
    private ClearEditText mPhoneEt;
    private ClearEditText mPasswordEt;
    private ClearEditText mCodeEt;
    private TextView mCodeBtn;
    private CheckBox mAgreeContentTv;
    private TextView mRegisterBtn;

    /**
     * Seconds left in the resend countdown; reset to 60 on each successful SMS request and
     * decremented by mRun once per second.
     */
    private int mCodeTime = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_personal_user);
        initView();
        initData();
    }

    private void initView() {
        setHasHeader(false);
        findViewById(R.id.forget_back).setOnClickListener(this);

        mMainLy = findViewById(R.id.main);
        // Returning true consumes every touch on the background, and on finger-up all EditTexts
        // lose focus so the keyboard closes when the user taps outside them.
        mMainLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 当点击范围不在EditText时，所有EditText均失去焦点
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //隐藏键盘
                    CommonUtils.allEtsloseFocus(RegisterPersonalActivity.this, mMainLy);
                }
                return true;
            }
        });

        mPhoneEt = findViewById(R.id.phone);
        // Upper length limits come from ETFilterHelper; the lower bounds (11 phone digits, 6
        // password chars, 4 code chars) are only checked in onClick.
        ETFilterHelper.create(mPhoneEt)
                .setUpMaxTextLength(11, "请输入11位手机号码").apply();
        mPhoneEt.setOnTextChangeListener(this);

        mPasswordEt = findViewById(R.id.password);
        mPasswordEt.setOnTextChangeListener(this);
        ETFilterHelper.create(mPasswordEt)
                .setUpMaxTextLength(16, "请输入6~16位密码").apply();

        mCodeEt = findViewById(R.id.code);
        mCodeEt.setOnTextChangeListener(this);
        ETFilterHelper.create(mCodeEt)
                .setUpMaxTextLength(4, "请输入4位验证码").apply();

        mCodeBtn = findViewById(R.id.code_btn);
        mCodeBtn.setOnClickListener(this);

        mAgreeContentTv = findViewById(R.id.agree_content);
        mRegisterBtn = findViewById(R.id.register);
        mRegisterBtn.setOnClickListener(this);
    }

    @Override
    public void textChanged(EditText et, Editable s) {
        // All three fields share this listener, so the register button is enabled only while none
        // of them is empty; length rules are left to onClick.
        mRegisterBtn.setEnabled((!TextUtils.isEmpty(mPhoneEt.getText())
                && !TextUtils.isEmpty(mPasswordEt.getText())
                && !TextUtils.isEmpty(mCodeEt.getText())));
    }

    /**
     * Builds a blue, non-underlined link span whose click opens ExplainActivity with the title and
     * page for the given type.
     */
    private ClickableSpan getTextClickSpan(final int type) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //此处为需要点击触发的操作
                if (type == CLICK_USER_SERVE_PROTOCOL) {//用户服务协议
                    startActivity(ExplainActivity.getLaunchIntent(RegisterPersonalActivity.this, "用户服务协议", "https://app.example/m/customerService.html"));
                } else if (type == CLICK_PRIVACY_POLICY) {//隐私权政策
                    startActivity(ExplainActivity.getLaunchIntent(RegisterPersonalActivity.this, "隐私权政策", "https://app.example/m/privacyPolicy.html"));
                } else {//知识产权声明
                    startActivity(ExplainActivity.getLaunchIntent(RegisterPersonalActivity.this, "知识产权声明", "https://app.example/m/intellectualPropertyDeclaration.html"));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //定义TextPaint的绘制属性
                ds.setUnderlineText(false);  //设置隐藏下划线
                ds.setColor(Color.parseColor("#007AFF"));
            }
        };
    }

    private void initData() {

        //创建对象，传入点击内容
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mAgreeContentTv.getText());

        //接下来的参数分别是点击内容开始位置、结束位置、绘制风格。
        spannableStringBuilder.setSpan(getTextClickSpan(CLICK_USER_SERVE_PROTOCOL), 9, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // These offsets are character positions in the checkbox's layout text, so they must move
        // with that text; end offsets are exclusive, so 9..15 covers characters 9 to 14, and a
        // text shorter than 30 characters would make setSpan throw IndexOutOfBoundsException.
        spannableStringBuilder.setSpan(getTextClickSpan(CLICK_PRIVACY_POLICY), 16, 21, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(getTextClickSpan(CLICK_INTELLECTUAL_PROPERTY_DECLARATION), 24, 30, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        //将新的对象设置到TextView
        mAgreeContentTv.setText(spannableStringBuilder);

        //设置点击高亮颜色为透明色
        mAgreeContentTv.setHighlightColor(0);

        //给TextView设置MovementMethod对象
        mAgreeContentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        //隐藏键盘
        CommonUtils.allEtsloseFocus(this, mMainLy);
        // Every click first drops focus from the fields to hide the keyboard, then dispatches on
        // the view id.
        if (v.getId() == R.id.forget_back) {
            finish();
        } else if (v.getId() == R.id.code_btn) {
            // A phone shorter than 11 characters is rejected before any request is sent; together
            // with the cap set in initView this requires exactly 11.
            if (TextUtils.isEmpty(mPhoneEt.getText()) || mPhoneEt.getText().length() < 11) {
                App.showToast("请输入11位手机号码");
                return;
            }
            doSendSms();
        } else if (v.getId() == R.id.register) {
            if (TextUtils.isEmpty(mPhoneEt.getText()) || mPhoneEt.getText().length() < 11) {
                App.showToast("请输入11位手机号码");
                return;
            }

            // Registration requires that doSendSms succeeded for this exact phone string earlier
            // in the process, since only its success callback adds numbers to App's phones
            // collection; changing the number after getting a code stops the user here.
            if (!App.getInstance().phones.contains(mPhoneEt.getText().toString())) {
                App.showToast("该手机号未获取过验证码");
                return;
            }

            // The checks run in this order and the first failure toasts its message and returns,
            // so only one problem is reported per tap.
            if (TextUtils.isEmpty(mPasswordEt.getText()) || mPasswordEt.getText().length() < 6) {
                App.showToast("请输入6~16位密码");
                return;
            }

            if (TextUtils.isEmpty(mCodeEt.getText()) || mCodeEt.getText().length() < 4) {
                App.showToast("请输入4位验证码");
                return;
            }

            // The agreement is checked last, so field errors are reported before the agreement
            // prompt.
            if (!mAgreeContentTv.isChecked()) {
                App.showToast("请同意用户服务协议和隐私权政策以及知识产权声明");
                return;
            }

            doRegister();
        }
    }

    private void doSendSms() {
        // The button is disabled and relabelled before the request so repeated taps cannot start a
        // second request while one is pending; it comes back only on failure or when the countdown
        // ends.
        mCodeBtn.setEnabled(false);
        mCodeBtn.setText("请稍等");
        String nowStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS").format(new Date());
        SendRegisterSmsReq req = new SendRegisterSmsReq();
        req.phone = mPhoneEt.getText().toString();
        req.time = nowStr;
        // ciphertext is the MD5 of a fixed prefix joined with the same timestamp sent in time, so
        // both must come from the single nowStr value.
        req.ciphertext = CommonUtils.encryptMD5("YOUR_SMS_SALT " + nowStr);
        req.type = "0";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                SendRegisterSmsRes res = (SendRegisterSmsRes) response;
                if (res.isSuccess()) {
                    // Marks this phone as having a code so the register check in onClick passes;
                    // the field is read again at callback time, so a number edited while the
                    // request was pending is the one recorded.
                    App.getInstance().phones.add(mPhoneEt.getText().toString());
                    App.showToast("发送短信验证码成功");
                    mCodeBtn.setText("60s");
                    mCodeTime = 60;
                    // Starts the countdown: the button already shows 60s, and mRun first fires one
                    // second later to show 59s.
                    mHandler.postDelayed(mRun, 1000);
                } else {
                    mCodeBtn.setEnabled(true);
                    mCodeBtn.setText("获取验证码");
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void doRegister() {

        // The progress dialog stays up until the callback dismisses it, whatever the result.
        showProgress2(R.string.waiting);

        RegisterPersonReq req = new RegisterPersonReq();
        req.phone = mPhoneEt.getText().toString();
        // Only the password is encrypted, with CommonUtils.encryptRSA; phone and code are sent as
        // typed.
        req.password = CommonUtils.encryptRSA(mPasswordEt.getText().toString());
        req.code = mCodeEt.getText().toString();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                RegisterPersonRes res = (RegisterPersonRes) response;
                if (res.isSuccess()) {
                    App.showToast("注册成功");
                    // On success the screen closes and returns to its caller.
                    finish();
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Each run decrements mCodeTime and reposts itself after a second, so starting from 60 the
     * button shows 59s down to 1s; on the 60th run, about 60 seconds after success, it restores
     * the button instead of reposting.
     */
    private Runnable mRun = new Runnable() {
        @Override
        public void run() {
            mCodeTime--;
            if (mCodeTime == 0) {
                mCodeBtn.setEnabled(true);
                mCodeBtn.setText("获取验证码");
                mHandler.removeCallbacks(this);
                return;
            }
            mCodeBtn.setText(mCodeTime + "s");
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so mRun does not touch the views of a destroyed activity.
        mHandler.removeCallbacks(mRun);
    }

    /**
     * Builds the launch intent; the screen needs no extras.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, RegisterPersonalActivity.class);
    }
}
