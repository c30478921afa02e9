/*
 * Lists a user's frequently used banks fetched from the server and returns the tapped bank to the
 * caller as an activity result. getLaunchIntent packs a title and user id under "param_data", and
 * onCreate reads them back. initData shows a loader and then runs the same query that
 * pull-to-refresh uses. Each successful response rebuilds sortList and either shows it whole or
 * re-applies the current search keyword. The chosen row's value goes back under "result_data" with
 * RESULT_OK.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.SelectOftenUserBankActivity;
import com.dranorex.finwork.model.net.QueryOftenUserBankReq;
import com.dranorex.finwork.model.net.QueryOftenUserBankRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectOftenUseBankActivity extends SelectOftenUserBankActivity {
	private IntentParam mParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Launching without this extra leaves mParam null, and setTitle below then throws, so
		// start this screen through getLaunchIntent.
		mParam = (IntentParam) getIntent().getSerializableExtra("param_data");
		super.onCreate(savedInstanceState);
		setTitle(mParam.title);
		initView();
		initData();
	}

	private void initData() {
		showLoad();
		onRefresh();
	}

	private void initView() {
		// Makes the search area visible, with a hint for searching by bank name or pinyin.
		findViewById(R.id.searchDialog).setVisibility(View.VISIBLE);
		searchKeyword.setHint("搜索银行/拼音");
	}

	@Override
	public void onRefresh() {
		doQueryList();
	}

	@Override
	protected void doQueryList() {
		QueryOftenUserBankReq req = new QueryOftenUserBankReq();
		req.userId = mParam.userId;

		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse r) {
				// The loader and the refresh indicator are cleared before the result is checked,
				// so neither stays on screen after a failure.
				dismissLoad();
				mListView.onRefreshComplete();

				QueryOftenUserBankRes res = (QueryOftenUserBankRes) r;
				if (res.isSuccess()) {
					showList(res);
					saveData(res);
				} else {
					App.showToast(res.getErrMsg());
					// After the toast, a reply carrying this exact permission message sends the
					// user back to log in.
					if ("该用户无此权限".equals(res.getErrMsg())) {
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	private void showList(QueryOftenUserBankRes res) {
		ArrayList<SelectOftenUserBankListAdapter.ViewBean> list = new ArrayList<>();
		// Each row shows the bank name and keeps an IntentResult with the name and code as its
		// value, in the order the server returned them.
		for (QueryOftenUserBankRes.Banks entry : res.banknames) {
			SelectOftenUserBankListAdapter.ViewBean bean = new SelectOftenUserBankListAdapter.ViewBean();
			IntentResult intentResult = new IntentResult();
			intentResult.bankName = entry.bankName;
			intentResult.bankCode = entry.bankCode;
			bean.name = entry.bankName;
			bean.value = intentResult;
			list.add(bean);
		}
		sortList = list;
		// Re-applying the typed keyword stops a refresh from dropping a filter the user has
		// entered.
		if (TextUtils.isEmpty(searchKeyword.getText())) {
			doShowList(sortList);
		} else {
			doSearchList(searchKeyword.getText().toString());
		}
	}

	private void saveData(QueryOftenUserBankRes res) {

	}

	@Override
	protected void onItemClick(int position, long id) {
		// The cast holds because showList stores an IntentResult as every row's value.
		finishForResult((IntentResult) mAdapter.getItem(position).value);
	}

	@Override
	protected void finishForResult(IntentResult value) {
		Intent intent = new Intent();
		intent.putExtra("result_data", value);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Writes the same "param_data" key that onCreate reads.
	 */
	public static Intent getLaunchIntent(Context context, String title, String userId) {
		IntentParam param = new IntentParam();
		param.title = title;
		param.userId = userId;
		Intent intent = new Intent(context, SelectOftenUseBankActivity.class);
		intent.putExtra("param_data", param);
		return intent;
	}

	@Override
	public void onClick(View v) {

	}

	public static class IntentParam implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public String userId;
	}
}
