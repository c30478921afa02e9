/*
 * Sets the login password during SMS-login setup. There are two fields with clear buttons, and OK
 * is governed by checks that require the first field to hold at least six characters and the
 * second to match it. The password is sent with the session's SMS account through NetworkTool. On
 * success it is kept in the session for the later authorization step and the security-question
 * screen opens. Back returns to the login screen.
 */
package com.dranorex.finwork.activity;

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
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelper;
import com.dranorex.finwork.model.net.SetLoginPwdReq;
import com.dranorex.finwork.model.net.SetLoginPwdRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

public class InitLoginPwdActivity extends BaseActivity implements View.OnClickListener{
	private EditText mPwdEditText;
	private ImageButton mPwdClearButton;
	private EditText mPwd2EditText;
	private ImageButton mPwd2ClearButton;
	private Button mOkButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init_login_pwd);
		
		initView();
		initData();
	}

	private void initView(){
		BackHeaderHelper.init(this).setTitle("设置登录密码");
		mPwdEditText = (EditText) findViewById(R.id.et_pwd);
		mPwdClearButton = (ImageButton) findViewById(R.id.btn_pwd_clear);
		mPwd2EditText = (EditText) findViewById(R.id.et_pwd2);
		mPwd2ClearButton = (ImageButton) findViewById(R.id.btn_pwd2_clear);
		mOkButton = (Button) findViewById(R.id.btn_ok);
		
		// Pairs each field with its clear button.
		EditTextClearHelper.register(mPwdEditText, mPwdClearButton);
		EditTextClearHelper.register(mPwd2EditText, mPwd2ClearButton);
		mOkButton.setOnClickListener(this);
		
		AutoFormChecker.build(mOkButton)
		.addView(mPwdEditText, new AutoFormChecker.Checkable() {
			@Override
			public boolean check(TextView v) {
				// Reads mPwdEditText directly rather than v. Five characters fail this check, and
				// six pass.
				return mPwdEditText.getText().length() >= 6;
			}
		})
		.addView(mPwd2EditText, new AutoFormChecker.Checkable() {
			@Override
			public boolean check(TextView v) {
				// Compares content, so "abc123" in both fields passes. Two empty fields also
				// match, but then the length check fails.
				return TextUtils.equals(mPwdEditText.getText(), mPwd2EditText.getText());
			}
		}).check();
	}
	
	private void initData(){
	}

	public void onClick(View v){
		switch(v.getId()){
		case R.id.btn_ok:
			doInitLoginPwd();
			break;
		}
	}
	
	private void doInitLoginPwd(){
    	final String account =  App.getInstance().mSession._loginBySmsAccount;
    	final String password = mPwdEditText.getText().toString();
		showProgress(R.string.waiting);
		SetLoginPwdReq req = new SetLoginPwdReq();
		req.phoneId = account;
		req.passwd = password;
    	// The request goes out with mModel, and the reply arrives in onCompleted, cast to
    	// SetLoginPwdRes.
    	NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			
			@Override
			public void onCompleted(BaseResponse response) {
				dismissProgress();
				SetLoginPwdRes res = (SetLoginPwdRes) response;
				if(res.isSuccess()){
					// InitAuzPwdActivity later reads this value and saves it with the user, then
					// clears it.
					App.getInstance().mSession._loginBySmsPassword = password;
					startActivity(InitPwdQuestionActivity.getLaunchIntent(InitLoginPwdActivity.this));
					finish();
				}else{
					// The toast is shown for every failure, including the permission message,
					// before the fresh login starts.
					App.showToast(res.getErrMsg());
					if("该用户无此权限".equals(res.getErrMsg())){
						CommonUtils.doLogin();
					}
				}
			}
		});
    }
	
	@Override
	public void onBackPressed() {
		startActivity(LoginActivity.getLaunchIntent(this));
		finish();
	}
	
	public static Intent getLaunchIntent(Context context){
		return new Intent(context, InitLoginPwdActivity.class);
	}
	
	

	
}
