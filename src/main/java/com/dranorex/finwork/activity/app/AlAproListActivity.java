/*
 * Shows a paged, pull-to-refresh list of income approvals fetched with a GetApprovalListReq
 * flagged as confirmed, and opens a detail screen for a tapped row. A single shared request object
 * is changed by first-page refresh, next-page loading, the filter popup and the return from the
 * detail screen. Every list reply arrives in onCompleted, which uses page, prevPage and the
 * isRefresh/isPageLoad flags to decide whether to replace the adapter, append to it or roll the
 * page number back. Three lookup requests started at creation supply the popup's choices and
 * decide when the filter header button appears.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.message.ApprovalIncomeAdapter;
import com.dranorex.finwork.activity.message.NewIncomeInfoActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetApprovalListReq;
import com.dranorex.finwork.model.net.GetApprovalListRes;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetIncomeApplyPersonListReq;
import com.dranorex.finwork.model.net.GetIncomeApplyPersonListRes;
import com.dranorex.finwork.model.net.GetIncomeCustomListReq;
import com.dranorex.finwork.model.net.GetIncomeCustomListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.NewIncomePop;

/**
 * @description 已被我审批的收入
 */
public class AlAproListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnPtrRefreshListener, OnPtrPageListener, ServerListener, PopupWindow.OnDismissListener {


    protected BackHeaderHelper mHelper;

    private PtrPageListView mListView;
    protected ApprovalIncomeAdapter adpter;

    /**
     * Number of the page most recently requested; page 1 means the list is rebuilt rather than
     * appended to.
     */
    protected int page = 1;
    /**
     * Page number saved just before a reset to page 1, and restored when that first-page request
     * fails.
     */
    private int prevPage = 1;

    private NewIncomePop pop;
    /**
     * Horizontal offset for the filter popup, computed once in initData.
     */
    private int xoff;
    private View mainV;

    /**
     * One request reused for every list query: paging fields are rewritten before each send, while
     * filter fields stay from one query to the next.
     */
    private GetApprovalListReq req = new GetApprovalListReq();

    /**
     * Set while a first-page or next-page request is in flight; onRefresh and onPageLoad return
     * early if either is set, so they never overlap each other.
     */
    protected boolean isRefresh;
    protected boolean isPageLoad;

    /**
     * Request code for the detail screen; a RESULT_OK reply carrying it reloads the first page.
     */
    private static final int REQUSET_INFO = 1000;

