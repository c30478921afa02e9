/*
 * Lets a signed-in user change the login password by entering the old password, a new one and a
 * confirmation, then sending the change to the server. The two new-password fields start
 * unfocusable, and onClick unlocks them one at a time: the first needs an old password, the second
 * needs a new one of at least 6 characters. AutoFormChecker is bound to the OK button with
 * per-field checks. On a successful reply, the session's user record is updated and saved through
 * DbApi, and the screen closes.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.myutils.function.AutoFormChecker;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelper;
import com.dranorex.finwork.model.net.UpdateLoginPwdReq;
import com.dranorex.finwork.model.net.UpdateLoginPwdRes;
import com.dranorex.finwork.model.po.TUserPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

/**
 * 修改登录密码
 */
public class UpdateLoginPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText mOldPwdEditText;
    private ImageButton mOldPwdClearButton;

    private EditText mNewPwdEditText;
    private ImageButton mNewPwdClearButton;

    private EditText mNewPwd2EditText;
    private ImageButton mNewPwd2ClearButton;

    private Button mOkButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_login_pwd);
        initView();
        initData();
    }

    /**
     * Sets the header title, wires each field to its clear button, and builds the form checker
     * that guards the OK button.
     */
    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("修改登录密码");
        
        mOldPwdEditText = (EditText) findViewById(R.id.et_old_pwd);
        mOldPwdClearButton = (ImageButton) findViewById(R.id.btn_old_pwd_clear);
        
        mNewPwdEditText = (EditText) findViewById(R.id.et_new_pwd);
        mNewPwdClearButton = (ImageButton) findViewById(R.id.btn_new_pwd_clear);
        
        mNewPwd2EditText = (EditText) findViewById(R.id.et_new_pwd2);
        mNewPwd2ClearButton = (ImageButton) findViewById(R.id.btn_new_pwd2_clear);
        
        mOkButton = (Button) findViewById(R.id.btn_ok);
        
        EditTextClearHelper.register(mOldPwdEditText, mOldPwdClearButton);
        EditTextClearHelper.register(mNewPwdEditText, mNewPwdClearButton);
        EditTextClearHelper.register(mNewPwd2EditText, mNewPwd2ClearButton);
        
        // The two new-password fields get click listeners because they are made unfocusable below,
        // so a tap reaches onClick instead of opening the keyboard.
        mOkButton.setOnClickListener(this);
        mNewPwdEditText.setOnClickListener(this);
        mNewPwd2EditText.setOnClickListener(this);
        
        mNewPwdEditText.setFocusable(false);
        mNewPwd2EditText.setFocusable(false);
        
        // The old-password field is added without a Checkable. The new-password check passes only
        // at 6 or more characters, and the confirmation check is below.
        AutoFormChecker.build(mOkButton)
                        .addView(mOldPwdEditText)
                        .addView(mNewPwdEditText, new AutoFormChecker.Checkable() {
                            @Override
                            public boolean check(TextView editText) {
                                return mNewPwdEditText.getText().length() >= 6;
                            }
                        })
                        .addView(mNewPwd2EditText, new AutoFormChecker.Checkable() {
                            @Override
                            public boolean check(TextView editText) {
                                // This check also refreshes mNewPwd1 and mNewPwd2 as a side
                                // effect.
                                mNewPwd1 = mNewPwdEditText.getText().toString();
                                mNewPwd2 = mNewPwd2EditText.getText().toString();
                                int length1 = mNewPwd1.length();
                                int length2 = mNewPwd2.length();
                                boolean needMatch = false;
                                boolean isMatched = false;
                                // The two strings are compared only once the confirmation is at
                                // least as long as the new password. For example, with new
                                // "abcdef" and confirmation "abc", the check fails silently while
                                // typing. With "abcdeg", the lengths are equal, so it compares,
                                // shows the mismatch toast and returns false.
                                if (length1 == length2 || mNewPwd1.length() < mNewPwd2.length()) {
                                    needMatch = true;
                                    isMatched = TextUtils.equals(mNewPwdEditText.getText(), mNewPwd2EditText.getText());
                                }
                                if (needMatch && !isMatched) {
                                    App.showToast("两次输入密码不一致");
                                }
                                return isMatched;
                            }
                        })
                        .check();
    }
    
    /**
     * Written only by the confirmation check; holds the field text from its most recent run.
     */
    private String mNewPwd1;
    private String mNewPwd2;
    

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Focus is granted only when the old password is non-empty. Once set focusable, the
            // field stays focusable even if the old password is later cleared.
            case R.id.et_new_pwd:
                if (TextUtils.isEmpty(mOldPwdEditText.getText())) {
                    App.showToast("请先输入旧密码");
                } else {
                    mNewPwdEditText.setFocusable(true);
                    mNewPwdEditText.setFocusableInTouchMode(true);
                    mNewPwdEditText.requestFocus();
                    mNewPwdEditText.findFocus();
                }
                break;
        
            case R.id.et_new_pwd2:
                if (TextUtils.isEmpty(mNewPwdEditText.getText())) {
                    App.showToast("请先输入新密码");
                } else {
                    // The 6-character minimum here matches the form check on the new-password
                    // field.
                    if (mNewPwdEditText.getText().length() < 6) {
                        App.showToast("新密码个数低于6位");
                    } else {
                        mNewPwd2EditText.setFocusable(true);
                        mNewPwd2EditText.setFocusableInTouchMode(true);
                        mNewPwd2EditText.requestFocus();
                        mNewPwd2EditText.findFocus();
                    }
                }
                break;
                
            case R.id.btn_ok:
                doUpdateLoginPwd();
                break;
        }
    }


    /**
     * Reads both passwords before the request, so the callback uses the exact values that were
     * sent. The progress dialog stays up until the server reply arrives.
     */
    private void doUpdateLoginPwd() {
        final String oldPwd = mOldPwdEditText.getText().toString();
        final String newPwd = mNewPwdEditText.getText().toString();
        showProgress(R.string.waiting);
        final UpdateLoginPwdReq model = new UpdateLoginPwdReq();
        // The request is keyed by the session's userId. Both passwords go through
        // CommonUtils.encryptRSA before being set on the request.
        model.phoneId = App.getInstance().mSession.userId;
        model.olsdPasswd = CommonUtils.encryptRSA(oldPwd);
        model.passwd = CommonUtils.encryptRSA(newPwd);
        NetworkTool.getInstance().generalServe60s(model, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Dismissed before the result is inspected, so the dialog closes on both success
                // and failure.
                dismissProgress();
                UpdateLoginPwdRes res = (UpdateLoginPwdRes) response;
                if (res.isSuccess()) {
                    // The in-memory session user record gets the new password and is saved through
                    // DbApi, so the local copy matches the server.
                    TUserPO po = App.getInstance().mSession.userPO;
                    po.password = newPwd;
                    DbApi.updateUser(po);

                    App.showToast("登录密码修改成功");
                    finish();
                } else {
                    // On failure the screen stays open with the fields unchanged, so the user can
                    // correct the input and press OK again.
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }


    private void initData() {

    }


    /**
     * Callers start this screen with the returned Intent; no extras are needed.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, UpdateLoginPwdActivity.class);
    }
}
