/*
 * Shows a paged, pull-to-refresh list of payables fetched with one shared ApplyShouldPayListReq
 * whose filter fields depend on the launch type. Refresh, page load, the filter popup's callback
 * and a RESULT_OK return from the detail screen each set the page fields on that request and call
 * queryList, with onCompleted as the single response handler. The isRefresh and isPageLoad flags
 * mark a request in flight, and page/prevPage let a failed response restore the page counter. The
 * filter button is disabled while loading and re-enabled in onCompleted.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ApplyShouldPayListReq;
import com.dranorex.finwork.model.net.ApplyShouldPayListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.ShouldPayPop;

public class MyApplyShouldPayListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		OnPtrRefreshListener, OnPtrPageListener, ServerListener,PopupWindow.OnDismissListener {

	public static final String SHOULD_PAY_DATA = "should_pay_data";
	private static final String TYEPE = "type";
	/**
	 * Stays 0 when the launch intent has no type extra, which selects the default title and
	 * filters.
	 */
	private int type;
	private static final int REQUSET_INFO = 1000;

	private BackHeaderHelper mHelper;
	private PtrPageListView mListView;
	private ApplyShouldPayAdpter adpter;
	private int page = 1;
	/**
	 * Page number saved before a reset to 1, so a failed refresh can return to it.
	 */
	private int prevPage = 1;
	private boolean isPageLoad, isRefresh;
	private View mainV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_apply_should_pay_list);
		// Passing the current field (initially 0) as the default keeps 0 when the extra is absent.
		type = getIntent().getIntExtra(TYEPE, type);
		initView();
		initData();
	}

	private void initView() {
		String name = "";
		if (type == 1) {
			name = "已被我确认的应付";
		} else if (type == 2) {
			name = "查询全部的应付";
		} else {
			name = "我申请的应付";
		}

		mHelper = BackHeaderHelper.init(this).setTitle(name);
		mListView = (PtrPageListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		mListView.setOnPtrRefreshListener(this);
		mListView.setOnPtrPageListener(this);
		mListView.setEmptyView(new EmptyView(this, "没有应付列表"));
		mainV=findViewById(R.id.main);
	}

	private ApplyShouldPayListReq req = new ApplyShouldPayListReq();
	
	private void initData() {
		req.status = "";
		if (type == 1) {
			req.confirmed = "1";
			req.status = "0";
		} else if (type == 2) {
			req.progress = "";
		}
		
		onRefresh();
		
		// Computed after the first query starts; later used as the popup's horizontal offset.
		xoff=ViewUtils.calWidthAndHeight(this);
	}
	
	private int xoff;

	@Override
	public void onRefresh() {
		// Ignores the gesture while either load is running, so only one request is in flight from
		// these two paths.
		if (isRefresh || isPageLoad) {
			return;
		}
		showProgress("正在加载数据请稍等");
		mHelper.setRightButtonEnable("筛选");
		prevPage = page;
		page = 1;
		req.page = page + "";
		req.rows = "20";
		isRefresh = true;
		queryList();
	}

	@Override
	public void onPageLoad() {
		if (isRefresh || isPageLoad) {
			return;
		}
		showProgress("正在加载数据请稍等");
		mHelper.setRightButtonEnable("筛选");
		// Advances before the request; a failed response undoes this in onCompleted.
		page += 1;
		req.page = page + "";
		req.rows = "20";
		isPageLoad = true;
		queryList();
	}

	private void queryList() {
		NetworkTool.getInstance().generalServe60s(req, mModel, this);
	}

	private ShouldPayPop pop;

	@Override
	public void onCompleted(BaseResponse response) {
		dismissProgress();
		mHelper.setRightButton("筛选", this);
		if (isRefresh) {
			// Cleared on both success and failure, so a failed refresh does not block later loads.
			isRefresh = false;
		}
		mListView.onRefreshComplete();
		ApplyShouldPayListRes res = (ApplyShouldPayListRes) response;
		if (res.isSuccess()) {
			if (isPageLoad) {
				isPageLoad = false;
			}
			// Page 1 replaces the adapter; later pages append. Rows are fixed at 20, so a full
			// page of 20 enables load-more, while for example 7 rows marks the last page and shows
			// the footer.
			if (page == 1) {
				adpter = new ApplyShouldPayAdpter(res.data.list);
				adpter.setType(type);
				mListView.setAdapter(adpter);
				if (res.data.list.size() >= 20) {
					mListView.setCanLoadMore(true);
				} else {
					mListView.setShowFooterOnLastPage(true);
					mListView.setCanLoadMore(false);
				}
			} else {
				adpter.addApplyShouldPay(res.data.list);
				if (res.data.list.size()<20) {
					mListView.setShowFooterOnLastPage(true);
					mListView.setCanLoadMore(false);
				}
			}
		} else {
			// a failed page load rolls the page counter back
			if (isPageLoad) {
				isPageLoad = false;
				page--;
			} else {
				// A failed refresh or filter query returns to the page that was current before it
				// reset to 1.
				page = prevPage;
			}
			
			// This specific error text sends the user to login instead of showing a toast.
			if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
				CommonUtils.doLogin();
				return;
			}

			App.showToast(res.getErrMsg());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_right_button:
			// The popup is built once and reused; the request copy given to it means edits in the
			// popup do not touch req until the callback applies them.
			if (pop == null) {
				pop = new ShouldPayPop(this,type);
				pop.setAnimationStyle(R.style.AnimationRightFade);
				pop.setOnDismissListener(this);
				ApplyShouldPayListReq req1 = new ApplyShouldPayListReq();
				req1.status = req.status;
				req1.endTime = req.endTime;
				req1.startTime = req.startTime;
				req1.payablesId = req.payablesId;
				req1.progress = req.progress;
				req1.relevancePayable = req.relevancePayable;
				req1.confirmed = req.confirmed;
				req1.page = req.page;
				req1.rows = req.rows;
				pop.setDefaultData(req1);
				pop.setPayCallBack(new ShouldPayPop.ShouldPayCallBack() {

					@Override
					public void filterReq(ApplyShouldPayListReq rq) {
						showProgress("正在加载数据请稍等");
						mHelper.setRightButtonEnable("筛选");
						prevPage = page;
						page = 1;
						isRefresh = true;
						req.page = page + "";
						req.rows = "20";
						req.startTime = rq.startTime;
						req.endTime = rq.endTime;
						req.payablesId = rq.payablesId;
						req.status = rq.status;
						req.progress = rq.progress;
						queryList();
					}
				});
			}
			
			pop.setBackgroundAlpha(0.6f);
			pop.showAsDropDown(mainV,xoff,0);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The detail screen's id comes from the adapter row at the clicked position.
		Intent intent = ShouldPayInfoActivity.getLaunchIntent(this, adpter.getItem(position).id);
		startActivityForResult(intent, REQUSET_INFO);
	}

	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, MyApplyShouldPayListActivity.class);
	}

	public static Intent getLaunchIntent(Context context, int type) {
		Intent intent = new Intent(context, MyApplyShouldPayListActivity.class);
		intent.putExtra(TYEPE, type);
		return intent;
	}

	@Override
	public void onDismiss() {
		// Undoes the 0.6 dimming applied when the popup was shown.
		pop.setBackgroundAlpha(1f);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the detail screen reloads the list from page 1.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUSET_INFO:
				showProgress2("正在重新刷新数据");
				mHelper.setRightButtonEnable("筛选");
				prevPage = page;
				page = 1;
				req.page = page + "";
				req.rows = "20";
				isRefresh = true;
				queryList();
				break;
			}
		}
	}
}
