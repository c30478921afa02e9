/*
 * Fetches the pay accounts for a department, shows them as a sorted, searchable list and returns
 * the tapped account as an IntentResult activity result. getLaunchIntent stores the title and
 * department id under "param_data", and onCreate reads it before anything uses mParam. Both the
 * first load and pull-to-refresh go through doQueryList. The text-watcher methods limit the search
 * keyword to 30 characters and filter sortList again after every edit.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;

import com.dranorex.finwork.App;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.model.net.QueryPayAndProvinceListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectPayAccountListActivity extends BaseSelectListActivity {
	private IntentParam mParam;
	private int editStart;
	private int editEnd;
	private CharSequence temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without this extra mParam stays null and setTitle throws, so launch through
		// getLaunchIntent.
		mParam = (IntentParam) getIntent().getSerializableExtra("param_data");
		super.onCreate(savedInstanceState);
		setTitle(mParam.title);
		initData();
	}

	private void initData() {
		showLoad();
		doQueryList();
	}

	@Override
	protected void doQueryList() {
		showLoad();
		ServerApi.queryPayAndProvinceList(mHttpClient, mParam.departId, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse r) {
				dismissLoad();
				mListView.onRefreshComplete();

				QueryPayAndProvinceListRes res = (QueryPayAndProvinceListRes) r;
				if (res.isSuccess()) {
					showList(res);
				} else {
					// The permission message sends the user to log in again without a toast. Every
					// other error is shown as a toast.
					if ("该用户无此权限".equals(res.getErrMsg())) {
						CommonUtils.doLogin();
					} else {
						App.showToast(res.getErrMsg());
					}
				}
			}
		});
	}

	private void showList(QueryPayAndProvinceListRes res) {
		ArrayList<BaseSelectListAdapter.ViewBean> list = new ArrayList<>();
		// Each row's label is the account's bankId. Its value holds the account, holder name and
		// bank name for the result.
		for (QueryPayAndProvinceListRes.List entry : res.list) {
			BaseSelectListAdapter.ViewBean bean = new BaseSelectListAdapter.ViewBean();
			IntentResult intentResult = new IntentResult();
			intentResult.payAccount = entry.bankId;
			intentResult.payName = entry.userName;
			intentResult.payBank = entry.bankName;
			bean.name = entry.bankId;
			bean.value = intentResult;
			list.add(bean);
		}
		// The full sorted list is shown even if a keyword is still typed. The filter applies again
		// only on the next edit.
		sortList = doSortList(list);
		doShowList(sortList);
	}

	@Override
	protected void onItemClick(int position, long id) {
		// The cast holds because showList puts an IntentResult in every row.
		finishForResult((IntentResult) mAdapter.getItem(position).value);
	}

	private void finishForResult(IntentResult value) {
		Intent intent = new Intent();
		intent.putExtra("result_data", value);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public static Intent getLaunchIntent(Context context, String title, String departId) {
		IntentParam param = new IntentParam();
		param.title = title;
		param.departId = departId;
		Intent intent = new Intent(context, SelectPayAccountListActivity.class);
		intent.putExtra("param_data", param);
		return intent;
	}

	@Override
	public void onRefresh() {
		doQueryList();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Keeps the latest text for the length check. The TextWatcher contract calls
		// afterTextChanged after this method.
		temp = s;
	}

	@Override
	public void afterTextChanged(Editable s) {
		editStart = searchKeyword.getSelectionStart();
		editEnd = searchKeyword.getSelectionEnd();

		// Example: typing a 31st character at the end gives a selection start of 31, so delete(30,
		// 31) removes that character and the text is back to 30.
		if (temp.length() > 30) {
			App.showToast("输入的字数已经超过了限制！");
			s.delete(editStart - 1, editEnd);
			int tempSelection = editStart;
			// The trimmed text is written back to the field and the cursor is moved again.
			searchKeyword.setText(s);
			searchKeyword.setSelection(tempSelection);
		}

		// Filtering runs after every edit, trimmed or not, using the text now in the field.
		doSearchList(searchKeyword.getText().toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public static class IntentParam implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public String departId;
	}

	/**
	 * Sent back under "result_data". payAccount is the bankId that was shown as the row label.
	 */
	public static class IntentResult implements Serializable {
		private static final long serialVersionUID = 1L;
		public String payAccount;
		public String payName;
		public String payBank;
	}
}
