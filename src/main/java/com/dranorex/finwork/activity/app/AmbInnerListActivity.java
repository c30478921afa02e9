/*
 * Shows a paged, pull-to-refresh list of internal transactions for one amount type and one time
 * period. The filters are copied from the NeedData passed in the launching intent. onRefresh and
 * onPageLoad set the page number and a busy flag, and queryList sends the shared request.
 * onCompleted clears the flags, then either rebuilds or extends the adapter, or puts the page
 * counter back if the server reports failure. Tapping a row opens a detail screen for a result,
 * and an OK result reloads the list from page one.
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
import com.dranorex.finwork.activity.message.AMBInTraInActivity;
import com.dranorex.finwork.activity.message.AMBInTraLIAdpter;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AMBTraInLIRes;
import com.dranorex.finwork.model.net.AmbInnerChartListReq;
import com.dranorex.finwork.model.net.AmbInnerChartReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.io.Serializable;

/**
 * 阿米巴   内部交易列表
 */

public class AmbInnerListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnPtrRefreshListener, OnPtrPageListener, ServerListener {
    private BackHeaderHelper mHelper;
    /**
     * Intent extra key under which getLaunchIntent stores the NeedData that onCreate reads back.
     */
    public static final String AMB_INNER_NEED_DATA = "amb_inner_need_data";

    private PtrPageListView mListView;
    private AMBInTraLIAdpter adpter;
    /**
     * Page last requested or loaded; it starts at 1 and is sent as text in req.page.
     */
    private int page = 1;
    /**
     * Page shown before a refresh, kept so that a failed refresh can return page to it.
     */
    private int prevPage = 1;
    /**
     * isRefresh and isPageLoad are set just before queryList and cleared in onCompleted; while
     * either is true, onRefresh and onPageLoad return at once.
     */
    private boolean isRefresh;
    private boolean isPageLoad;
    private NeedData mData;

    public static final int REQUSET_INFO = 1000;

    /**
     * One request object is reused for every call: initData fills its filters once, and afterwards
     * only page and rows change.
     */
    private AmbInnerChartListReq req = new AmbInnerChartListReq();

    /**
     * Serializable so it can travel as an intent extra. classTypeId becomes req.amountName, time
     * becomes req.dateTime, and mTempReq supplies the other filters.
     */
    public static class NeedData implements Serializable{
        public String classTypeName;
        public String classTypeId;
        public String time;

        public AmbInnerChartReq mTempReq;
    }

    public AmbInnerListActivity() {
        super();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amb_pay_list);
        // mData and its mTempReq must be non-null, because initView and initData dereference both
        // without checks.
        mData = (NeedData) getIntent().getSerializableExtra(AMB_INNER_NEED_DATA);

        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this)
                .setTitle(mData.classTypeName);

        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(this, "没有阿米巴内部交易列表"));
    }

    private void initData() {
        req.includeSub = mData.mTempReq.includeSub;
        req.projectId = mData.mTempReq.projectId;
        req.amountName = mData.classTypeId;
        req.classType = mData.mTempReq.classType;
        req.procStatus = mData.mTempReq.procStatus;
        req.granularity = mData.mTempReq.granularity;
        req.requestSource = mData.mTempReq.requestSource;
        req.dateTime = mData.time;

        req.startDate = mData.mTempReq.startDate;
        req.endDate = mData.mTempReq.endDate;
        req.counterparty = mData.mTempReq.counterparty;


        // The first page is loaded through the same path as a user pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (isRefresh || isPageLoad) {
            return;
        }
        showProgress("正在加载数据请稍等");
        // Saves the current page before resetting to 1, so the failure branch in onCompleted can
        // restore it.
        prevPage = page;
        page = 1;
        req.page = "" + page;
        // Twenty rows per page matches the threshold of 20 in onCompleted: any page with fewer
        // rows is treated as the last one.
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
        // The page is advanced before the request is sent. If page 2 is loaded and this asks for 3
        // but the request fails, onCompleted decrements page back to 2.
        page++;
        req.page = "" + page;
        req.rows = "20";
        isPageLoad = true;
        queryList();

    }


    private void queryList() {
        // The response is delivered to onCompleted, because this activity is passed as the
        // listener.
        ServerApi.general(mHttpClient, req, this);
    }


    @Override
    public void onCompleted(BaseResponse response) {
        dismissProgress();
        // Captured before the flags are cleared, because the failure branch needs to know whether
        // a page load or a refresh failed.
        boolean wasPageLoad = isPageLoad;
        if (isRefresh) {
            isRefresh = false;
        }
        if (isPageLoad) {
            isPageLoad = false;
        }
        // Called on both success and failure, so the pull indicator always stops.
        mListView.onRefreshComplete();
        AMBTraInLIRes res = (AMBTraInLIRes) response;
        if (res.isSuccess()) {
            // Page one replaces the adapter and all old rows. For example, 20 rows keep loading
            // enabled, while 7 rows show the footer and disable further loads.
            if (page == 1) {
                adpter = new AMBInTraLIAdpter(res.data.list);
                mListView.setAdapter(adpter);
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                } else {
                    mListView.setCanLoadMore(true);
                }
            } else {
                // Later pages are appended; this branch can only disable loading more, never
                // re-enable it.
                adpter.addDatas(res.data.list);
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                }
            }
        } else {
            if (wasPageLoad) {
                page--;
            } else {
                page = prevPage;
            }
            // One specific error message sends the user to login through CommonUtils.doLogin and
            // returns without a toast. Any other error is shown as a toast.
            if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")){
                CommonUtils.doLogin();
                return;
            }
            App.showToast(res.getErrMsg());
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's id is passed to the detail screen, and REQUSET_INFO marks the result
        // handled below.
        startActivityForResult(AMBInTraInActivity.getLaunchIntent(this, adpter.getItem(position).id), REQUSET_INFO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Repeats onRefresh's reset to page one with its own progress text. It sets isRefresh so
        // that onCompleted treats the reply as the first page.
        if (resultCode == RESULT_OK && requestCode == REQUSET_INFO) {
            showProgress("正在重新刷新数据");
            prevPage = page;
            page = 1;
            req.page = "" + page;
            req.rows = "20";
            isRefresh = true;
            queryList();
        }
    }

    /**
     * Wraps the NeedData under AMB_INNER_NEED_DATA for onCreate to read.
     */
    public static  Intent getLaunchIntent(Context context, NeedData data) {
        Intent intent = new Intent(context, AmbInnerListActivity.class);
        intent.putExtra(AMB_INNER_NEED_DATA, data);
        return intent;
    }
}
