/*
 * Shows a paged list of income records for one amount type picked on a chart screen. The amount
 * type, the chart's filter request and a time string come in as intent extras from
 * getLaunchIntent. initData copies them into a GroupIncomeChartListReq, and onRefresh, onPageLoad
 * and onActivityResult each set the page and call queryList, 20 rows per request. Every reply
 * comes back to onCompleted, which either rebuilds the adapter or appends to it. The
 * isRefresh/isPageLoad flags and the page/prevPage pair are shared across these calls so that only
 * one request runs at a time and a failed request can undo its page change.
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
import com.dranorex.finwork.activity.message.ApprovalIncomeAdapter;
import com.dranorex.finwork.activity.message.NewIncomeInfoActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetApprovalListRes;
import com.dranorex.finwork.model.net.GroupIncomeChartListReq;
import com.dranorex.finwork.model.net.GroupIncomeChartReq;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.EmptyView;

public class GroupIncomeChartListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnPtrRefreshListener, OnPtrPageListener, ServerListener {
    /**
     * Intent extra keys: getLaunchIntent writes them and onCreate reads them back, so both sides
     * must use these same constants.
     */
    private static final String REQUEST_DATA = "request_data";
    private static final String REQUEST_REQ_DATA = "request_req_data";
    private static final String REQUEST_TIME = "request_time";
    private BackHeaderHelper mHelper;
    private FundStatic.AmountTypes mTypeDatas;
    private PtrPageListView mListView;
    private ApprovalIncomeAdapter adpter;
    /**
     * page is the page last requested; prevPage keeps the page shown before a refresh so that a
     * failed refresh can restore it.
     */
    private int page = 1;
    private int prevPage = 1;
    /**
     * Set while a request is in flight; onRefresh and onPageLoad do nothing while either flag is
     * true, and onCompleted clears both.
     */
    private boolean isRefresh, isPageLoad;
    private GroupIncomeChartReq mTempReq;
    private GroupIncomeChartListReq req = new GroupIncomeChartListReq();
    private String mTimeStr;
    private static final int REQUSET_INFO = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initView because it uses mTypeDatas for the title; if the
        // activity is started without getLaunchIntent they are null and initView or initData
        // throws.
        mTempReq = (GroupIncomeChartReq) getIntent().getSerializableExtra(REQUEST_REQ_DATA);
        mTypeDatas = (FundStatic.AmountTypes) getIntent().getSerializableExtra(REQUEST_DATA);
        mTimeStr = getIntent().getStringExtra(REQUEST_TIME);
        setContentView(R.layout.activity_my_apply_new_income_list);
        initView();
        initData();
    }

    protected void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle(mTypeDatas.name);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(this, "没有收入列表"));
    }

    /**
     * Copies the chart screen's filters into the list request, adds this amount type's name and
     * the time string, then loads page 1 through onRefresh.
     */
    protected void initData() {
        req.amountName = mTypeDatas.name;
        req.classType = mTempReq.classType;
        req.dateTime = mTimeStr;
        req.procStatus = mTempReq.procStatus;
        req.granularity = mTempReq.granularity;
        req.requestSource = mTempReq.requestSource;
        req.startDate = mTempReq.startDate;
        req.endDate = mTempReq.endDate;
        req.type = mTempReq.type;
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (!isRefresh && !isPageLoad) {
            showProgress("正在加载数据请稍等");
            // Saves the current page before resetting to 1; onCompleted puts it back if the
            // refresh fails.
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
        if (!isRefresh && !isPageLoad) {
            showProgress("正在加载数据请稍等");
            // Advances the page before the request; onCompleted decrements it again on failure, so
            // the next page load retries the same page.
            page++;
            req.page = "" + page;
            req.rows = "20";
            isPageLoad = true;
            queryList();
        }
    }

    protected void queryList() {
        // Sends req with this activity as the listener; the reply arrives in onCompleted, which
        // checks page to tell a refresh from a page load.
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        dismissProgress();
        if (isRefresh) {
            isRefresh = false;
        }
        if (isPageLoad) {
            isPageLoad = false;
        }
        mListView.onRefreshComplete();
        GetApprovalListRes res = (GetApprovalListRes) response;
        if (res.isSuccess()) {
            // Page 1 replaces the adapter with a fresh one holding only the new rows; later pages
            // append to the existing adapter.
            if (page == 1) {
                adpter = new ApprovalIncomeAdapter(res.data.list);
                adpter.setType(1);
                mListView.setAdapter(adpter);
                // A short page marks the end: with 20 rows per request, a reply of 13 rows turns
                // off further loading, while exactly 20 leaves it on, so the next load may come
                // back empty.
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                } else {
                    mListView.setCanLoadMore(true);
                }
            } else {
                adpter.addDatas(res.data.list);
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                }
            }
        } else {
            // Undoes the page change: a failed load of page 3 puts page back to 2, and a failed
            // refresh, which had set page to 1, restores the page saved in prevPage.
            if (page > 1) {
                page--;
            } else {
                page = prevPage;
            }
            App.showToast(res.getErrMsg());
            // An error message equal to the no-permission text sends the user to login through
            // CommonUtils.doLogin.
            if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                CommonUtils.doLogin();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GetApprovalListRes.Info item = adpter.getItem(position);
        NewIncomeInfoActivity.mAc = this;
        startActivityForResult(NewIncomeInfoActivity.getLaunchIntent(this, item.id), REQUSET_INFO);
    }

    /**
     * When the detail screen started from onItemClick returns RESULT_OK, reloads from page 1 the
     * same way onRefresh does, saving the current page in prevPage first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUSET_INFO) {
            showProgress2("正在重新刷新数据");
            prevPage = page;
            page = 1;
            req.page = "" + page;
            req.rows = "20";
            isRefresh = true;
            queryList();
        }
    }

    public static Intent getLaunchIntent(Context context, FundStatic.AmountTypes date, GroupIncomeChartReq tempReq, String time) {
        Intent intent = new Intent(context, GroupIncomeChartListActivity.class);
        intent.putExtra(REQUEST_DATA, date);
        intent.putExtra(REQUEST_REQ_DATA, tempReq);
        intent.putExtra(REQUEST_TIME, time);
        return intent;
    }
}
