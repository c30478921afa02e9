/*
 * Logs a user in with a mobile number and a one-time SMS code, then sends them on to set a login
 * password. One button asks the server to send the code and, on success, starts a 60-second
 * countdown; the OK button submits the number and code. While the observer is registered,
 * SmsContentObserver watches incoming messages and posts them through mHandler as MSG_SMS.
 * handleMessage then copies a run of four or more digits into the code field. Both server calls
 * send one fixed error text to CommonUtils.doLogin and show any other error as a toast.
 */
package com.dranorex.finwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.myutils.function.AutoFormChecker;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelper;
import com.dranorex.finwork.function.SmsContentObserver;
import com.dranorex.finwork.model.bean.SmsBean;
import com.dranorex.finwork.model.net.LoginBySmsRes;
import com.dranorex.finwork.model.net.SendLoginSmsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.CountdownButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信快捷登录
 */
public class LoginBySmsActivity extends BaseActivity implements View.OnClickListener {

    private EditText mMobileEditText;

    private ImageButton mMobileClearButton;

    private EditText mSmscodeEditText;

    private ImageButton mSmscodeClearButton;

    private CountdownButton mSendSmsButton;

    private Button mOkButton;

    private SmsContentObserver mSmsContentObserver;
    /**
     * Message code the observer posts to mHandler; handleMessage checks it before casting msg.obj.
     */
    private static final int MSG_SMS = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_sms);
        // The handler must exist before the observer, which receives it here to post incoming
        // messages.
        mHandler = new BaseActivity.MyHandler(this);
        mSmsContentObserver = new SmsContentObserver(this, mHandler, MSG_SMS);

        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("短信登录");

        mMobileEditText = (EditText) findViewById(R.id.et_mobile);
        mMobileClearButton = (ImageButton) findViewById(R.id.btn_mobile_clear);
        mSmscodeEditText = (EditText) findViewById(R.id.et_smscode);
        mSmscodeClearButton = (ImageButton) findViewById(R.id.btn_smscode_clear);
        mSendSmsButton = (CountdownButton) findViewById(R.id.btn_send_sms);
        mOkButton = (Button) findViewById(R.id.btn_ok);

        EditTextClearHelper.register(mMobileEditText, mMobileClearButton);
        EditTextClearHelper.register(mSmscodeEditText, mSmscodeClearButton);

        // Counts 60 seconds down in one-second steps; onTick shows whole seconds left, e.g. 59400
        // ms gives 59.
        mSendSmsButton.setTotalTime(60 * 1000);
        mSendSmsButton.setInterval(1000);
        mSendSmsButton.setCallback(new CountdownButton.Callback() {
            @Override
            public void start(Button button) {
            }

            @Override
            public void onTick(Button button, long millisUntilFinished) {
                button.setText((millisUntilFinished / 1000) + "秒");
            }
        });

        mSendSmsButton.setOnClickListener(this);
        mOkButton.setOnClickListener(this);

        AutoFormChecker.build(mOkButton)
                .addView(mMobileEditText)
                .addView(mSmscodeEditText)
                .check();
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_send_sms) {
            doSendLoginSms();
        }
        else if(v.getId() == R.id.btn_ok) {
            doLoginBySms();
        }
    }

    private void doSendLoginSms() {
        final String mobile = mMobileEditText.getText().toString();

        // Only a lower bound is checked: at least 11 characters, and longer input is sent as
        // typed.
        if (TextUtils.isEmpty(mobile) || mobile.length() < 11) {
            App.showToast("请输入手机号码");
            return;
        }

        showProgress("正在发送");
        ServerApi.sendLoginSms(mHttpClient, mobile, new ServerListener() {
            @Override
            public void onCompleted(final BaseResponse r) {
                dismissProgress();

                SendLoginSmsRes res = (SendLoginSmsRes) r;

                if (res.isSuccess()) {
                    // Countdown and focus on the code field happen only after the server reports
                    // success.
                    mSendSmsButton.startCountdownTime();
                    mSmscodeEditText.requestFocus();
                    App.showToast("已下发短信到" + mobile);
                }else{
                    // This exact error text leads to CommonUtils.doLogin instead of a toast; any
                    // other text is shown as is.
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    private void doLoginBySms() {
        final String mobile = mMobileEditText.getText().toString();
        // No checks on the number or code are made here before the request.
        String smsCode = mSmscodeEditText.getText().toString();

        showProgress("正在登录");
        ServerApi.loginBySms(mHttpClient, mobile, smsCode, new ServerListener() {
            @Override
            public void onCompleted(final BaseResponse r) {
                dismissProgress();
                LoginBySmsRes res = (LoginBySmsRes) r;
                if (res.isSuccess()) {
                    // On success the request counter is reset and the number and full response are
                    // stored in the session before the password-setup screen starts, then this
                    // screen closes.
                    App.mRequestNum = 0;
                    App.getInstance().mSession._loginBySmsAccount = mobile;
                    App.getInstance().mSession._loginBySmsRes = res;
                    startActivity(InitLoginPwdActivity.getLaunchIntent(LoginBySmsActivity.this));
                    finish();
                }else{
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always opens LoginActivity and closes this screen instead of returning to the
        // previous one.
        startActivity(LoginActivity.getLaunchIntent(this));
        finish();
    }
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, LoginBySmsActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Message watching starts on resume, with descendant URIs included, and stops in
        // onDestroy.
        getContentResolver().registerContentObserver(
                SmsContentObserver.URI, true, mSmsContentObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(mSmsContentObserver);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == MSG_SMS) {
            // msg.obj is cast without a check, so the observer must post an SmsBean for MSG_SMS.
            final SmsBean sms = (SmsBean) msg.obj;
            String code = parseSmsCode(sms.body);
            mSmscodeEditText.setText(code);
        }
    }

    private String parseSmsCode(String body) {
        // matches() needs the whole body to fit: at least one character, then four or more digits
        // captured as group 1, then optional trailing text; e.g. "code 123456 ok" gives "123456".
        Pattern p = Pattern.compile(".+?(\\d{4,})(.+?)?");
        try {
            Matcher m = p.matcher(body);
            if (m.matches()) {
                return m.group(1);
            }
        }
        catch (Exception e) {
        }
        // No match, or an exception such as from a null body, yields null, which handleMessage
        // passes to setText.
        return null;
    }
}
