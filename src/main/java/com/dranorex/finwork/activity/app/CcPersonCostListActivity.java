/*
 * Shows a paged list of expense records fetched from the server, with all filter fields held in
 * one reusable request object, mReq. onCreate sets default filters, asks for the amount type list
 * and starts the first refresh; the filter button is added only after that type list arrives.
 * onRefresh and onPageLoad set the page number and a busy flag, then call queryList. queryList
 * sends mReq, and its callback clears the flags, rolls the page back on failure and hands rows to
 * showProcessList. Confirming the filter popup copies its choices into mReq and refreshes, and an
 * OK result from a detail screen refreshes too.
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
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CcPersonCostListReq;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.QueryProcessPageListReq;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.FilterPopWindowForProcess;

/**
 * 抄送给我的支出
 */
public class CcPersonCostListActivity extends BaseActivity implements OnPtrRefreshListener, OnPtrPageListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private BackHeaderHelper mHelper;
    private View main;
    private FilterPopWindowForProcess popupWindow;
    /**
     * X offset for the filter popup's drop-down, taken from ViewUtils.calWidthAndHeight in
     * initData.
     */
    private int xoff;//弹出窗口X坐标偏移量
    /**
     * Used only to build the filter popup; it stays null until the type request succeeds, and that
     * is also when the filter button is added.
     */
    private GetClassTypeRes mTypeRes;//网络获取支出和收入类型

    /**
     * isPageLoad and isRefresh mark a request in flight; while either is true, both onRefresh and
     * onPageLoad return without sending.
     */
    private boolean isPageLoad;
    private boolean isRefresh;
    private int page = 1;
    /**
     * Page that was shown before the last refresh, restored when that refresh fails.
     */
    private int prevPage = 1;

    private PtrPageListView mListView;//列表
    private ProcessListByOperatedAdapter mAdapter;//适配器

    /**
     * One request object is reused for every list call; filter fields persist between calls, and
     * only page and rows are rewritten each time.
     */
    private CcPersonCostListReq mReq = new CcPersonCostListReq();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccpersoncostlist);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("抄送给我的支出");
        main = findViewById(R.id.main);

        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        ViewUtils.setOnItemClickListener(mListView.getRefreshableView(), this);

        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有转账结果的支出"));
    }

    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(this);

        // 初始化部分条件
        mReq.state = "904";
        // Together with state, these match the defaults passed to the popup in onClick, so the
        // first list and a newly built popup agree.
        mReq.authType = "3";
        mReq.purpose = "2";

        getPayTypeList();//获取支出和收入类型
        onRefresh();//列表请求
    }

    private void getPayTypeList() {
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "AMOUNT_TYPE";
        // On success the types are stored and the 筛选 button is added, wired to onClick. On failure
        // the server message is shown, and the no-permission message sends the user to login, the
        // same check queryList makes.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mTypeRes = res;
                    mHelper.setRightButton("筛选", CcPersonCostListActivity.this);
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }


    @Override
    public void onRefresh() {// 列表刷新
        if (isRefresh || isPageLoad) {
            return;
        }

        // The progress dialog is dismissed in queryList's callback for both outcomes.
        showProgress("正在加载数据请稍等");
        {
            // Example: on page 3, a refresh saves prevPage = 3 and asks for page 1; if it fails,
            // queryList puts page back to 3, so the next onPageLoad asks for page 4.
            prevPage = page;
            page = 1;
            mReq.page = page + "";
            // A page size of 20 must match the size check in showProcessList that decides whether
            // more pages exist.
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
            // page is raised before the request; a failed response lowers it again, so the same
            // page is asked for on the next scroll.
            page++;
            mReq.page = page + "";
            mReq.rows = "20";
            isPageLoad = true;
        }
        queryList();
    }

    private void queryList() {//支出列表请求
        NetworkTool.getInstance().generalServe60s(mReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The pull indicator and progress are stopped first, so they end in either
                // outcome. isRefresh is cleared here and isPageLoad in each branch below, so after
                // any response both flags are false and new loads are allowed.
                mListView.onRefreshComplete();
                dismissProgress();
                if (isRefresh) {
                    isRefresh = false;
                }
                QueryProcessPageListRes res = (QueryProcessPageListRes) response;
                if (res.isSuccess()) {
                    if (isPageLoad) {
                        isPageLoad = false;
                    }
                    showProcessList(res);
                } else {
                    if (isPageLoad) {
                        isPageLoad = false;
                        // A failed page load undoes the increment from onPageLoad; a failed
                        // refresh restores the page saved in prevPage instead.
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

    private void showProcessList(QueryProcessPageListRes res) {
        // Page 1 means a refresh, so a new adapter replaces all rows. Later pages append to the
        // existing adapter, which exists because page 1 loaded first.
        if (page == 1) {
            mAdapter = new ProcessListByOperatedAdapter(this, res.list);
            mListView.setAdapter(mAdapter);
            // Fewer than 20 rows is taken as the last page: 7 rows shows the end footer and stops
            // further onPageLoad calls, while exactly 20 rows keeps loading enabled.
            if (res.list.size() < 20) {
                mListView.setShowFooterOnLastPage(true);
                mListView.setCanLoadMore(false);
            } else {
                mListView.setCanLoadMore(true);
            }
        } else {
            mAdapter.addDataList(res.list);
            // An appended full page leaves load-more as it was, already enabled by page 1.
            if (res.list.size() < 20) {
                mListView.setShowFooterOnLastPage(true);
                mListView.setCanLoadMore(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//列表点击
        // position indexes the adapter built in showProcessList. The detail screen opens with the
        // row's authid, and its result returns to onActivityResult under REQUEST_CODE_ITEM.
        Intent intent = ProcessInfoActivity.getLaunchIntent(this, mAdapter.getItem(position).authid, "记账支出详情");
        startActivityForResult(intent, REQUEST_CODE_ITEM);
    }


    private static final int REQUEST_CODE_ITEM = 100;

    @Override
    public void onClick(final View v) {//筛选按钮点击
        if (v.getId() == R.id.header_right_button) {
            // The popup is built once and reused, so its selections survive between openings.
            // Building it needs mTypeRes, which is set before the button that calls this exists.
            if (popupWindow == null) {
                popupWindow = new FilterPopWindowForProcess(this, 8009, mTypeRes);
                popupWindow.hideColl();
                // 默认筛选条件
                popupWindow.setDefaultDate("3", "904", "", "2");
                popupWindow.setValues("3", "904", null, "2", "0");
                popupWindow.setValueType(new QueryProcessPageListReq());
            }
            popupWindow.setAnimationStyle(R.style.AnimationRightFade);
            popupWindow.setBackgroundAlpha(this, 0.6f);
            popupWindow.showAsDropDown(main, xoff, 0);

            // The callback is set on every opening and replaces the previous one.
            popupWindow.setCallback(new FilterPopWindowForProcess.Callback() {
                @Override
                public void onCollectioneButtonClick(boolean isChange) {

                }

                @Override
                public void onSureButtonClick(QueryProcessPageListReq req) {
                    // Confirming copies each chosen filter into mReq and refreshes from page 1. If
                    // a load is already running, onRefresh returns early, but the new filters stay
                    // in mReq for the next request.
                    mReq.state = req.state;
                    mReq.startDate = req.startDate;
                    mReq.workerId = req.workerId;
                    mReq.authType = req.authType;
                    mReq.transId = req.transId;
                    mReq.purpose = req.purpose;
                    mReq.grade = req.grade;
                    mReq.capitalId = req.capitalId;
                    onRefresh();
                }

            });
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//详情返回后刷新列表，或填入所选申请人
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act. A detail screen refreshes the list. Request code 7000
        // carries a chosen applicant, which is passed into the popup only when the popup exists
        // and both name and id are non-empty.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ITEM) {
                onRefresh();
            } else if (requestCode == 7000) {
                String name = ChooseApplicantByCompanyActivity.getUserNameIntent(data);
                String userId = ChooseApplicantByCompanyActivity.getUserIdIntent(data);
                if (popupWindow != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(userId)) {
                    popupWindow.setApplicationData(name, userId);
                }
            }
        }
    }

    /**
     * The screen takes no extras; all filters start from initData.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, CcPersonCostListActivity.class);
        return intent;
    }

}
