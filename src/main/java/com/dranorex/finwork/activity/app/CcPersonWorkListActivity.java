/*
 * Lists office affairs copied to the user, paged from the server, with a filter popup whose
 * choices are merged into one reusable request, mReq. onCreate sets fixed filter values, asks for
 * the affair type list and starts the first refresh; the filter button is added only once the type
 * list arrives. onRefresh and onPageLoad set the page and a busy flag, then call queryList.
 * queryList sends mReq, and its callback clears the flags, rolls the page back on failure and
 * passes rows to showWorkList. Confirming the popup copies its fields into mReq through
 * getApplyApproval and refreshes, and detail screens that return OK also refresh.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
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
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CcPersonWorkListReq;
import com.dranorex.finwork.model.net.GetOfficeListReq;
import com.dranorex.finwork.model.net.GetOfficeListRes;
import com.dranorex.finwork.model.net.GetOfficeTypeListReq;
import com.dranorex.finwork.model.net.GetOfficeTypeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.FilterPopWindowForWork;

import java.util.ArrayList;

/**
 * 抄送给我的事务
 */
public class CcPersonWorkListActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, OnPtrPageListener, View.OnClickListener {

    private BackHeaderHelper mHeaderHelper;
    private View main;
    private FilterPopWindowForWork popupWindow;
    /**
     * X offset for showing the filter popup, from ViewUtils.calWidthAndHeight.
     */
    private int xoff;//弹出窗口X坐标偏移量
    /**
     * Replaced wholesale by the server list in getWorkType, and handed to the popup only when the
     * popup is first built in onClick.
     */
    private ArrayList<GetOfficeTypeListRes.List> lists = new ArrayList<>();//事务类型

    /**
     * While either flag is true, onRefresh and onPageLoad return without sending, so only one list
     * request runs at a time.
     */
    private boolean isPageLoad;
    private boolean isRefresh;

    private PtrPageListView mListView;//列表
    private WorkListByAllAdapter mAdapter;//适配器

