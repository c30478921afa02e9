/*
 * Confirms the user's login password before the gesture lock can be reset. The OK button hides the
 * keyboard and sends a LoginReq with the session account and the password passed through
 * CommonUtils.encryptRSA. On success the session roles are replaced with the returned ones,
 * SetGestureLockActivity opens, this screen finishes and a LoginInformationReq is sent whose reply
 * is ignored. A failed check only shows the server's message.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.myutils.function.AutoFormChecker;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelper;
import com.dranorex.finwork.model.net.LoginInformationReq;
import com.dranorex.finwork.model.net.LoginReq;
import com.dranorex.finwork.model.net.LoginRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;

/**
 * 验证登录密码，验证成功跳转到手势密码设置页面
 */
public class ForgetGestureLockActivity extends BaseActivity implements View.OnClickListener {

    private EditText mLoginPasswordEditText;
    private ImageButton mLoginPasswordClearButton;

    private Button mOkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_gesture_lock);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("验证登录密码");

        mLoginPasswordEditText = (EditText) findViewById(R.id.et_login_password);
        mLoginPasswordClearButton = (ImageButton) findViewById(R.id.btn_login_password_clear);

        mOkButton = (Button) findViewById(R.id.btn_ok);

        EditTextClearHelper.register(mLoginPasswordEditText, mLoginPasswordClearButton);

        mOkButton.setOnClickListener(this);

        AutoFormChecker.build(mOkButton)
                .addView(mLoginPasswordEditText)
                .check();

    }

    /**
     * Empty: this screen needs no data before the user types.
     */
    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok: {
                ViewUtils.hideSoftKeyboard(this);
                doCheckLoginPwd();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 核对登录密码
     */
    private void doCheckLoginPwd() {
        // The account comes from userPO.account, unlike the userId sent by ForgetAuzPwdActivity.
        String phoneId = App.getInstance().mSession.userPO.account;
        String password = mLoginPasswordEditText.getText().toString();
        showProgress(R.string.waiting);
        LoginReq req = new LoginReq();
        req.phoneId = phoneId;
        // Only the value returned by encryptRSA goes into the request; the plain text stays in the
        // field.
        req.passwd = CommonUtils.encryptRSA(password);

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                LoginRes loginRes = (LoginRes) response;
                if (loginRes.isSuccess()) {
                    // The roles list is cleared and refilled in place rather than replaced, so any
                    // code holding the same list object sees the new roles.
                    App.getInstance().mSession.roles.clear();
                    App.getInstance().mSession.roles.addAll(loginRes.custInfoData.roles);
                    startActivity(SetGestureLockActivity.getLaunchIntent(ForgetGestureLockActivity.this));
                    // finish() runs before the upload. The request is still sent from the
                    // finishing activity, and since its reply is ignored, nothing touches the
                    // closed screen.
                    ForgetGestureLockActivity.this.finish();
                    uploadLoginInformation();
                } else {
                    App.showToast(loginRes.getErrMsg());
                }
            }
        });
    }

    /**
     * 上传登录信息
     */
    private void uploadLoginInformation() {
        // No fields are set on this request here.
        LoginInformationReq req = new LoginInformationReq();

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            // The reply is ignored, whether it succeeds or fails.
            @Override
            public void onCompleted(BaseResponse response) {
            }
        });
    }

    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, ForgetGestureLockActivity.class);

        return intent;
    }

}
