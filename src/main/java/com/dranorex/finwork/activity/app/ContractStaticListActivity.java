/*
 * Shows a paged contract list filtered by a ContractReqData passed in the launch intent. onCreate
 * reads that data, initView sets the title and list listeners, and initData copies the filters
 * into req and starts the first load. onRefresh and onPageLoad set the page and a busy flag before
 * queryList sends req. onCompleted clears the flag, undoes the page change on failure, and either
 * replaces or extends the adapter. Opening a row's detail and returning with RESULT_OK reloads the
 * first page.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.message.ContractInfoActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ContractListRes;
import com.dranorex.finwork.model.net.ContractStaticListReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.io.Serializable;

/**
 * 类描述：合同统计 list列表
 */
public class ContractStaticListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnPtrRefreshListener, OnPtrPageListener, ServerListener {

	/**
	 * Extra key under which getLaunchIntent stores the ContractReqData and onCreate reads it back.
	 */
	private static final String CONTRACT_REQ_DATA = "contract_req_data";
	public static final int REQUSET_INFO = 1000;
	private BackHeaderHelper mHelper;

	private PtrPageListView mListView;
	/**
	 * prevPage keeps the page in effect before a refresh so that a failed refresh can restore it;
	 * for example, refreshing from page 3 sets page to 1, and a failed reply puts it back to 3.
	 */
	private int page = 1;//当前页数
	private int prevPage = 1;
	/**
	 * While either isRefresh or isPageLoad is true, onRefresh and onPageLoad do nothing, so only
	 * one of these loads runs at a time.
	 */
	private boolean isRefresh;//是否刷新
	private boolean isPageLoad;//是否是分页加载
	private ContractLisAdapter adpter;
	private ContractStaticListReq req= new ContractStaticListReq();
	/**
	 * Stays an empty ContractReqData, with every field null, when the intent carries no extra.
	 */
	private ContractReqData mData = new ContractReqData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_statis_list);
		Serializable serializableExtra = getIntent().getSerializableExtra(CONTRACT_REQ_DATA);
		if(serializableExtra!=null){
			mData = (ContractReqData) serializableExtra;
		}
		initView();
		initData();
	}
	private void initView() {
		mHelper = BackHeaderHelper.init(this).setTitle(mData.title);

		mListView = findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		mListView.setOnPtrRefreshListener(this);
		mListView.setOnPtrPageListener(this);
		mListView.setEmptyView(new EmptyView(this, "没有合同列表"));
	}

	private void initData() {
		req.type = mData.type;
		req.dateType = mData.dateType;
		req.startDate = mData.startTime;
		req.endDate = mData.endTime;
		req.portType = mData.portType;
		req.isAll = mData.isAll;
		req.approving = mData.approving;
		req.finish = mData.finish;
		req.reject = mData.reject;
		req.close = mData.close;
		req.withdraw = mData.withdraw;
		req.cancellation = mData.cancellation;
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Each request asks for 20 rows; onCompleted compares the returned count with the same 20
		// to decide whether more pages exist.
		if(!isRefresh && !isPageLoad){
			showProgress("正在加载数据请稍等");
			prevPage = page;
			page = 1;
			req.page = "" + page;
			req.rows = "20";
			isRefresh = true;
			queryList();
		}
	}

	@Override
	public void onPageLoad() {
		if(!isRefresh && !isPageLoad){
			showProgress("正在加载数据请稍等");
			// Advanced before the request; onCompleted steps it back by one if the reply fails, so
			// a failed load from page 2 to 3 leaves page at 2.
			page++;
			req.page = "" + page;
			req.rows = "20";
			isPageLoad = true;
			queryList();
		}
	}

	private void queryList() {
		ServerApi.general(mHttpClient, req, this);
	}

	@Override
	public void onCompleted(BaseResponse response) {
		dismissProgress();
		if(isRefresh){
			isRefresh = false;
			// The response is cast to ContractListRes, so req must be answered with that type.
			if(!((ContractListRes)response).isSuccess()){
				page = prevPage;
			}
		}
		if(isPageLoad){
			isPageLoad = false;
			if(!((ContractListRes)response).isSuccess()){
				page--;
			}
		}
		mListView.onRefreshComplete();
		ContractListRes res = (ContractListRes)response;
		if(res.isSuccess()){
			// Page 1 gets a fresh adapter, dropping earlier rows; a page with fewer than 20 rows
			// is taken as the last one and turns off loading more.
			if(page == 1) {
				adpter = new ContractLisAdapter(res.mData.list);
				mListView.setAdapter(adpter);
				if(res.mData.list.size()<20){
					mListView.setShowFooterOnLastPage(true);
					mListView.setCanLoadMore(false);
				} else {
					mListView.setCanLoadMore(true);
				}
			}else{
				adpter.addDatas(res.mData.list);
				if(res.mData.list.size()<20){
					mListView.setShowFooterOnLastPage(true);
					mListView.setCanLoadMore(false);
				}
			}
		} else {
			// For this permission message the user is sent to log in and no toast is shown.
			if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
				CommonUtils.doLogin();
				return;
			}
			App.showToast(res.getErrMsg());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = ContractInfoActivity.getLaunchIntent(this, adpter.getItem(position).id);
		startActivityForResult(intent, REQUSET_INFO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from a detail screen with RESULT_OK reloads from page 1, setting isRefresh
		// directly rather than going through onRefresh.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUSET_INFO:
					showProgress2("正在重新刷新数据");
					prevPage = page;
					page = 1;
					req.page = "" + page;
					req.rows = "20";
					isRefresh = true;
					queryList();
					break;
			}
		}
	}

	public static Intent getLaunchIntent(Context context, ContractReqData data){
		Intent intent = new Intent(context, ContractStaticListActivity.class);
		intent.putExtra(CONTRACT_REQ_DATA, data);
		return intent;
	}

	/**
	 * Serializable so it can travel as an intent extra; each filter is a string copied as-is into
	 * ContractStaticListReq, and title only sets the header.
	 */
	public static class ContractReqData implements Serializable {
		public String dateType;
		public String startTime;
		public String endTime;
		public String portType;
		public String isAll;
		public String type;
		public String approving;
		public String finish;
		public String reject;
		public String close;
		public String withdraw;
		public String cancellation;

		public String title;
	}
}