    /**
     * Shared by every list request; filter fields persist, while page and rows are rewritten on
     * each call.
     */
    private CcPersonWorkListReq mReq = new CcPersonWorkListReq();
    private int page = 1;
    /**
     * Page that was shown before the last refresh, restored if that refresh fails.
     */
    private int prevPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccpersonworklist);
        initView();
        initData();
    }

    private void initView() {
        mHeaderHelper = BackHeaderHelper.init(this).setTitle("抄送给我的事务");
        main = findViewById(R.id.main);

        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        ViewUtils.setOnItemClickListener(mListView.getRefreshableView(), this);

        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有事务"));
    }

    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(this);
        mReq.approvalMode = "ALL";
        mReq.approvalProgress = "ALL";
        // This only sends the type request; the 筛选 button is added later from its callback.
        getWorkType();
        setInitValues();


        onRefresh();
    }

    /**
     * These four values match those given to mPopReq in onClick, so the list and a newly built
     * popup start from the same filters.
     */
    private void setInitValues() {
        mReq.approvalMode = "ALL";
        mReq.applyApproval = "ANDAPPROVAL";
        mReq.approvalProgress = "ALL";
        mReq.affairProgress = "ALL";
    }


    @Override
    public void onRefresh() {// 列表刷新
        if (isRefresh || isPageLoad) {
            return;
        }

        showProgress("正在加载数据请稍等");
        {
            // Example: on page 2, a refresh saves prevPage = 2 and asks for page 1; a failed
            // response puts page back to 2, so the next onPageLoad asks for page 3.
            prevPage = page;
            page = 1;
            mReq.page = page + "";
            // A page size of 20 must match the size checks in showWorkList.
            mReq.rows = "20";
            isRefresh = true;
        }
        queryList();
    }

    @Override
    public void onPageLoad() {//列表分页
        if (isRefresh || isPageLoad) {
            return;
        }

        showProgress("正在加载数据请稍等");
        {
            // page is raised before sending; the failure branch in queryList lowers it again.
            page++;
            mReq.page = page + "";
            mReq.rows = "20";
            isPageLoad = true;
        }
        queryList();
    }

    private void queryList() {//事务列表请求
        // These two are reset to ALL before every send; onSureButtonClick does not copy them, so
        // they stay ALL.
        mReq.approvalMode = "ALL";
        mReq.approvalProgress = "ALL";
        NetworkTool.getInstance().generalServe60s(mReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Both indicators are stopped before the result is checked. isRefresh is cleared
                // here and isPageLoad in both branches below, so after any response new loads are
                // allowed.
                mListView.onRefreshComplete();
                dismissProgress();
                if (isRefresh) {
                    isRefresh = false;
                }
                GetOfficeListRes res = (GetOfficeListRes) response;
                if (res.isSuccess()) {
                    if (isPageLoad) {
                        isPageLoad = false;
                    }

                    showWorkList(res);
                } else {
                    if (isPageLoad) {
                        isPageLoad = false;
                        // A failed page load undoes its increment; a failed refresh restores
                        // prevPage.
                        page--;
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

    private void showWorkList(GetOfficeListRes res) {
        // Page 1 replaces the adapter and all rows; later pages append to the adapter that page 1
        // created.
        if (page == 1) {
            mAdapter = new WorkListByAllAdapter(this, res.list);
            mListView.setAdapter(mAdapter);
            // Fewer than 20 rows marks the last page: 12 rows shows the end footer and turns off
            // load-more, while 20 rows keeps it on. Appended pages can only turn it off.
            if (res.list.size() < 20) {
                mListView.setShowFooterOnLastPage(true);
                mListView.setCanLoadMore(false);
            } else {
                mListView.setCanLoadMore(true);
            }
        } else {
            mAdapter.addDataList(res.list);
            if (res.list.size() < 20) {
                mListView.setShowFooterOnLastPage(true);
                mListView.setCanLoadMore(false);
            }
        }
    }

    private void getWorkType() {// 从服务器获取事务类型
        GetOfficeTypeListReq req = new GetOfficeTypeListReq();
        req.status = "2";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The response type is checked before the cast, unlike in queryList; a response of
                // any other type is ignored with no message.
                if (response instanceof GetOfficeTypeListRes) {
                    GetOfficeTypeListRes res = (GetOfficeTypeListRes) response;
                    if (res.isSuccess()) {
                        // On success the types are stored and the 筛选 button is added, bound to
                        // onClick. On failure the server message is shown, and the no-permission
                        // message leads to login.
                        lists = res.list;
                        mHeaderHelper.setRightButton("筛选", CcPersonWorkListActivity.this);
                    } else {
                        App.showToast(res.getErrMsg());
                        if (TextUtils.equals("该用户无此权限", res.getErrMsg())) {
                            CommonUtils.doLogin();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the row's detail by officeId; an OK result comes back under REQUEST_CODE_ITEM and
        // refreshes the list.
        Intent intent = WorkInfoActivity.getLaunchIntent(this, mAdapter.getItem(position).officeId, "事务详情");
        startActivityForResult(intent, REQUEST_CODE_ITEM);
    }


    private static final int REQUEST_CODE_ITEM = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ITEM) {
                onRefresh();
            } else if (requestCode == 7001) {
                String name = ChooseApplicantByCompanyActivity.getUserNameIntent(data);
                String userId = ChooseApplicantByCompanyActivity.getUserIdIntent(data);
                if (popupWindow != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(userId)) {
                    popupWindow.setApplicationDataForAply(name, userId);
                }
            } else if (requestCode == 7002) {
                String name = ChooseApplicantByCompanyActivity.getUserNameIntent(data);
                String userId = ChooseApplicantByCompanyActivity.getUserIdIntent(data);
                if (popupWindow != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(userId)) {
                    popupWindow.setApplicationDataForApprove(name, userId);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This listener is passed only to setRightButton, so there is no view id check. The popup
        // is built once with the type list and default filters and keeps its selections between
        // openings; the callback below is replaced on each opening.
        if (popupWindow == null) {
            popupWindow = new FilterPopWindowForWork(this, 8004);
            popupWindow.setLists(lists);
            popupWindow.hideColl();
            popupWindow.setDefaultDate("ALL", "ALL");
            GetOfficeListReq mPopReq = new GetOfficeListReq();
            mPopReq.approvalMode = "ALL";
            mPopReq.applyApproval = "ANDAPPROVAL";
            mPopReq.approvalProgress = "ALL";
            mPopReq.affairProgress = "ALL";
            popupWindow.setValues(mPopReq, "0");

        }
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);

        popupWindow.setCallback(new FilterPopWindowForWork.Callback() {
            @Override
            public void onCollectioneButtonClick(boolean isChange) {

            }

            @Override
            public void onSureButtonClick(GetOfficeListReq req) {
                // getApplyApproval sets applyApproval on the popup's request before its fields are
                // copied into mReq.
                GetOfficeListReq getOfficeListReq = getApplyApproval(req);
                mReq.applyApproval = getOfficeListReq.applyApproval;
                mReq.affairProgress = getOfficeListReq.affairProgress;

                // The list fields are cleared and refilled in place rather than reassigned, so
                // mReq keeps its own list objects.
                mReq.applyWorkerPhone.clear();
                mReq.applyWorkerPhone.addAll(getOfficeListReq.applyWorkerPhone);

                mReq.approvalWorkerPhone.clear();
                mReq.approvalWorkerPhone.addAll(getOfficeListReq.approvalWorkerPhone);

                mReq.applyStartTime = getOfficeListReq.applyStartTime;
                mReq.applyEndTime = getOfficeListReq.applyEndTime;
                mReq.approvalStartTime = getOfficeListReq.approvalStartTime;
                mReq.approvalEndTime = getOfficeListReq.approvalEndTime;
                mReq.officeTypeList.clear();
                mReq.officeTypeList.addAll(getOfficeListReq.officeTypeList);

                // The title keyword is set only around the onRefresh call and cleared right after,
                // so later page loads and refreshes from mReq send no keyword. If onRefresh
                // returns early because a load is running, the keyword is lost.
                mReq.likeTitle = getOfficeListReq.likeTitle;
                onRefresh();
                mReq.likeTitle = null;
            }

        });

    }

    /**
     * Changes applyApproval on the given object and returns that same object. Only the first entry
     * of each list is compared with the session userId. The applicant check runs first, so if the
     * userId is first in both lists the result is ANDAPPROVAL, and with both lists empty it is
     * also ANDAPPROVAL.
     */
    private GetOfficeListReq getApplyApproval(GetOfficeListReq req) {
        // 首个申请人是自己时用ANDAPPROVAL，首个审批人是自己时用ANDAPPLY，否则默认ANDAPPROVAL
        if (req.applyWorkerPhone.size() > 0 && App.getInstance().mSession.userId.equals(req.applyWorkerPhone.get(0))) {
            req.applyApproval = "ANDAPPROVAL";
            return req;
        } else if (req.approvalWorkerPhone.size() > 0 && App.getInstance().mSession.userId.equals(req.approvalWorkerPhone.get(0))) {
            req.applyApproval = "ANDAPPLY";
            return req;
        } else {
            req.applyApproval = "ANDAPPROVAL";
            return req;
        }

    }

    /**
     * The screen takes no extras; its starting filters come from initData.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, CcPersonWorkListActivity.class);
        return intent;

    }
}
