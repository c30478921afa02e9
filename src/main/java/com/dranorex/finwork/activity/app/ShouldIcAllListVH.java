/*
 * Holds the list page of a receivables report: a pull-to-refresh, paged list filled from
 * ShouldIncomeListReq queries, plus a filter popup and navigation to an item's detail screen. The
 * constructor inflates the view and starts a first refresh; onRefresh and onPageLoad write the
 * page number into the shared req and call queryList, and onCompleted either replaces or extends
 * the adapter's data. The isRefresh and isPageLoad flags stop a refresh or page load from starting
 * while either one is running, and page together with prevPage lets a failed query roll the page
 * number back. Filter changes from the popup are copied into req and followed by a new refresh.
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
import com.dranorex.finwork.activity.message.ShouldIncomeAdpter;
import com.dranorex.finwork.activity.message.ShouldIncomeInfoActivity;
import com.dranorex.finwork.model.net.ShouldIncomeListReq;
import com.dranorex.finwork.model.net.ShouldIncomeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.ShouldIncomePop;

public class ShouldIcAllListVH extends CommonVH implements AdapterView.OnItemClickListener, OnPtrRefreshListener
        , OnPtrPageListener, ServerListener {
    private ShouldIcReportActivity mAc;
    private PtrPageListView mListView;
    private View mMainV;
    private ShouldIncomeAdpter adpter;
    /**
     * Set when a refresh or page load starts and cleared in onCompleted; while either is set, new
     * refresh and page requests are ignored.
     */
    private boolean isRefresh, isPageLoad;
    private int page = 1;
    /**
     * The page shown before the last refresh, restored if that refresh fails.
     */
    private int prevPage = 1;
    private ShouldIncomePop pop;
    /**
     * Horizontal offset used when showing the filter popup, computed once in initData.
     */
    private int xoff;
    private final static int REQUSET_INFO = 1000;
    /**
     * One request object is reused for every query; filter and paging fields are written into it
     * before each call.
     */
    private ShouldIncomeListReq req = new ShouldIncomeListReq();

    public ShouldIcAllListVH(ShouldIcReportActivity ac) {
        mAc = ac;
        initView();
        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_should_ic_all_list, null);
        mListView = (PtrPageListView) mMainV.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(mAc, "没有应收列表"));
    }


    @Override
    public View getView() {
        return mMainV;
    }

    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(mAc);
        // Starts with an empty status filter, then refreshing() triggers the first load.
        req.status = "";
        req.type = 2;
        mListView.refreshing();
    }

    @Override
    public void onClickRight(View view) {
        if (view.getId() == R.id.header_right_button) {
            // The popup is built only once; later clicks reuse it with whatever state it has kept.
            if (pop == null) {
                pop = new ShouldIncomePop(mAc, 2);
                pop.setAnimationStyle(R.style.AnimationRightFade);
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        pop.setBackgroundAlpha(1.0f);
                    }
                });
                // The popup gets a copy of req, so edits made in it do not touch the live request
                // until filterReq copies them back.
                ShouldIncomeListReq req2 = new ShouldIncomeListReq();
                req2.status = req.status;
                req2.type = req.type;
                req2.onlyCount = req.onlyCount;
                req2.receivableID = req.receivableID;
                req2.endTime = req.endTime;
                req2.startTime = req.startTime;
                req2.confirmed = req.confirmed;
                req2.page = req.page;
                req2.rows = req.rows;
                pop.setDefaultData(req2);
                pop.setPayCallBack(new ShouldIncomePop.ShouldPayCallBack() {
                    @Override
                    public void filterReq(ShouldIncomeListReq req) {
                        // Only the time range, receivable id and status are taken from the popup;
                        // the paging fields are not copied.
                        ShouldIcAllListVH.this.req.startTime = req.startTime;
                        ShouldIcAllListVH.this.req.endTime = req.endTime;
                        ShouldIcAllListVH.this.req.receivableID = req.receivableID;
                        ShouldIcAllListVH.this.req.status = req.status;
                        mListView.refreshing();
                    }
                });
            }
            // Dims the background while the popup is shown; the dismiss listener restores full
            // alpha.
            pop.setBackgroundAlpha(0.6f);
            pop.showAsDropDown(mAc.getMainV(), xoff, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from the detail screen opened in onItemClick reloads the list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUSET_INFO:
                    mListView.refreshing();
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ShouldIncomeListRes.Info info = adpter.getItem(i);
        mAc.startActivityForResult(ShouldIncomeInfoActivity.getLaunchIntent(mAc, info.id), REQUSET_INFO);
    }

    @Override
    public void onPageLoad() {
        if (isRefresh || isPageLoad) {
            return;
        }
        // Advances page before the call, for example from 3 to 4; if the call fails, onCompleted
        // steps it back to 3.
        req.page = (++page) + "";
        req.rows = "20";
        isPageLoad = true;
        queryList();
    }

    @Override
    public void onRefresh() {
        if (isRefresh || isPageLoad) {
            return;
        }
        // Remembers the current page so a failed refresh can restore it instead of leaving page at
        // 1.
        prevPage = page;
        page = 1;
        req.page = page + "";
        req.rows = "20";
        isRefresh = true;
        queryList();
    }

    protected void queryList() {
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        // The refresh flag is cleared on any reply, but the page-load flag is cleared only on
        // success or in the failure branch below.
        if (isRefresh) {
            isRefresh = false;
        }
        mListView.onRefreshComplete();
        ShouldIncomeListRes res = (ShouldIncomeListRes) response;
        if (res.isSuccess()) {
            if (isPageLoad) {
                isPageLoad = false;
            }
            // Page 1 replaces the adapter and later pages append to it; fewer than 20 rows, for
            // example 13, marks the last page and stops further loading.
            if (page == 1) {
                adpter = new ShouldIncomeAdpter(res.data.list);
                mListView.setAdapter(adpter);
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                } else {
                    // A full first page of 20 rows leaves loading on; if a later page comes back
                    // short or empty, the append branch turns it off.
                    mListView.setCanLoadMore(true);
                }
            } else {
                adpter.getInfos().addAll(res.data.list);
                adpter.notifyDataSetChanged();
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                }
            }
        } else {
            // On failure, a page load undoes its increment, and any other query restores the page
            // saved before the refresh.
            if (isPageLoad) {
                isPageLoad = false;
                page--;
            } else {
                page = prevPage;
            }
            App.showToast(res.getErrMsg());
            // When the error message is the no-permission text, CommonUtils.doLogin is called
            // after the toast.
            if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                CommonUtils.doLogin();
            }
        }
    }
}
