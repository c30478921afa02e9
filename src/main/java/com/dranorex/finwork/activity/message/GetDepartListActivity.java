/*
 * Shows a searchable list of departments and hands the one the user picks back to the launching
 * screen as a DepartValue stored under DEPART_VALUE. Callers start it with getLaunchIntent, and
 * the type they pass is copied into the request that doQueryList sends on create and on each
 * pull-to-refresh. A successful response fills the inherited list, and typing in the search box
 * filters it through doSearchList. Tapping a row returns that row's id and name, while the
 * header's right button returns a DepartValue whose fields are both null.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.BaseSelectListActivity;
import com.dranorex.finwork.activity.app.BaseSelectListAdapter;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.model.net.GetDepartListReq;
import com.dranorex.finwork.model.net.GetDepartListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.io.Serializable;

public class GetDepartListActivity extends BaseSelectListActivity implements View.OnClickListener {
	private static final String DEPART_TYPE = "depart_type";
	public static final String DEPART_VALUE = "depart_value";

	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("部门列表");

		// Stays null when the activity is not started through getLaunchIntent, and is copied
		// unchanged into each request's type.
		type = getIntent().getStringExtra(DEPART_TYPE);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.searchDialog).setVisibility(View.VISIBLE);
		searchKeyword.setHint("搜索部门名称/拼音");

		mHeaderHelper.setRightButton("清空", this);
	}

	private void initData() {
		doQueryList();
	}

	@Override
	protected void doQueryList() {
		GetDepartListReq req = new GetDepartListReq();
		req.type = type;
		ServerApi.general(mHttpClient, req, new ServerListener() {
			public void onCompleted(BaseResponse response) {
				GetDepartListRes res = (GetDepartListRes) response;
				// Ends the pull-to-refresh animation before the success check, so it stops whether
				// the call succeeded or failed.
				mListView.onRefreshComplete();
				if (res.isSuccess()) {
					// The full server list goes into the inherited sortList field before it is
					// shown.
					sortList = res.list;
					doShowList(sortList);
				} else {
					// This exact permission error text sends the user to login instead of showing
					// a toast.
					if ("该用户无此权限".equals(res.getErrMsg())) {
						CommonUtils.doLogin();
					} else {
						App.showToast(res.getErrMsg());
					}
				}
			}
		});
	}

	@Override
	protected void onItemClick(int position, long id) {
		BaseSelectListAdapter.ViewBean item = mAdapter.getItem(position);
		DepartValue value = new DepartValue();
		// The id is the string form of the adapter item's value, so the caller receives it as a
		// String.
		value.id = item.value.toString();
		value.name = item.name;
		Intent intent = new Intent();
		intent.putExtra(DEPART_VALUE, value);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void afterTextChanged(Editable data) {
		// Deleting the tail of the Editable here runs afterTextChanged again; for a 35-character
		// paste the first pass shows the toast and cuts the text to 30, and the second pass
		// searches with those 30.
		if (data.length() > 30) {
			App.showToast("输入的字数已经超过了限制！");
			data.delete(30, data.length());
		} else {
			doSearchList(searchKeyword.getText().toString());
		}
	}

	@Override
	public void onRefresh() {
		doQueryList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_right_button:
			// A DepartValue left empty, with null id and null name, tells the caller to clear its
			// selection.
			DepartValue value = new DepartValue();
			Intent intent = new Intent();
			intent.putExtra(DEPART_VALUE, value);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	public static Intent getLaunchIntent(Context context, String type) {
		Intent intent = new Intent(context, GetDepartListActivity.class);
		intent.putExtra(DEPART_TYPE, type);
		return intent;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Serializable so that it can be put in the result Intent as an extra.
	 */
	public static class DepartValue implements Serializable {
		public String id;
		public String name;
	}
}
