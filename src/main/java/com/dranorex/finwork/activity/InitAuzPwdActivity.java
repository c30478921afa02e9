/*
 * Sets a six-digit authorization password. An on-screen number pad fills six single-character
 * fields in order, and the inner callback's focus index tracks which field comes next. OK joins
 * the digits and sends them with the SMS-login account kept in the session. On success it saves
 * the user locally from session data gathered in the earlier steps, records the user id, clears
 * the temporary SMS account and password, opens the home screen and starts the push-registration
 * service. Back returns to the login screen.
 */
package com.dranorex.finwork.activity;

import android.content.Context;
import android.content.Intent;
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
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.NetService;
import com.dranorex.finwork.model.net.SetAuzPwdRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.NumberPad;

public class InitAuzPwdActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTipView;
	private EditText mPwd1Edit;
	private EditText mPwd2Edit;
	private EditText mPwd3Edit;
	private EditText mPwd4Edit;
	private EditText mPwd5Edit;
	private EditText mPwd6Edit;
	private Button mOkButton;
	private NumberPad mNumberPad;
	
	private Animation mNumberPadEnterAnim;
	private NumberPadCallbackImpl mNumberPadCallbackImpl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init_auz_pwd);
		
		// Loaded once here and reused each time the pad is shown from onClick.
		mNumberPadEnterAnim = AnimationUtils.loadAnimation(this, R.anim.pad_slide_in_bottom);
		
		initView();
		initData();
	}

	private void initView(){
		BackHeaderHelper.init(this).setTitle("设置授权密码").setRightButton("清空", this);
		mTipView = (TextView) findViewById(R.id.tv_tip);
		mPwd1Edit = (EditText) findViewById(R.id.et_pwd1);
		mPwd2Edit = (EditText) findViewById(R.id.et_pwd2);
		mPwd3Edit = (EditText) findViewById(R.id.et_pwd3);
		mPwd4Edit = (EditText) findViewById(R.id.et_pwd4);
		mPwd5Edit = (EditText) findViewById(R.id.et_pwd5);
		mPwd6Edit = (EditText) findViewById(R.id.et_pwd6);
		mOkButton = (Button) findViewById(R.id.btn_ok);
		mNumberPad = (NumberPad) findViewById(R.id.numberPad);
		
		mPwd1Edit.setOnClickListener(this);
		mPwd2Edit.setOnClickListener(this);
		mPwd3Edit.setOnClickListener(this);
		mPwd4Edit.setOnClickListener(this);
		mPwd5Edit.setOnClickListener(this);
		mPwd6Edit.setOnClickListener(this);
		mOkButton.setOnClickListener(this);
		
		// The six fields are passed in screen order, so the callback's index 0 to 6 matches field
		// positions; clearPasswordViews resets that index when it empties the fields.
		mNumberPadCallbackImpl = new NumberPadCallbackImpl(getPasswordViews());
		mNumberPad.setCallback(mNumberPadCallbackImpl);
		
        // The OK button is also enabled and disabled directly by the pad callback and by
        // clearPasswordViews, next to this checker.
        AutoFormChecker.build(mOkButton)
		.addView(mPwd1Edit)
        .addView(mPwd2Edit)
        .addView(mPwd3Edit)
        .addView(mPwd4Edit)
        .addView(mPwd5Edit)
        .addView(mPwd6Edit)
        
        .check();
	}
	
	private void initData(){
	}

	
	/**
	 * Writes keys into the fields left to right. mFocusPosition is the index of the next empty
	 * field, from 0 (none filled) to the array length (all filled).
	 */
	class NumberPadCallbackImpl implements NumberPad.Callback{

		private EditText[] mEditTexts ;
		private int mFocusPosition;
		public NumberPadCallbackImpl(EditText... editTexts){
			mEditTexts = editTexts;
			mFocusPosition = 0;
		}
		@Override
		public void onKey(int keyCode) {
			// A delete clears the last filled field and steps back one place; at position 0
			// nothing changes. Any delete disables OK, because fewer than six digits remain.
			if(keyCode  == -5 /*删除*/){
				if(mFocusPosition > 0){
					mEditTexts[mFocusPosition - 1].setText(null);
					mFocusPosition--;
					mOkButton.setEnabled(false);
				}
			}else{
				// Any other code is cast to a char, so the pad must send character codes. Once all
				// six fields hold a digit, further keys are ignored.
				if(mFocusPosition < mEditTexts.length){
					 mEditTexts[mFocusPosition].setText(Character.toString((char) keyCode));
					 mFocusPosition++;
				}
			}
			
			
			// Example: the sixth digit moves the position from 5 to 6, which equals the length, so
			// OK is enabled; a delete then brings it back to 5 and disables it.
			if(mFocusPosition == mEditTexts.length){
				mOkButton.setEnabled(true);
			}
		}
		
		/**
		 * Used after the fields are emptied so that the next key writes into the first field
		 * again.
		 */
		public void setFocusPosition(int pos){
			mFocusPosition = pos;
		}
	}
	private EditText[] getPasswordViews(){
		return new EditText[] { mPwd1Edit, mPwd2Edit, mPwd3Edit, mPwd4Edit, mPwd5Edit, mPwd6Edit };
	}
	/**
	 * Reads the fields in order, so the digits 1 to 6 typed in turn give "123456".
	 */
	private String getPassword(){
		StringBuffer buffer = new StringBuffer();
		for(EditText editText : getPasswordViews()){
			buffer.append(editText.getText().toString());
		}
		return buffer.toString();
	}
	/**
	 * Text, button state and pad position are reset together. Clearing only the text would leave
	 * the pad writing after the emptied fields.
	 */
	private void clearPasswordViews(){
		for(EditText editText : getPasswordViews()){
			editText.setText(null);
		}
		mOkButton.setEnabled(false);
		mNumberPadCallbackImpl.setFocusPosition(0);
	}
	public void onClick(View v){
		switch(v.getId()){
		case R.id.btn_ok:
			doInitAuzPwd();
			break;
		// The header's right button, labelled to clear, also blanks the tip text.
		case R.id.header_right_button:
			clearPasswordViews();
			mTipView.setText(null);
			break;
		case R.id.et_pwd1:
		case R.id.et_pwd2:
		case R.id.et_pwd3:
		case R.id.et_pwd4:
		case R.id.et_pwd5:
		case R.id.et_pwd6:
			// Shows the pad with the slide-in animation only while it is hidden; nothing here
			// hides it again.
			if(mNumberPad.getVisibility() != View.VISIBLE){
				mNumberPad.startAnimation(mNumberPadEnterAnim);
				mNumberPad.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	private void doInitAuzPwd(){
    	// Set in the session by the earlier SMS-login steps; it is read here before those values
    	// are cleared on success.
    	final String account =  App.getInstance().mSession._loginBySmsAccount;
    	final String password = getPassword();
		showProgress(R.string.waiting);
    	ServerApi.setAuzPwd(mHttpClient, account, password, new ServerListener() {
			
			@Override
			public void onCompleted(BaseResponse response) {
				dismissProgress();
				// The cast relies on setAuzPwd delivering a SetAuzPwdRes.
				SetAuzPwdRes res = (SetAuzPwdRes) response;
				if(res.isSuccess()){
					final String smsPassword = App.getInstance().mSession._loginBySmsPassword;
					// provider below takes the same networkcode value as networkcode.
					final String authType = App.getInstance().mSession._loginBySmsRes.auths.AUTHTYPE;
					final String networkcode = App.getInstance().mSession._loginBySmsRes.networkcode;
					final String company = App.getInstance().mSession._loginBySmsRes.company;
					final String provider = App.getInstance().mSession._loginBySmsRes.networkcode;
					final String name = res.name;
					// Read from the current userPO before that field is replaced by the saved row.
					final String userNumber = App.getInstance().mSession.userPO.registerName;
					
					// The account is passed as both of the first two arguments.
					DbApi.saveUser(account, account, smsPassword, authType, networkcode, company, provider, name, userNumber);
					SpApi.setUserId(account);
					App.getInstance().mSession.userId = account;
					// Reloaded from the database so that the session holds the row just saved.
					App.getInstance().mSession.userPO = DbApi.getUser(account);
					
					// Cleared only after the values have been saved, because the save above still
					// needs them.
					App.getInstance().mSession._loginBySmsAccount = null;
					App.getInstance().mSession._loginBySmsPassword = null;
					
					startActivity(com.dranorex.finwork.activity.newac.HomeActivity.getLaunchIntent(InitAuzPwdActivity.this));
					finish();
					startService(NetService.getRegisterPushLaunchIntent(InitAuzPwdActivity.this));
				}else{
					// Only this exact server message triggers a fresh login; any other error is
					// shown as a toast.
					if("该用户无此权限".equals(res.getErrMsg())){
						CommonUtils.doLogin();
					}else{
						App.showToast(res.getErrMsg());
					}
				}
			}
		});
    }
	
	@Override
	public void onBackPressed() {
		// Back leaves the whole setup flow for the login screen instead of returning to the
		// previous step.
		startActivity(LoginActivity.getLaunchIntent(this));
		finish();
	}
	
	public static Intent getLaunchIntent(Context context){
		return new Intent(context, InitAuzPwdActivity.class);
	}
	
	

	
}
