/*
 * Builds the paged, pull-to-refresh list of income records inside IncomeReportActivity, with a
 * filter popup opened from the header's right button. Construction starts three lookups
 * (applicants, income types, customers); their results are kept, and the popup opens only after
 * all three have succeeded. One NewIncomeListReq is shared by everything. Refresh and page loads
 * set its page and rows, and the filter callback overwrites its filter fields before asking for a
 * refresh. onCompleted replaces or appends rows and treats a reply with fewer than 20 rows as the
 * last page. On failure it rolls the page number back. The isRefresh and isPageLoad flags keep a
 * second query from starting while one is in flight.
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
import com.dranorex.finwork.activity.message.MyNewIncomeAdpter;
import com.dranorex.finwork.activity.message.NewIncomeInfoActivity;
import com.dranorex.finwork.model.net.GetApprovalListReq;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetIncomeApplyPersonListReq;
import com.dranorex.finwork.model.net.GetIncomeApplyPersonListRes;
import com.dranorex.finwork.model.net.GetIncomeCustomListReq;
import com.dranorex.finwork.model.net.GetIncomeCustomListRes;
import com.dranorex.finwork.model.net.NewIncomeListReq;
import com.dranorex.finwork.model.net.NewIncomeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.NewIncomePop;

public class IcAllListVH extends CommonVH implements AdapterView.OnItemClickListener,
                            OnPtrRefreshListener,OnPtrPageListener, ServerListener,
                            PopupWindow.OnDismissListener{
    private PtrPageListView mListView;
    private View mMainV;
    private IncomeReportActivity mAc;
    protected MyNewIncomeAdpter adpter;
    /**
     * The page last requested, starting from 1; onCompleted uses it to choose between replacing
     * and appending rows.
     */
    protected int page=1;
    /**
     * The page number before a refresh, restored if that refresh fails.
     */
    private int prevPage=1;
    /**
     * Set when a query starts and cleared in onCompleted; while either is set, new refresh or
     * page-load requests are ignored.
     */
    protected boolean isRefresh,isPageLoad;
    private NewIncomePop pop;
    private GetIncomeCustomListRes mCustomListRes;
    private GetIncomeApplyPersonListRes mApplyPersonRes;
    private GetClassTypeRes mTypeRes;
    /**
     * The single query object shared by paging, refresh and the filter popup, which also takes it
     * as its default state.
     */
    private NewIncomeListReq req = new NewIncomeListReq();
    private int xoff;//筛选弹框位置在屏幕的哪里
    /**
     * Request code that lets onActivityResult tell a returning detail screen from other results.
     */
    private static final int REQUSET_INFO=1000;
    public IcAllListVH(IncomeReportActivity ac) {
        mAc=ac;
        // initView must run first, because initData calls refreshing on the list view it creates.
        initView();
        initData();
    }

    private void initView(){
        mMainV = View.inflate(mAc, R.layout.item_ic_all_list,null);
        mListView = (PtrPageListView)mMainV.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(mAc,"没有收入列表"));
    }

    @Override
    public View getView() {
        return mMainV;
    }

    private void initData() {
        getIncomeApplyPersonList();
        getIncomeTypeList();
        getIncomeCustomList();
        // Default filter of type 1 and the ALL amount type, set before the first refresh so the
        // first query carries it.
        req.type = 1;
        req.amountTypeIds.add("ALL");
        mListView.refreshing();
        // The horizontal offset used to place the filter popup.
        xoff = ViewUtils.calWidthAndHeight(mAc);
    }
    private void getIncomeApplyPersonList(){
        GetIncomeApplyPersonListReq req = new GetIncomeApplyPersonListReq();
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetIncomeApplyPersonListRes res= (GetIncomeApplyPersonListRes) response;
                // Only a successful reply is stored. A failure leaves the field null, and
                // onClickRight then does not open the filter popup.
                if (res.isSuccess()) {
                    mApplyPersonRes=res;
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }
    private void getIncomeTypeList(){
        GetClassTypeReq req2 = new GetClassTypeReq();
        // The same class-type request serves different lists; this value picks the income amount
        // types.
        req2.classType = "INCOME_AMOUNT_TYPE_LIST";
        NetworkTool.getInstance().generalServe60s(req2, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res= (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mTypeRes=res;
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }
    private void getIncomeCustomList(){
        GetIncomeCustomListReq req = new GetIncomeCustomListReq();
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetIncomeCustomListRes res= (GetIncomeCustomListRes) response;
                if (res.isSuccess()) {
                    mCustomListRes=res;
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onClickRight(View v) {
        if(v.getId()== R.id.header_right_button){
            // The popup needs all three lookups, so it stays closed until every one has returned
            // successfully.
            if(mApplyPersonRes!=null&&mTypeRes!=null&&mCustomListRes!=null){
                // The popup is built once and reused, so setDefaultData and the callback are
                // attached only on the first open.
                if(pop==null){
                    pop = new NewIncomePop(mAc, 1,mApplyPersonRes,mTypeRes,mCustomListRes);
                    pop.setAnimationStyle(R.style.AnimationRightFade);
                    pop.setOnDismissListener(this);
                    pop.setDefaultData(req);
                    pop.setPayCallBack(new NewIncomePop.ShouldPayCallBack() {
                        @Override
                        public void filterReq(GetApprovalListReq filterReq) {
                            // The chosen filter fields are copied into the shared request, and the
                            // refresh then runs the query again with them. amountTypeIds takes the
                            // filter's list itself.
                            req.page=""+page;
                            req.rows="20";
                            req.startTime=filterReq.startTime;
                            req.endTime=filterReq.endTime;
                            req.id=filterReq.id;
                            req.status=filterReq.status;
                            req.amountTypeIds=filterReq.amountTypeIds;
                            req.amountTypeGrade=filterReq.amountTypeGrade;
                            req.applyWorkerIds=filterReq.applyWorkerIds;
                            req.customers=filterReq.customers;
                            mListView.refreshing();
                        }
                    });
                }
                // Dims the background while the popup is shown; onDismiss sets it back to full
                // opacity.
                pop.setBackgroundAlpha(0.6f);
                pop.showAsDropDown(mAc.getMainV(),xoff,0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list reloads only when the detail screen opened from this list returns RESULT_OK.
        if (resultCode==Activity.RESULT_OK&&requestCode==REQUSET_INFO)
            mListView.refreshing();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        NewIncomeListRes.ListInfo info=adpter.getItem(i);
        NewIncomeInfoActivity.mAc=mAc;
        // Opened for result so that a detail screen finishing with RESULT_OK reloads the list.
        mAc.startActivityForResult(NewIncomeInfoActivity.getLaunchIntent(mAc,info.id),REQUSET_INFO);
    }

    @Override
    public void onDismiss() {
        pop.setBackgroundAlpha(1f);
    }

    @Override
    public void onPageLoad() {
        // Ignored while any query is running. Otherwise it moves to the next page, for example
        // from 2 to 3, and onCompleted moves it back if the query fails.
        if (isRefresh||isPageLoad) return;
        page++;
        req.page=""+page;
        req.rows="20";
        isPageLoad=true;
        queryList();
    }

    @Override
    public void onRefresh() {
        if (isRefresh||isPageLoad) return;
        // Remembers the current page, so a failed refresh from page 4 returns page to 4 instead of
        // leaving it at 1.
        prevPage=page;
        page=1;
        req.page=""+page;
        req.rows="20";
        isRefresh=true;
        queryList();
    }
    protected void queryList(){
        // This object is the listener, so every list reply, whether from refresh or paging,
        // arrives in onCompleted.
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        // isRefresh is cleared on any reply, but isPageLoad only on the success or failure branch
        // below.
        if (isRefresh)
            isRefresh=false;
        mListView.onRefreshComplete();
        NewIncomeListRes res = (NewIncomeListRes)response;
        if (res.isSuccess()) {
            if (isPageLoad)
                isPageLoad=false;
            // Page 1 replaces the adapter with a new one, while later pages append to the current
            // one.
            if (page==1){
                adpter = new MyNewIncomeAdpter(res.data.list);
                mListView.setAdapter(adpter);
                // A short page means there is nothing more. For example, 13 rows turn off
                // load-more, while exactly 20 leave it on, so the next request may return no rows.
                if (res.data.list.size()<20){
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                }else {
                    mListView.setCanLoadMore(true);
                }
            }else {
                // Adds the new rows to the adapter's own list and redraws it.
                adpter.getInfos().addAll(res.data.list);
                adpter.notifyDataSetChanged();
                if (res.data.list.size()<20){
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                }
            }
        }else {
            // A failed page load moves back one page, for example from 3 to 2. A failed refresh
            // restores the page saved in onRefresh.
            if (isPageLoad){
                isPageLoad=false;
                page--;
            }else {
                page=prevPage;
            }
            App.showToast(res.getErrMsg());
            // This exact permission-error message sends the user to log in again.
            if(TextUtils.equals(res.getErrMsg(),"该用户无此权限"))
                CommonUtils.doLogin();
        }
    }
}
