/*
 * Shows a paged, pull-to-refresh list of advance-receipt records, requested in pages of 20 with
 * type "1", plus a filter popup that replaces the request. The constructor inflates the view,
 * fetches the customer list the popup needs, then starts a refresh. onRefresh and onPageLoad set a
 * busy flag and the page number before calling queryList. onCompleted clears the flags, then
 * either replaces or extends the adapter, or rolls the page number back on failure. The host
 * activity forwards header button clicks to onClickRight.
 */
package com.dranorex.finwork.activity.app;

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
import com.dranorex.finwork.model.net.AdCoAppListReq;
import com.dranorex.finwork.model.net.AdCoAppListRes;
import com.dranorex.finwork.model.net.CurrentCustomerListReq;
import com.dranorex.finwork.model.net.CurrentCustomerListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

public class AdvanceAllListVH extends CommonVH implements AdapterView.OnItemClickListener, OnPtrRefreshListener, OnPtrPageListener, ServerListener, PopupWindow.OnDismissListener {

    private View mMainV;
    private PtrPageListView mListView;
    private AdCoAppListAdapter adpter;
    private AdvanceReportActivity mAc;
    /**
     * Horizontal offset for showing the filter popup, computed once from the activity in initData.
     */
    private int xoff;
    private AdCoAppListPop pop;
    private CurrentCustomerListRes mCustomListRes;
    private AdCoAppListReq mReq = new AdCoAppListReq();
    /**
     * isRefresh and isPageLoad stop requests from overlapping: each is set before a request and
     * cleared in onCompleted.
     */
    protected boolean isRefresh;
    protected boolean isPageLoad;
    protected int page = 1;
    /**
     * Page to restore if a refresh fails. For example, if a refresh after loading page 3 fails,
     * page goes back to 3 instead of staying at 1.
     */
    private int prevPage = 1;


    public AdvanceAllListVH(AdvanceReportActivity ac) {
        this.mAc = ac;

        initView();
        initData();
    }

    protected void initView() {
        mMainV = View.inflate(mAc, R.layout.item_advance_all_list, null);
        mListView = (PtrPageListView) mMainV.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(mAc, "没有预收账款"));
    }

    protected void initData() {
        xoff = ViewUtils.calWidthAndHeight(mAc);

        // The customer list loads independently, and onClickRight does nothing until it has
        // arrived.
        getIncomeCustomList();

        mListView.refreshing();
    }

    @Override
    public void onRefresh() {
        // Ignores a refresh while any request is still in flight; onPageLoad applies the same
        // guard.
        if (isRefresh || isPageLoad) return;
        prevPage = page;
        page = 1;
        mReq.page = page + "";
        mReq.rows = "20";
        isRefresh = true;
        queryList();
    }

    @Override
    public void onPageLoad() {
        if (isRefresh || isPageLoad) return;
        page += 1;
        mReq.page = page + "";
        mReq.rows = "20";
        isPageLoad = true;
        queryList();
    }

    protected void queryList() {
        mReq.type = "1";
        NetworkTool.getInstance().generalServe60s(mReq, mAc.getDestoryModel(), this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        // The refresh flag and the pull indicator are reset whether or not the response succeeds.
        if (isRefresh) isRefresh = false;
        mListView.onRefreshComplete();
        AdCoAppListRes res = (AdCoAppListRes) response;
        if (res.isSuccess()) {
            if (isPageLoad) {
                isPageLoad = false;
            }
            if (page == 1) {
                adpter = new AdCoAppListAdapter(res.mData.list);
                mListView.setAdapter(adpter);
                // A first page with fewer than 20 rows means there is nothing more to load, so
                // loading more is switched off. The 20 matches the rows value sent in the request.
                if(res.mData.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                } else {
                    mListView.setCanLoadMore(true);
                }
            } else {
                // Later pages are appended to the list held by the adapter created for page 1.
                adpter.getInfos().addAll(res.mData.list);
                adpter.notifyDataSetChanged();
                if (res.mData.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                }
            }
        } else {
            // A failed page load steps back one page, for example from 3 to 2, while a failed
            // refresh restores the page saved in onRefresh.
            if(isPageLoad) {
                isPageLoad = false;
                page --;
            } else {
                page = prevPage;
            }
            App.showToast(res.getErrMsg());
            // This exact server message also sends the user to login after the toast.
            if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                CommonUtils.doLogin();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClickRight(View v) {
        if (v.getId() == R.id.header_right_button) {
            if(mCustomListRes == null) return;

            // The popup is built once, with the current request as its defaults. Its callback
            // swaps in the filtered request and starts a refresh, and onRefresh then sets page and
            // rows on that new request.
            if (pop == null) {
                pop = new AdCoAppListPop(mAc, 1, mCustomListRes);
                pop.setAnimationStyle(R.style.AnimationRightFade);
                pop.setOnDismissListener(this);
                pop.setDefaultData(mReq);
                pop.setAdCoAppCallBack(new AdCoAppListPop.AdCoAppCallBack() {
                    @Override
                    public void filterReq(AdCoAppListReq req) {
                        mReq = req;
                        mListView.refreshing();
                    }
                });
            }
            pop.setBackgroundAlpha(0.6f);
            pop.showAsDropDown(mAc.getMainV(), xoff, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdCoAppListRes.AdCoAppSubData info = adpter.getItem(position);
        mAc.startActivity(AdCoAppInfoActivity.getLaunchIntent(mAc, info.id));
    }

    @Override
    public View getView() {
        return mMainV;
    }

    @Override
    public void onDismiss() {
        // Restores full background opacity after the 0.6 dimming applied when the popup was shown.
        pop.setBackgroundAlpha(1.0f);
    }

    private void getIncomeCustomList() {
        CurrentCustomerListReq req = new CurrentCustomerListReq();
        req.type = "customer";
        req.status = "1";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                CurrentCustomerListRes res = (CurrentCustomerListRes) response;
                if (res.isSuccess()) {
                    mCustomListRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }
}
