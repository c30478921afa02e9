/*
 * Shows a paged list of income records for one amount type, filtered by the chart request that
 * launched the screen. onCreate reads the three extras written by getLaunchIntent, and initData
 * copies their filter fields into the list request before the first onRefresh. onRefresh and
 * onPageLoad set the page number and a busy flag, then call queryList. onCompleted clears the
 * flags and either replaces the list, appends to it, or rolls the page number back. Tapping a row
 * opens its detail screen, and an OK result from that screen reloads page one.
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
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbIncomeChartListReq;
import com.dranorex.finwork.model.net.AmbIncomeChartReq;
import com.dranorex.finwork.model.net.GetApprovalListRes;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.EmptyView;

public class AmbIncomeChartListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnPtrRefreshListener, OnPtrPageListener, ServerListener {
    private static final String REQUEST_DATA = "request_data";
    private static final String REQUEST_REQ_DATA = "request_req_data";
    private static final String REQUEST_TIME = "request_time";
    private static final int REQUSET_INFO = 1000;
    private BackHeaderHelper mHelper;
    /**
     * page is the 1-based page last requested; prevPage keeps its value from before a refresh so a
     * failed refresh can put it back.
     */
    private int page = 1;
    private int prevPage = 1;

    private PtrPageListView mListView;
    /**
     * Together with isPageLoad this allows only one request at a time, because onRefresh and
     * onPageLoad both do nothing while either flag is set.
     */
    private boolean isRefresh;
    private boolean isPageLoad;

    private AmbIncomeChartListReq req = new  AmbIncomeChartListReq();
    private ApprovalIncomeAdapter adpter;

    private FundStatic.AmountTypes mTypeDatas;
    private AmbIncomeChartReq mTempReq;
    private String mTimeStr;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The extras are cast with no checks, and mTypeDatas and mTempReq must be non-null, since
        // initView and initData read their fields straight away.
        mTempReq = (AmbIncomeChartReq) getIntent().getSerializableExtra(REQUEST_REQ_DATA);
        mTypeDatas = (FundStatic.AmountTypes) getIntent().getSerializableExtra(REQUEST_DATA);
        mTimeStr = getIntent().getStringExtra(REQUEST_TIME);
        setContentView(R.layout.activity_my_apply_new_income_list);
        initView();
        initData();
    }

    protected void initView(){
        mHelper = BackHeaderHelper.init(this).setTitle(mTypeDatas.name);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(this, "没有收入列表"));
    }

    protected  void initData(){
        req.includeSub = mTempReq.includeSub;
        req.projectId = mTempReq.projectId;
        // The type's id becomes amountName, which narrows the list to one amount type, and the
        // time string becomes dateTime.
        req.amountName = mTypeDatas.id;
        req.classType = mTempReq.classType;
        req.dateTime = mTimeStr;
        req.procStatus = mTempReq.procStatus;
        req.granularity =mTempReq.granularity;
        req.requestSource = mTempReq.requestSource;
        req.startDate = mTempReq.startDate;
        req.endDate = mTempReq.endDate;
        req.type = mTempReq.type;

        onRefresh();
    }

    @Override
    public void onRefresh(){
        if (!isRefresh && !isPageLoad) {
            showProgress("正在加载数据请稍等");
            prevPage = page;
            page = 1;
            req.page =  "" + page;
            req.rows = "20";
            isRefresh = true;
            queryList();
        }
    }

    @Override
    public void onPageLoad(){
        if (!isRefresh && !isPageLoad) {
            showProgress("正在加载数据请稍等");
            // Pre-increment: from page 1 this requests "2", and onCompleted undoes the step if the
            // request fails.
            req.page = "" + ++page;
            req.rows = "20";
            isPageLoad = true;
            queryList();
        }
    }

    protected  void queryList(){
        ServerApi.general(mHttpClient, req, AmbIncomeChartListActivity.this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        dismissProgress();
        // Both flags are cleared whatever the result, so later refreshes and page loads can run.
        if (isRefresh) {
            isRefresh = false;
        }
        if (isPageLoad) {
            isPageLoad = false;
        }
        mListView.onRefreshComplete();
        GetApprovalListRes res = (GetApprovalListRes) response;
        if (res.isSuccess()) {
            // Page 1 means a full reload, so a new adapter replaces any earlier rows.
            if (page == 1) {
                adpter = new ApprovalIncomeAdapter(res.data.list);
                adpter.setType(1);
                mListView.setAdapter(adpter);
                // A page with fewer rows than the 20 requested is the last one; for example, 13
                // rows turns load-more off.
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                } else {
                    mListView.setCanLoadMore(true);
                }
            } else {
                // Later pages are appended to the adapter built from the first-page response.
                adpter.addDatas(res.data.list);
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                }
            }
        } else {
            // Rollback on failure: a failed page 3 sets page back to 2, and a failed refresh
            // restores prevPage.
            if (page > 1) {
                page--;
            } else {
                page = prevPage;
            }
            App.showToast(res.getErrMsg());
            // This exact server message starts the login flow.
            if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                CommonUtils.doLogin();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GetApprovalListRes.Info mTestNewIncomeInfo = adpter.getItem(position);
        // Passes this activity to NewIncomeInfoActivity through its static mAc field before
        // launching it.
        NewIncomeInfoActivity.mAc = this;
        startActivityForResult(NewIncomeInfoActivity.getLaunchIntent(this, mTestNewIncomeInfo.id), REQUSET_INFO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Repeats the onRefresh steps so page one reloads once the detail screen reports
        // RESULT_OK.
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

    /**
     * The keys written here are the ones onCreate reads; date is the amount type whose name
     * becomes the title.
     */
    public static Intent getLaunchIntent(Context context, FundStatic.AmountTypes date, AmbIncomeChartReq tempReq, String time){
        Intent lauchInent = new Intent(context, AmbIncomeChartListActivity.class);
        lauchInent.putExtra(REQUEST_DATA, date);
        lauchInent.putExtra(REQUEST_REQ_DATA, tempReq);
        lauchInent.putExtra(REQUEST_TIME, time);
        return lauchInent;
    }
}
