/*
 * Lists the income records linked to the id passed as RE_ID and opens an income's detail screen
 * when a row is tapped. The activity builds one request, sets its relevanceID from that id and
 * sends it again on every refresh, acting as the server listener itself. The isRefresh flag is set
 * before a request goes out and cleared in onCompleted, so refreshes don't overlap. Each
 * successful response replaces the list adapter with one built from the returned records.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.NewIncomeListReq;
import com.dranorex.finwork.model.net.NewIncomeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.EmptyView;

public class IncLinkIncomeListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnPtrRefreshListener,
		ServerListener {

	public static final String RE_ID = "re_id";

	protected BackHeaderHelper mHelper;
	private PtrPageListView mListView;
	protected MyNewIncomeAdpter adpter;
	protected boolean isRefresh;
	protected String reId;
	/**
	 * One request object is reused for every refresh; relevanceID is set on it once in initData.
	 */
	private NewIncomeListReq req = new NewIncomeListReq();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inc_link_income);
		reId = getIntent().getStringExtra(RE_ID);
		initView();
		initData();

	}

	protected void initView() {
		mHelper = BackHeaderHelper.init(this).setTitle("应收关联的收入列表");
		// With a related id the header's right button is hidden; onRefresh repeats this choice on
		// every load.
		if (!TextUtils.isEmpty(reId)) {
			mHelper.setRightButtonGone();
		}
		mListView = (PtrPageListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		mListView.setOnPtrRefreshListener(this);
		mListView.setEmptyView(new EmptyView(this, "没有收入列表"));
	}

	protected void initData() {
		req.relevanceID = reId;
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// A refresh that arrives while a request is still in flight is dropped.
		if (isRefresh) {
			return;
		}
		if (!TextUtils.isEmpty(reId)) {
			mHelper.setRightButtonGone();
		} else {
			// Without a related id the header shows an enabled button labelled 筛选.
			mHelper.setRightButtonEnable("筛选");
		}
		showProgress("正在加载数据请稍等");
		isRefresh = true;
		queryList();
	}

	protected void queryList() {
		ServerApi.general(mHttpClient, req, this);
	}

	@Override
	public void onCompleted(BaseResponse response) {
		dismissProgress();
		if (isRefresh) {
			isRefresh = false;
		}
		// Runs on both success and failure, so the pull-to-refresh indicator always stops.
		mListView.onRefreshComplete();
		NewIncomeListRes res = (NewIncomeListRes) response;
		if (res.isSuccess()) {
			// A new adapter built from the returned list replaces whatever was shown before.
			adpter = new MyNewIncomeAdpter(res.data.list);
			mListView.setAdapter(adpter);
		} else {
			if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
				CommonUtils.doLogin();
			} else {
				App.showToast(res.getErrMsg());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the adapter set by the last successful response; rows exist only after one has
		// arrived.
		Intent intent = NewIncomeInfoActivity.getLaunchIntent(this, adpter.getItem(position).id);
		startActivity(intent);

	}

	public static Intent getLaunchIntent(Context context, String reId) {
		Intent intent = new Intent(context, IncLinkIncomeListActivity.class);
		intent.putExtra(RE_ID, reId);
		return intent;
	}

}
