/*
 * Shows a paged, pull-to-refresh list of payables, filtered through a popup, and opens a detail
 * screen for the tapped row. One shared request object, req, carries the filter fields and the
 * page and row values for each query. A refresh or page load sets a flag, sends req, and
 * onCompleted clears the flag, then either fills the list or rolls the page counter back. The
 * detail screen is started for a result, and returning with RESULT_OK reloads the list.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.model.net.ApplyShouldPayListReq;
import com.dranorex.finwork.model.net.ApplyShouldPayListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.ShouldPayPop;

public class ShouldPayAllListVH extends CommonVH implements AdapterView.OnItemClickListener, OnPtrRefreshListener, OnPtrPageListener, ServerListener {

    /**
     * Request code for the detail screen; onActivityResult reloads only when this code and
     * RESULT_OK both match.
     */
    private static final int REQUSET_INFO = 1000;
    private PtrPageListView mListView;
    private ShouldPayReportActivity mAc;
    private View mMainV;
    /**
     * isRefresh and isPageLoad keep at most one query in flight: each is set before queryList, and
     * onRefresh and onPageLoad return early while either is set.
     */
    private boolean isRefresh;
    private boolean isPageLoad;
    /**
     * prevPage saves page before a refresh so a failed refresh can restore it: page 3, refresh
     * sets 1, failure puts back 3.
     */
    private int page = 1;
    private int prevPage = 1;
    /**
     * Horizontal offset from ViewUtils.calWidthAndHeight, used when showing the filter popup.
     */
    private int xoff;
    private ApplyShouldPayListReq req = new ApplyShouldPayListReq();
    private ShouldPayPop pop;
    private ApplyShouldPayAdpter adpter;

    public ShouldPayAllListVH(ShouldPayReportActivity ac) {
        this.mAc = ac;
        initView();
        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_should_pay_all_list, null);
        mListView = (PtrPageListView) mMainV.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(mAc,"没有应付列表"));
    }

    @Override
    public View getView() {
        return mMainV;
    }

    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(mAc);
        // Status and progress start as empty strings before the first load.
        req.status="";
        req.progress="";
        mListView.refreshing();
    }

    @Override
    public void onClickRight(View v) {
        if (v.getId() == R.id.header_right_button) {
            // The popup is built once and reused, so its default data is a copy of req taken at
            // that first click.
            if (pop == null) {
                pop = new ShouldPayPop(mAc, 2);
                pop.setAnimationStyle(R.style.AnimationRightFade);
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        pop.setBackgroundAlpha(1.0f);
                    }
                });
                // Copied field by field so the popup edits its own object rather than req.
                ApplyShouldPayListReq req=new ApplyShouldPayListReq();
                req.status= this.req.status;
                req.endTime= this.req.endTime;
                req.startTime= this.req.startTime;
                req.payablesId= this.req.payablesId;
                req.progress= this.req.progress;
                req.relevancePayable= this.req.relevancePayable;
                req.confirmed= this.req.confirmed;
                req.page= this.req.page;
                req.rows= this.req.rows;
                pop.setDefaultData(req);
                pop.setPayCallBack(new ShouldPayPop.ShouldPayCallBack() {
                    @Override
                    public void filterReq(ApplyShouldPayListReq req) {
                        // Only the five filter fields come back; page and rows are set when the
                        // list reloads.
                        ShouldPayAllListVH.this.req.startTime = req.startTime;
                        ShouldPayAllListVH.this.req.endTime = req.endTime;
                        ShouldPayAllListVH.this.req.payablesId = req.payablesId;
                        ShouldPayAllListVH.this.req.status = req.status;
                        ShouldPayAllListVH.this.req.progress = req.progress;
                        mListView.refreshing();
                    }
                });
            }

            // The background is dimmed while the popup is shown, and the dismiss listener restores
            // full alpha.
            pop.setBackgroundAlpha(0.6f);
            pop.showAsDropDown(mAc.getMainV(), xoff, 0);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUSET_INFO) {
            mListView.refreshing();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position maps to the adapter built from the loaded pages, and the item's id opens its
        // detail screen.
        ApplyShouldPayListRes.SubData item = adpter.getItem(position);
        mAc.startActivityForResult(ShouldPayInfoActivity.getLaunchIntent(mAc, item.id), REQUSET_INFO);
    }

    @Override
    public void onPageLoad() {
        if (isRefresh || isPageLoad) return;
        // Page is raised before the request, so page 2 sends "3".
        req.page="" + (++page);
        req.rows = "20";
        isPageLoad = true;
        queryList();
    }

    @Override
    public void onRefresh() {
        if (isRefresh || isPageLoad) return;
        prevPage = page;
        page = 1;
        req.page = "" + page;
        req.rows = "20";
        isRefresh = true;
        queryList();
    }

    protected void queryList() {

        // The answer comes back through onCompleted on this listener.
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        // The refresh flag is cleared on any outcome; the page-load flag is cleared in the success
        // or failure branch below.
        if (isRefresh)isRefresh = false;
        mListView.onRefreshComplete();
        ApplyShouldPayListRes res = (ApplyShouldPayListRes) response;
        if (res.isSuccess()) {
            if (isPageLoad)isPageLoad = false;
            // Page 1 replaces the adapter. Fewer than 20 rows marks the last page: 12 rows shows
            // the footer and stops loading more, while exactly 20 allows another page.
            if (page == 1) {
                adpter = new ApplyShouldPayAdpter(res.data.list);
                mListView.setAdapter(adpter);
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                } else {
                    mListView.setCanLoadMore(true);
                }
            } else {
                // Later pages are appended to the current adapter's list.
                adpter.getSubDatas().addAll(res.data.list);
                adpter.notifyDataSetChanged();
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                }
            }
        } else {
            // A failed page load undoes the increment (4 back to 3); a failed refresh restores the
            // page saved in onRefresh.
            if (isPageLoad){
                isPageLoad = false;
                page--;
            } else {
                page = prevPage;
            }
            App.showToast(res.getErrMsg());
            // When the error message equals this fixed text, the login flow is started as well as
            // the toast.
            if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                CommonUtils.doLogin();
            }
        }
    }
}
