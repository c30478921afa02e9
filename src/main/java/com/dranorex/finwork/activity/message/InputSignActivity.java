/*
 * Shows a signature text field and, when started with a request, approves that request after the
 * user proves who they are. Tapping the add button takes the fingerprint path if the fingerprint
 * setting is on, and the authorization password window otherwise. Both paths end in
 * handleApproval, which sends the stored request and reports the outcome in onCompleted. The
 * fingerprint dialog and the sensor share mCancellationSignal, so closing the dialog also stops
 * authentication. The text field becomes non-focusable on each button tap and can be edited again
 * only after it is tapped.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.InputAuzPwdWindow;
import com.dranorex.finwork.activity.app.ProcessInfoFingptIdctDialog;
import com.dranorex.finwork.activity.app.ShouldPayInfoActivity;
import com.dranorex.finwork.activity.settings.ForgetAuzPwdActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.io.Serializable;

public class InputSignActivity extends BaseActivity implements View.OnClickListener, ServerListener {
    /**
     * Extra key under which getLaunchIntent stores the request and onCreate reads it back.
     */
    private static final String REQUEST_INFO = "request_info";

    /**
     * HTML fragment added to the label so that Html.fromHtml shows a red asterisk marking the
     * field as required.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    private BackHeaderHelper mHelper;
    private TextView mTitleTv;
    private EditText mResonEt;
    private BaseRequest request;
    private InputAuzPwdWindow mInputAuzPwdWindow;
    private String passWord;
    private CancellationSignal mCancellationSignal;
    private FingerprintManagerCompat manager;
    private ProcessInfoFingptIdctDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_sign);

        // The request is optional. When the extra is absent, request stays null and initView gives
        // the add button no listener, so approval can never start.
        Serializable serializableExtra = getIntent().getSerializableExtra(REQUEST_INFO);
        if (serializableExtra != null) {
            request = (BaseRequest) serializableExtra;
        }
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("手动签名");
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleTv.setText(Html.fromHtml("签名" + ASTERISK_COLOR + ":"));
        mResonEt = (EditText) findViewById(R.id.editText);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        if (request != null) findViewById(R.id.add_btn).setOnClickListener(this);
        // Makes the field editable again after onClick has made it non-focusable. The check skips
        // this work when the field is already focusable.
        mResonEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mResonEt.isFocusable()) {
                    mResonEt.setFocusable(true);
                    mResonEt.setFocusableInTouchMode(true);
                    mResonEt.requestFocus();
                    CommonUtils.showSoftInput2(mResonEt);
                }
            }
        });
    }

    private void initData() {
        manager = FingerprintManagerCompat.from(this);
        // One signal is kept across attempts, and fingerprint replaces it only after it has been
        // cancelled.
        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(this);
    }

    @Override
    public void onClick(View v) {
        // Every button tap first drops focus and hides the keyboard, so the field stays
        // non-editable until it is tapped again.
        mResonEt.setFocusable(false);
        mResonEt.setFocusableInTouchMode(false);
        mResonEt.clearFocus();
        CommonUtils.hideSoftInput1(mResonEt);
        switch (v.getId()) {
            case R.id.add_btn:
                if (SpApi.getFingerprintIdct()) {
                    fingerprint();
                } else {
                    showInputAuzPwdWindow();
                }
                break;
            case R.id.btn_delete:
                mResonEt.setText(null);
                break;
        }
    }

    private void showFingerptIdctDialog() {
        dialog.setVersionDesc("请进行指纹验证");
        dialog.setCanceledOnTouchOutside(false);
        // Closing the dialog through its cancel callback or the back key cancels the shared
        // signal, which stops the pending fingerprint authentication.
        dialog.setCallback(new ProcessInfoFingptIdctDialog.Callback() {
            @Override
            public void onCancel() {
                mCancellationSignal.cancel();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) mCancellationSignal.cancel();
                // Returning false leaves the back key to the dialog's default handling once the
                // signal has been cancelled.
                return false;
            }
        });
        dialog.show();
    }

    private void fingerprint() {
        showFingerptIdctDialog();
        // A cancelled signal cannot be reused for a new authentication
        if (mCancellationSignal.isCanceled()) mCancellationSignal = new CancellationSignal();
        // No crypto object, flags or handler are passed. Results arrive in a new MyCallBack, which
        // dismisses the dialog on success.
        manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);
    }

    private void showInputAuzPwdWindow() {
        // The window and its callback are created once and then reused, and reset clears earlier
        // input before each showing.
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
                @Override
                public void onInputCompleted(String password) {
                    doCheckAuzPwd(password);
                }

                @Override
                public void onForgetPwd() {
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(InputSignActivity.this));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }

    private void doCheckAuzPwd(final String password) {
        String userId = App.getInstance().mSession.userId;
        // The typed password is checked on the server for the current session user. Only on
        // success is it RSA-encrypted into passWord and the approval sent; otherwise the server's
        // error text is shown.
        ServerApi.checkAuzPwd(mHttpClient, userId, password, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                CheckAuzPwdRes res = (CheckAuzPwdRes) response;
                if (res.isSuccess()) {
                    passWord = CommonUtils.encryptRSA(password);
                    handleApproval();
                } else App.showToast(res.getErrMsg());
            }
        });
    }

    private void handleApproval() {
        // With no request there is nothing to approve. Otherwise the request goes out with this
        // activity as listener, so the reply lands in onCompleted.
        if (request == null) return;
        ServerApi.general(mHttpClient, request, this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        if (response.isSuccess()) App.showToast("审批成功");
        else {
            // This exact no-permission message sends the user to log in again instead of showing a
            // toast.
            if (TextUtils.equals(response.getErrMsg(), "该用户无此权限")) {
                CommonUtils.doLogin();
                return;
            }
            App.showToast(response.getErrMsg());
        }
    }

    public static Intent getLaunchIntent(Context context, BaseRequest request) {
        Intent intent = new Intent(context, InputSignActivity.class);
        intent.putExtra(REQUEST_INFO, request);
        return intent;
    }

    /**
     * Inner, non-static class, so it can dismiss the activity's dialog and call handleApproval.
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            if (!TextUtils.isEmpty(errString)) App.showToast("" + errString);
        }

        @Override
        public void onAuthenticationFailed() {
            // A failed match leaves the dialog open, so the user can try again.
            App.showToast("验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (!TextUtils.isEmpty(helpString)) App.showToast("" + helpString);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            dialog.dismiss();
            App.showToast("验证成功");
            // A fingerprint match takes the place of typing: the locally stored authorization
            // password is encrypted into passWord before approval goes ahead.
            passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
            handleApproval();
        }
    }
}
