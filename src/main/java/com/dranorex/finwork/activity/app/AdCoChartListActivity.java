/*
 * Shows a pull-to-refresh, paged list of records for one customer id taken from the launch intent,
 * 20 rows per request. onRefresh and onPageLoad set the page number and one of two busy flags,
 * then queryList sends mReq. The activity is its own ServerListener, so onCompleted handles both
 * kinds of request. Page 1 replaces the adapter, later pages append to it, and a page shorter than
 * 20 rows stops further loading. On failure the page counter is rolled back, so the next attempt
 * asks for the same page.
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
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AdCoAppListRes;
import com.dranorex.finwork.model.net.AdCoChartListReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.EmptyView;

//预收列表
public class AdCoChartListActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, OnPtrRefreshListener, OnPtrPageListener, ServerListener {
    public static final String CUSTOMER_ID = "customer_id";
    private PtrPageListView mListView;
    /**
     * page is the last requested page.
     */
    private int page = 1;
    /**
     * prevPage saves page before a refresh resets it, so a failed refresh can restore it.
     */
    private int prevPage = 1;
    /**
     * While either busy flag is set, new refresh and page requests are ignored, keeping one
     * request in flight.
     */
    private boolean isRefresh;
    private boolean isPageLoad;
    private AdCoAppListAdapter adpter;
    /**
     * Reused for every request. Only page and rows change after initData sets the id.
     */
    private AdCoChartListReq mReq = new AdCoChartListReq();
    private BackHeaderHelper mHelper;

    public static Intent getLaunchIntent(Context context, String id) {
        Intent intent = new Intent(context, AdCoChartListActivity.class);
        intent.putExtra(CUSTOMER_ID, id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adcoapplist);
        initView();
        initData();
    }

    protected void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("预收列表");
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(this, "没有预收列表"));
    }

    protected void initData() {
        // getStringExtra returns null if the activity was launched without the extra.
        mReq.id = getIntent().getStringExtra(CUSTOMER_ID);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (isRefresh || isPageLoad)
            return;
        showProgress("正在加载数据请稍等");
        // For example, on page 3 a refresh saves prevPage = 3 and asks for page 1. If it fails,
        // page goes back to 3.
        prevPage = page;
        page = 1;
        mReq.page = "" + page;
        mReq.rows = "20";
        isRefresh = true;
        queryList();
    }

    // 分页加载
    @Override
    public void onPageLoad() {
        if (isRefresh || isPageLoad)
            return;
        showProgress("正在加载数据请稍等");
        // Advances before the request: from page 2 it asks for page 3, and a failure sets it back
        // to 2.
        page++;
        mReq.page = "" + page;
        mReq.rows = "20";
        isPageLoad = true;
        queryList();
    }

    protected void queryList() {
        NetworkTool.getInstance().generalServe60s(mReq, mModel, this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        dismissProgress();
        // Both flags end up cleared: isRefresh here, and isPageLoad in both the success and
        // failure branches.
        if (isRefresh)
            isRefresh = false;
        mListView.onRefreshComplete();
        AdCoAppListRes res = (AdCoAppListRes) response;
        if (res.isSuccess()) {
            if (isPageLoad)
                isPageLoad = false;
            // Page 1 comes from a refresh and replaces the whole adapter.
            if (page == 1) {
                adpter = new AdCoAppListAdapter(res.mData.list);
                mListView.setAdapter(adpter);
                // Fewer than 20 rows marks the last page, which shows the footer and turns
                // load-more off. Exactly 20 keeps load-more on.
                if (res.mData.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                } else {
                    mListView.setCanLoadMore(true);
                }
            } else {
                // Appends to the adapter's own list and notifies, so earlier pages stay in place.
                adpter.getInfos().addAll(res.mData.list);
                adpter.notifyDataSetChanged();
                if (res.mData.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                }
            }
        } else {
            // Rolls back whichever counter change led to this failed request.
            if (isPageLoad) {
                isPageLoad = false;
                page--;
            } else {
                page = prevPage;
            }
            App.showToast(res.getErrMsg());
            if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                CommonUtils.doLogin();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen with the id of the tapped row.
        startActivity(AdCoAppInfoActivity.getLaunchIntent(this, adpter.getItem(position).id));
    }
}
