/*
 * Shows one paged list of items fetched with an OfficeDetailReq built from the ReqDataInfo in the
 * launch intent. onCreate reads that extra, initView wires the pull-to-refresh list to this
 * activity, and initData copies the filter fields into req before the first onRefresh. onRefresh
 * and onPageLoad set the page fields of the shared req and a busy flag, then queryList sends it.
 * Its callback clears the flags, builds or extends the OfficeDetailAdapter, and on failure
 * restores page. Tapping a row opens WorkInfoActivity for a result, and a RESULT_OK reply reloads
 * page one.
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
import com.dranorex.finwork.activity.message.WorkInfoActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetOfficeListRes;
import com.dranorex.finwork.model.net.OfficeChartReq;
import com.dranorex.finwork.model.net.OfficeDetailReq;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.io.Serializable;

public class OfficeDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener ,OnPtrRefreshListener, OnPtrPageListener {

    private static final String REQUEST_DATA = "request_data";

    private PtrPageListView mListView;
    private OfficeDetailAdapter mAdapter;
    /**
     * isRefresh and isPageLoad mark a query in flight; while either is set, onRefresh and
     * onPageLoad return at once instead of starting another query.
     */
    private boolean isRefresh;
    private boolean isPageLoad;
    /**
     * page is the page last asked for; prevPage keeps the value it had before a reset to 1, so a
     * failed refresh can put it back.
     */
    private int page=1;
    private int prevPage=1;
    /**
     * One request object is reused for every query; only page and rows change between calls, and
     * the filters set in initData stay as they are.
     */
    private OfficeDetailReq req = new OfficeDetailReq();
    private ReqDataInfo dataInfo;
    private BackHeaderHelper mHelper;
    private static final int REQUSET_INFO = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_detail);
        // Without the extra, dataInfo stays null: the header title is null and initData sends req
        // with its default field values.
        if(getIntent().getSerializableExtra(REQUEST_DATA)!= null){
            dataInfo = (ReqDataInfo) getIntent().getSerializableExtra(REQUEST_DATA);
        }
        initView();
        initData();
    }

    protected void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle(dataInfo == null ? null : dataInfo.title);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(OfficeDetailActivity.this, "没有事务列表"));
    }

    protected void initData() {
        if (dataInfo != null) {
            // mReq must be an OfficeChartReq here, or the cast throws.
            OfficeChartReq mReq = (OfficeChartReq) dataInfo.mReq;
            req.applyCellphone = mReq.applyCellphone;
            req.approvalCellphone = mReq.approvalCellphone;
            req.procStatus = mReq.procStatus;
            req.officeTypeId = dataInfo.typeId;

            // An empty date sends the start and end range with granularity set to null; a
            // non-empty date sends only dateTime.
            if(TextUtils.isEmpty(dataInfo.date)){
                req.startDate = mReq.startDate;
                req.endDate = mReq.endDate;
                req.granularity = null;
            }else {
                req.dateTime = dataInfo.date;
            }
        }
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (isRefresh || isPageLoad){
            return;
        }
        showProgress("正在加载数据请稍等");
        // Example: while on page 3, a refresh saves prevPage 3 and asks for page 1; if that fails,
        // the callback sets page back to 3.
        prevPage = page;
        page = 1;
        req.page = "" + page;
        req.rows = "20";
        isRefresh = true;
        queryList();
    }

    @Override
    public void onPageLoad() {
        if (isRefresh || isPageLoad){
            return;
        }
        showProgress("正在加载数据请稍等");
        // Pre-increment: from page 2 this asks for page 3, and a failed load decrements page back
        // to 2.
        req.page = "" + (++page);
        req.rows = "20";
        isPageLoad = true;
        queryList();
    }

    private void queryList(){
        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                // Both flags are cleared before the result is checked, so a failed query does not
                // block later refreshes or page loads.
                if (isRefresh){
                    isRefresh = false;
                }
                if (isPageLoad){
                    isPageLoad = false;
                }
                mListView.onRefreshComplete();

                GetOfficeListRes res = (GetOfficeListRes)response;
                if (res.isSuccess()){
                    // A page-1 result replaces the adapter with a new one over res.list; any later
                    // page is appended to the current adapter.
                    if (page == 1){
                        mAdapter = new OfficeDetailAdapter(OfficeDetailActivity.this,res.list);
                        mListView.setAdapter(mAdapter);
                        // Fewer rows than the 20 requested, e.g. 7, marks the last page: load-more
                        // is switched off and the footer shown; exactly 20 keeps load-more on.
                        if (res.list.size() < 20){ // 没下页数据了
                            mListView.setShowFooterOnLastPage(true);
                            mListView.setCanLoadMore(false);
                        } else {
                            mListView.setCanLoadMore(true);
                        }
                    }else{
                        mAdapter.addDataList(res.list);
                        // A short later page ends paging the same way; a full page leaves the
                        // load-more state unchanged.
                        if (res.list.size() < 20) {
                            mListView.setShowFooterOnLastPage(true);
                            mListView.setCanLoadMore(false);
                        }
                    }
                }else {
                    // A failed page load gives its page number back, so the next load asks for it again.
                    if (page > 1){
                        page--;
                    } else {
                        page = prevPage;
                    }
                    App.showToast(res.getErrMsg());
                    // Besides the toast, this one exact error text also triggers
                    // CommonUtils.doLogin.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's list directly; the item's officeId and procStatus go to
        // WorkInfoActivity, and REQUSET_INFO routes the reply to onActivityResult.
        GetOfficeListRes.List item = mAdapter.getItem(position);
        startActivityForResult(WorkInfoActivity.getLaunchIntent(this,String.valueOf(item.officeId),item.procStatus,"0","事务详情",true),REQUSET_INFO);
    }

    public static Intent getLaunchIntent(Context context, ReqDataInfo req){
        Intent intent = new Intent(context,OfficeDetailActivity.class);
        intent.putExtra(REQUEST_DATA,req);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply for REQUSET_INFO reloads; it repeats onRefresh's reset to page 1,
        // setting isRefresh itself, and also sets the header's right button.
        if (resultCode == RESULT_OK){
            if (requestCode == REQUSET_INFO){
                showProgress2("正在重新刷新数据");
                mHelper.setRightButtonEnable("筛选");
                prevPage = page;
                page = 1;
                req.page = "" + page;
                req.rows = "20";
                isRefresh = true;
                queryList();
            }
        }
    }

    /**
     * Serializable so it can travel as the REQUEST_DATA extra; OfficeDetailListActivity fills it
     * with a row's id and name, its own title as date, and its stored request.
     */
    public static class ReqDataInfo implements Serializable{
        public String date;           // 日期
        public String typeId;          // 事务类型id
        public String title;          // 标题

        public BaseRequest mReq;
    }
}
