/*
 * Drives one page of the affair report: a pull-to-refresh list of all affairs, loaded 20 rows at a
 * time, with a filter popup in the header. On creation it starts two background queries, one for
 * the popup's affair types and one for whether statistics collection is on. It then builds the
 * default request and triggers a refresh. onRefresh and onPageLoad share one request object and
 * the page counters, and the isRefresh and isPageLoad flags let only one load run at a time.
 * Confirming the filter copies its choices into that shared request and reloads; tapping a row
 * opens the affair detail, and an OK result from it reloads again.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.activity.message.WorkInfoActivity;
import com.dranorex.finwork.model.net.GetOfficeListReq;
import com.dranorex.finwork.model.net.GetOfficeListRes;
import com.dranorex.finwork.model.net.GetOfficeTypeListReq;
import com.dranorex.finwork.model.net.GetOfficeTypeListRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.FilterPopWindowForWork;

/**
 * 事务查询报表（全部）
 */
public class WorkAllListVH extends CommonVH implements AdapterView.OnItemClickListener,
        OnPtrRefreshListener,OnPtrPageListener {
    /**
     * Request code for the detail screen, matched in onActivityResult to decide whether to reload.
     */
    private static final int REQUSET_INFO  = 1000;
    private WorkReportActivity mAc;
    private View mMainV;

    private FilterPopWindowForWork pop;
    private GetOfficeTypeListRes mTypeRes;
    private GetOfficeListReq req;
    private PtrPageListView mListView;
    protected WorkListByAllAdapter adpter;

    protected boolean isRefresh;
    protected boolean isPageLoad;
    protected int page = 1;
    /**
     * Page number restored when a refresh fails, so the counter is not left at 1 while older pages
     * are still shown.
     */
    private int prevPage = 1;

    private int xoff;
    /**
     * Set from the statistics query and handed to the popup as "1" or "0" when the popup is first
     * built.
     */
    private boolean isCollect;

    public WorkAllListVH(WorkReportActivity ac) {
        this.mAc = ac;
        initView();
        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_work_all_list, null);
        mListView = (PtrPageListView) mMainV.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(mAc, "没有事务列表"));
    }

    private void initData() {
        // Horizontal offset for the popup, computed once from the activity.
        xoff = ViewUtils.calWidthAndHeight(mAc);
        // Both queries run asynchronously, and the filter popup will not open until the type list
        // arrives.
        queryOftenStatistics();
        getWorkType();
        req = getDefault();
        mListView.refreshing();// 刷新
    }

    private GetOfficeListReq getDefault() {
        GetOfficeListReq req = new GetOfficeListReq();
        req.approvalMode = "ALL";// 业务模块
        req.applyApproval = "ANDAPPROVAL";// 申请及审批
        req.approvalProgress = "ALL";// 审批进度
        req.affairProgress = "ALL";// 事务进度
        return req;
    }

    /**
     * 查询常用统计
     */
    private void queryOftenStatistics() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.module = "getOfficeList-3";// 模块
        req.machine = "android";// 客户端
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    // Only the first entry is read; an empty list leaves isCollect false.
                    if (res.list.size() > 0) {
                        QueryOftenStatisticsRes.List list = res.list.get(0);
                        isCollect = list.statisticsOnOff.equals("1");
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // That exact permission-denied message also sends the user back to login; any
                    // other error only shows the toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * 获取事务类型
     */
    private void getWorkType() {
        GetOfficeTypeListReq req = new GetOfficeTypeListReq();
        req.status = "2";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetOfficeTypeListRes res = (GetOfficeTypeListRes) response;
                if (res.isSuccess()) {
                    mTypeRes = res;
                } else {
                    App.showToast(res.getErrMsg());

                    if (TextUtils.equals("该用户无此权限", res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void doQueryWorkList(GetOfficeListReq req) {
        // These two fields are reset to ALL before every query, whatever the shared request held.
        req.approvalMode = "ALL";
        req.approvalProgress = "ALL";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                // The spinner is stopped and isRefresh is cleared on every response, success or
                // failure, so a new load can start.
                mListView.onRefreshComplete();
                if (isRefresh) {
                    isRefresh = false;
                }
                GetOfficeListRes res = (GetOfficeListRes) response;
                if (res.isSuccess()) {
                    if (isPageLoad) {
                        isPageLoad = false;
                    }
                    // Page 1 replaces the adapter with a fresh one, while later pages append to
                    // the existing adapter. Fewer than 20 rows marks the last page: a page of 20
                    // rows leaves loading on, and a page of 7 turns it off and shows the footer.
                    if (page == 1) {
                        adpter = new WorkListByAllAdapter(mAc, res.list);
                        mListView.setAdapter(adpter);
                        if (res.list.size() < 20) {
                            mListView.setShowFooterOnLastPage(true);
                            mListView.setCanLoadMore(false);
                        } else {
                            mListView.setCanLoadMore(true);
                        }
                    } else {
                        adpter.addDataList(res.list);
                        adpter.notifyDataSetChanged();
                        if (res.list.size() < 20) {
                            mListView.setShowFooterOnLastPage(true);
                            mListView.setCanLoadMore(false);
                        }
                    }
                } else {
                    // A failed page load steps the counter back, for example from 3 to 2, so the
                    // next scroll asks for page 3 again. A failed refresh restores the page held
                    // before it.
                    if (isPageLoad) {
                        isPageLoad = false;
                        --page;
                    } else {
                        page = prevPage;
                    }
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public View getView() {
        return mMainV;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUSET_INFO: {//详情返回来的
                    mListView.refreshing();
                    break;
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen gets the office id as text and the item's process status. It is
        // started for a result so that an OK return triggers a reload.
        GetOfficeListRes.List item = adpter.getItem(position);
        String affairId = String.valueOf(item.officeId);
        String procStatus = item.procStatus;
        Intent intent = WorkInfoActivity.getLaunchIntent(mAc, affairId, procStatus, "0",
                "事务详情", true);
        mAc.startActivityForResult(intent, REQUSET_INFO);
    }

    @Override
    public void onPageLoad() {
        // Ignored while any load is running. The page is incremented before the request and rolled
        // back if the request fails.
        if (!isRefresh && !isPageLoad) {
            req.page = "" + ++page;
            req.rows = "20";
            isPageLoad = true;
            doQueryWorkList(req);
        }
    }

    @Override
    public void onRefresh() {
        if (!isRefresh && !isPageLoad) {
            // Saving the current page first lets a failed refresh restore it.
            prevPage = page;
            page = 1;
            req.page = "" + page;
            req.rows = "20";
            isRefresh = true;
            doQueryWorkList(req);
        }
    }


    @Override
    public void onClickRight(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.header_right_button:
                showPopupWindow();
                break;
        }
    }

    private void showPopupWindow() {
        // Without the type list there is nothing to fill the filter with, so the tap does nothing.
        if (mTypeRes == null) {
            return;
        }
        // The popup is built and given its defaults only once; later opens reuse it with whatever
        // the user last picked.
        if (pop == null) {
            pop = new FilterPopWindowForWork(mAc, 8004);
            pop.setLists(mTypeRes.list);
            pop.setDefaultDate("ALL", "ALL");
            pop.setValues(getDefault(), isCollect ? "1" : "0");
        }
        pop.setAnimationStyle(R.style.AnimationRightFade);
        pop.setBackgroundAlpha(mAc, 0.6f);
        pop.showAsDropDown(mAc.getMainV(), xoff, 0);
        // The callback is replaced on each open.
        pop.setCallback(new FilterPopWindowForWork.Callback() {
            @Override
            public void onSureButtonClick(GetOfficeListReq req) {
                // The chosen fields are copied into the shared request instead of replacing it, so
                // page, rows, approvalMode and approvalProgress stay as they were. List fields are
                // cleared before adding, so earlier choices do not pile up.
                WorkAllListVH.this.req.applyApproval = req.applyApproval;
                WorkAllListVH.this.req.affairProgress = req.affairProgress;
                WorkAllListVH.this.req.applyWorkerPhone.clear();
                WorkAllListVH.this.req.applyWorkerPhone.addAll(req.applyWorkerPhone);
                WorkAllListVH.this.req.approvalWorkerPhone.clear();
                WorkAllListVH.this.req.approvalWorkerPhone.addAll(req.approvalWorkerPhone);
                WorkAllListVH.this.req.applyStartTime = req.applyStartTime;
                WorkAllListVH.this.req.applyEndTime = req.applyEndTime;
                WorkAllListVH.this.req.approvalStartTime = req.approvalStartTime;
                WorkAllListVH.this.req.approvalEndTime = req.approvalEndTime;
                WorkAllListVH.this.req.officeTypeList.clear();
                WorkAllListVH.this.req.officeTypeList.addAll(req.officeTypeList);
                WorkAllListVH.this.req.likeTitle = req.likeTitle;
                // Triggers a reload of the list with the updated request.
                mListView.refreshing();
            }

            @Override
            public void onCollectioneButtonClick(boolean isChange) {

            }
        });
    }
}