    // 申请人
    private GetIncomeApplyPersonListRes mApplyPersonRes;
    // 类型
    private GetClassTypeRes mTypeRes;
    // 客户
    private GetIncomeCustomListRes mCustomListRes;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apply_new_income_list);
        initView();
        initData();
    }

    protected void initView()
    {
        mHelper = BackHeaderHelper.init(this).setTitle("已被我审批的收入");
        mListView = findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(this, "没有收入列表"));

        mainV = findViewById(R.id.main);
    }

    protected void initData()
    {

        // The three lookups run alongside the list query, and each callback checks which other
        // results are already stored before adding the filter button.
        getIncomeApplyPersonList();
        getIncomeTypeList();
        getIncomeCustomList();

        // Query defaults set before the first refresh; amountTypeIds starts with the single entry
        // ALL, and the popup may later replace the whole list.
        req.confirmed = "1";
        req.amountTypeIds.add("ALL");

        onRefresh();

        xoff = ViewUtils.calWidthAndHeight(this);
    }


    @Override
    public void onRefresh()
    {
        // Ignore pull-to-refresh while any load is pending, so a late reply cannot be read against
        // the wrong page number.
        if (isRefresh || isPageLoad)
        {
            return;
        }

        showProgress("正在加载数据请稍等");
        // Remember the current page so that a failed refresh can return to it; for example, a
        // failed refresh from page 3 leaves page at 3 instead of 1.
        prevPage = page;
        page = 1;
        req.page = "" + page;
        req.rows = "20";
        isRefresh = true;
        queryList();
    }

    @Override
    public void onPageLoad()
    {
        if (isRefresh || isPageLoad)
        {
            return;
        }
        showProgress("正在加载数据请稍等");
        // Pre-increment so the query asks for the next page, e.g. page 2 becomes 3 and req.page
        // becomes "3"; onCompleted undoes the increment if the request fails.
        req.page = "" + (++page);
        req.rows = "20";
        isPageLoad = true;
        queryList();
    }

    protected void queryList()
    {
        NetworkTool.getInstance().generalServe60s(req,
                mModel, this);
    }

    @Override
    public void onCompleted(BaseResponse response)
    {
        dismissProgress();
        if (isRefresh)
        {
            isRefresh = false;
        }
        // Stop the pull indicator whether the reply succeeded or not.
        mListView.onRefreshComplete();
        GetApprovalListRes res = (GetApprovalListRes) response;
        if (res.isSuccess())
        {
            if (isPageLoad)
            {
                isPageLoad = false;
            }
            {
                // After a refresh or filter, page is still 1, so a new adapter replaces all old
                // rows; any later page is appended to the existing adapter.
                if (page == 1)
                {
                    adpter = new ApprovalIncomeAdapter(res.data.list);
                    adpter.setType(1);
                    mListView.setAdapter(adpter);
                    // A reply shorter than the 20 requested rows is treated as the last page: for
                    // example, 13 rows disables load-more and shows the end footer.
                    if (res.data.list.size() < 20)
                    {
                        mListView.setShowFooterOnLastPage(true);
                        mListView.setCanLoadMore(false);
                    }
                    else
                    {
                        mListView.setCanLoadMore(true);
                    }
                }
                else
                {
                    adpter.addDatas(res.data.list);
                    if (res.data.list.size() < 20)
                    {
                        mListView.setShowFooterOnLastPage(true);
                        mListView.setCanLoadMore(false);
                    }
                }
            }
        }
        else
        {
            // isRefresh was already cleared above, so isPageLoad alone tells which kind of load
            // failed and which page value to restore.
            if (isPageLoad)
            {
                isPageLoad = false;
                --page;
            }
            else
            {
                page = prevPage;
            }
            App.showToast(res.getErrMsg());
            // This exact server message sends the user back to login.
            if (TextUtils.equals(res.getErrMsg(), "该用户无此权限"))
            {
                CommonUtils.doLogin();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.header_right_button:
                // The popup is built once, with whichever lookup results are stored at that
                // moment, and reused on later taps so that its selections persist.
                if (pop == null)
                {
                    pop = new NewIncomePop(this, 3, mApplyPersonRes, mTypeRes, mCustomListRes);
                    pop.setAnimationStyle(R.style.AnimationRightFade);
                    pop.setOnDismissListener(this);
                    pop.setDefaultData(req);
                    pop.setPayCallBack(new NewIncomePop.ShouldPayCallBack()
                    {
                        @Override
                        public void filterReq(GetApprovalListReq req)
                        {
                            // Applying a filter starts a new first-page query: the popup's time
                            // range, id, status, type, grade, worker and customer fields are
                            // copied into the shared request, while rows and confirmed keep their
                            // current values.
                            showProgress("正在加载数据请稍等");
                            prevPage = page;
                            page = 1;
                            isRefresh = true;
                            AlAproListActivity.this.req.page = "" + page;
                            AlAproListActivity.this.req.startTime = req.startTime;
                            AlAproListActivity.this.req.endTime = req.endTime;
                            AlAproListActivity.this.req.id = req.id;
                            AlAproListActivity.this.req.status = req.status;
                            AlAproListActivity.this.req.amountTypeIds = req.amountTypeIds;
                            AlAproListActivity.this.req.amountTypeGrade = req.amountTypeGrade;
                            AlAproListActivity.this.req.applyWorkerIds = req.applyWorkerIds;
                            AlAproListActivity.this.req.customers = req.customers;

                            queryList();

                        }
                    });
                }
                // Dim the background while the popup shows; onDismiss restores full alpha.
                pop.setBackgroundAlpha(0.6f);
                pop.showAsDropDown(mainV, xoff, 0);
                break;

            default:
                break;
        }
    }

    private void getIncomeApplyPersonList()
    {
        GetIncomeApplyPersonListReq req = new GetIncomeApplyPersonListReq();

        // Stores the applicant list; the filter button is added here only if the type list has
        // already succeeded, otherwise the type callback adds it.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener()
        {

            @Override
            public void onCompleted(BaseResponse response)
            {
                GetIncomeApplyPersonListRes res = (GetIncomeApplyPersonListRes) response;
                if (res.isSuccess())
                {
                    mApplyPersonRes = res;
                    if (mTypeRes != null)
                    {
                        mHelper.setRightButton("筛选", AlAproListActivity.this);
                    }
                }
                else
                {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void getIncomeTypeList()
    {
        GetClassTypeReq req = new GetClassTypeReq();
        // Asks for the income amount type class list used by the filter popup.
        req.classType = "INCOME_AMOUNT_TYPE_LIST";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener()
        {

            @Override
            public void onCompleted(BaseResponse response)
            {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess())
                {
                    mTypeRes = res;

                    if (mApplyPersonRes != null)
                    {
                        mHelper.setRightButton("筛选", AlAproListActivity.this);
                    }
                }
                else
                {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void getIncomeCustomList()
    {
        GetIncomeCustomListReq req = new GetIncomeCustomListReq();

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener()
        {

            @Override
            public void onCompleted(BaseResponse response)
            {
                GetIncomeCustomListRes res = (GetIncomeCustomListRes) response;
                if (res.isSuccess())
                {
                    mCustomListRes = res;
                    // Runs the same button setup as the other two callbacks, but only when both of
                    // their results are already stored.
                    if (mApplyPersonRes != null && mTypeRes != null)
                    {
                        mHelper.setRightButton("筛选", AlAproListActivity.this);
                    }
                }
                else
                {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        GetApprovalListRes.Info item = adpter.getItem(position);
        // Gives the detail screen a static reference to this activity before launching it for a
        // result.
        NewIncomeInfoActivity.mAc = this;
        startActivityForResult(NewIncomeInfoActivity.getLaunchIntent(this, item.id), REQUSET_INFO);
    }

    @Override
    public void onDismiss()
    {
        pop.setBackgroundAlpha(1f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQUSET_INFO)
            {
                // Reloads page 1 with the current filters, using the same paging reset as
                // onRefresh but without its in-flight guard.
                showProgress2("正在重新刷新数据");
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
     * The launch intent carries no extras; all query defaults are set in initData.
     */
    public static Intent getLaunchIntent(Context context)
    {
        Intent intent = new Intent(context, AlAproListActivity.class);
        return intent;
    }
}
