/*
 * Lists the security questions from Constant.PASSWORD_QUESTIONS, each with an answer field,
 * through InitPwdQuestionListAdapter. That adapter keeps OK disabled until every answer is filled.
 * OK sends the first three question and answer pairs with the session's SMS account. On success it
 * resets App.mRequestNum and moves on to the authorization-password screen. Back returns to the
 * login screen.
 */
package com.dranorex.finwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.weldera.widget.NestedListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.Constant;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.InitPwdQuestionListAdapter.QuestionBean;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.SetPwdQuestionRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class InitPwdQuestionActivity extends BaseActivity implements View.OnClickListener{
	private NestedListView mListView;
	private InitPwdQuestionListAdapter mAdapter;
	private Button mOkButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init_pwd_question);
		initView();
		initData();
	}

	private void initView(){
		BackHeaderHelper.init(this).setTitle("设置安全问题");
		mListView = (NestedListView) findViewById(R.id.listView);
		mOkButton = (Button) findViewById(R.id.btn_ok);
		mOkButton.setOnClickListener(this);
	}
	
	private void initData(){
		List<QuestionBean> list = new ArrayList<>();
		// Numbers start at 1 for display, so the first question is shown as question 1.
		for (int i=0;i<Constant.PASSWORD_QUESTIONS.length;i++) {
			QuestionBean bean = new QuestionBean();
			bean.no = i + 1;
			bean.question = Constant.PASSWORD_QUESTIONS[i];
			list.add(bean);
		}
		mAdapter = new InitPwdQuestionListAdapter(this, list);
		// The button is handed over before check runs, so the first check can disable it.
		mAdapter.setButton(mOkButton);
		mListView.setAdapter(mAdapter);
		// No answers exist yet, so this leaves OK disabled at the start.
		mAdapter.check();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			doInitPwdQuestion();
			break;
		}
	}
	
	private void doInitPwdQuestion(){
		List<QuestionBean> list = mAdapter.getDataList();

    	final String account =  App.getInstance().mSession._loginBySmsAccount;
    	// Only the first three entries are sent, each as a question then its answer, so the list
    	// needs at least three beans.
    	String[] question1 = new String[] { list.get(0).question, list.get(0).answer};
    	String[] question2 = new String[] { list.get(1).question, list.get(1).answer};
    	String[] question3 = new String[] { list.get(2).question, list.get(2).answer};
		showProgress(R.string.waiting);
    	ServerApi.setPwdQuestion(mHttpClient, account, question1, question2, question3, new ServerListener() {
			
			@Override
			public void onCompleted(BaseResponse response) {
				dismissProgress();
				SetPwdQuestionRes res = (SetPwdQuestionRes) response;
				if(res.isSuccess()){
					App.mRequestNum = 0;
					// On success the flow goes on to the authorization-password step and this
					// screen closes.
					startActivity(InitAuzPwdActivity.getLaunchIntent(InitPwdQuestionActivity.this));
					finish();
				}else{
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
		startActivity(LoginActivity.getLaunchIntent(this));
		finish();
	}
	
	public static Intent getLaunchIntent(Context context){
		return new Intent(context, InitPwdQuestionActivity.class);
	}
}
