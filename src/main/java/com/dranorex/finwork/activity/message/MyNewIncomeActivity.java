/*
 * Shows a paged, pull-to-refresh list of income records whose scope comes from the int extra
 * stored under TYEPE: 1 and 4 each get their own title, and any other value, including the default
 * 0, gets the initiated-by-me title. onCreate reads that extra, initView builds the header and
 * list, and initData starts the lookups that feed the filter popup and sends the first list query.
 * Refresh, page load, the filter callback and a successful return from the detail screen all
 * change the one shared req and send it through queryList. The replies arrive in onCompleted,
 * while page, prevPage, isRefresh and isPageLoad record which kind of load is pending.
 */
package com.dranorex.finwork.activity.message;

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
import com.dranorex.finwork.base.BaseActivity;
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

/**
 * @info 我的申请-新收入列表
 **/
public class MyNewIncomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnPtrRefreshListener,
        OnPtrPageListener, ServerListener, PopupWindow.OnDismissListener {
    /**
     * Header helper; the lookup callbacks later use it to add the filter button on the right.
     */
    protected BackHeaderHelper mHelper;
    private PtrPageListView mListView;
    /**
     * 1:全部收入  4:抄送给我的收入  其他:我发起的收入
     */
    private int type;

    /**
     * Set while a first-page or next-page query is pending; onRefresh and onPageLoad both return
     * early while either flag is set, so those two never overlap.
     */
    protected boolean isPageLoad;
    protected boolean isRefresh;
    private View mainV;
    private NewIncomePop pop;
    /**
     * Request code for the detail screen, matched again in onActivityResult.
     */
    private static final int REQUSET_INFO = 1000;

    private static final String TYEPE = "type";
    public static final String SHOULD_PAY_DATA = "should_pay_data";
    public static final String RE_ID = "re_id";

    /**
     * 获取收入人列表res
     */
    private GetIncomeApplyPersonListRes mApplyPersonRes;
    /**
     * 获取收入类型列表res
     */
    private GetClassTypeRes mTypeRes;
    /**
     * 获取客户列表res
     */
    private GetIncomeCustomListRes mCustomListRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apply_new_income_list);
        // The field still holds 0 at this point, so an Intent from the one-argument
        // getLaunchIntent falls back to 0 and shows the initiated-by-me list.
        type = getIntent().getIntExtra(TYEPE, type);
        initView();
        initData();
    }

    protected void initView() {
        String title = "";
        if (type == 1) {
            title = "全部收入";
        } else if (type == 4) {
            title = "抄送给我的收入";
        } else {
            title = "我发起的收入";
        }
        mHelper = BackHeaderHelper.init(this).setTitle(title);
        mListView = findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mListView.setEmptyView(new EmptyView(this, "没有收入列表"));
        mainV = findViewById(R.id.main);
    }

    protected void initData() {
        // Only types 1 and 4 fetch the applicant list; the filter button waits for every lookup
        // its type needs, so type 0 waits for two and types 1 and 4 wait for three.
        if (type == 1 || type == 4) {
            //我发起的列表无人员查询
            getIncomeApplyPersonList();//获取收入人列表
        }
        getIncomeTypeList();//获取收入类型列表
        getIncomeCustomList();//获取客户列表
        // amountTypeIds starts with the single entry ALL; the filter callback later replaces the
        // whole list with its own.
        req.type = type;
        req.amountTypeIds.add("ALL");
        onRefresh();
        // Computed once here and used as the horizontal offset whenever the filter popup is shown.
        xoff = ViewUtils.calWidthAndHeight(this);
    }


    protected int page = 1;
    /**
     * Holds the page number from before a reset to 1, so a failed first-page reply can put it
     * back.
     */
    private int prevPage = 1;
    private NewIncomeListReq req = new NewIncomeListReq();

    @Override
    public void onRefresh() {
        if (isRefresh || isPageLoad) {
            return;
        }
        showProgress("正在加载数据请稍等");
        // Example: on page 3 a refresh sets prevPage to 3 and page to 1; if the reply fails,
        // onCompleted restores page 3, so the next page load asks for page 4.
        prevPage = page;
        page = 1;
        req.page = page + "";
        // The page size is always 20, the same number onCompleted compares the row count against
        // to detect the last page.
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
        // The page advances before the query is sent; a failed reply decrements it so the same
        // page is requested again next time.
        page++;
        req.page = page + "";
        req.rows = "20";
        isPageLoad = true;
        queryList();
    }

    protected void queryList() {
        // This activity is the listener, so the list reply comes back to its onCompleted.
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    protected MyNewIncomeAdpter adpter;

    @Override
    public void onCompleted(BaseResponse response) {
        dismissProgress();
        // isRefresh is cleared whatever the outcome, while isPageLoad is cleared separately in the
        // success and failure branches.
        if (isRefresh) {
            isRefresh = false;
        }
        mListView.onRefreshComplete();
        NewIncomeListRes res = (NewIncomeListRes) response;
        if (res.isSuccess()) {
            if (isPageLoad) {
                isPageLoad = false;
            }
            // A first page replaces the adapter and drops older rows; later pages are appended to
            // the existing adapter's list. Fewer than 20 rows marks the last page, so a reply of
            // 13 rows turns off load-more and shows the footer.
            if (page == 1) {
                adpter = new MyNewIncomeAdpter(res.data.list);
                mListView.setAdapter(adpter);
                if (res.data.list.size() < 20) {
                    mListView.setShowFooterOnLastPage(true);
                    mListView.setCanLoadMore(false);
                } else {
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
            // Rolls back the page number: a failed page load steps back one page, and a failed
            // first-page load restores prevPage.
            if (isPageLoad) {
                isPageLoad = false;
                page--;
            } else {
                page = prevPage;
            }
            App.showToast(res.getErrMsg());
            // When the failure message equals this fixed text, CommonUtils.doLogin is called after
            // the toast.
            if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                CommonUtils.doLogin();
            }
        }
    }

    private int xoff;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            // The popup is built on the first tap from the lookup results held at that moment, and
            // later taps reuse it; for type 0 the applicant result is still null here.
            if (pop == null) {
                pop = new NewIncomePop(this, type, mApplyPersonRes, mTypeRes, mCustomListRes);
                pop.setAnimationStyle(R.style.AnimationRightFade);
                pop.setOnDismissListener(this);
                pop.setDefaultData(req);
                pop.setPayCallBack(new NewIncomePop.ShouldPayCallBack() {
                    @Override
                    public void filterReq(GetApprovalListReq info) {
                        showProgress("正在加载数据请稍等");
                        prevPage = page;
                        page = 1;
                        isRefresh = true;
                        req.page = page + "";
                        req.rows = "20";
                        req.startTime = info.startTime;
                        req.endTime = info.endTime;
                        req.id = info.id;
                        req.status = info.status;
                        req.amountTypeIds = info.amountTypeIds;
                        req.amountTypeGrade = info.amountTypeGrade;
                        req.applyWorkerIds = info.applyWorkerIds;
                        req.customers = info.customers;
                        queryList();
                    }
                });
            }
            // Dims the background to 0.6 while the popup is shown; onDismiss sets it back to 1.
            pop.setBackgroundAlpha(0.6f);
            pop.showAsDropDown(mainV, xoff, 0);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewIncomeListRes.ListInfo info = adpter.getItem(position);
        NewIncomeInfoActivity.mAc = this;
        // Opens the detail for the tapped row; a RESULT_OK return triggers a reload in
        // onActivityResult.
        startActivityForResult(NewIncomeInfoActivity.getLaunchIntent(this, info.id), REQUSET_INFO);
    }


    /**
     * 获取收入人列表
     */
    private void getIncomeApplyPersonList() {
        GetIncomeApplyPersonListReq req = new GetIncomeApplyPersonListReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetIncomeApplyPersonListRes res = (GetIncomeApplyPersonListRes) response;
                if (res.isSuccess()) {
                    mApplyPersonRes = res;
                    // Each of the three lookup callbacks checks whether the others have already
                    // arrived, so whichever finishes last adds the filter button, in any order of
                    // arrival.
                    if (type == 1 || type == 4) {//整合列表需加载完所有列表才显示按钮，过滤条件多
                        if (mTypeRes != null && mCustomListRes != null) {
                            mHelper.setRightButton("筛选", MyNewIncomeActivity.this);
                        }
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * 获取 收入类型列表
     */
    private void getIncomeTypeList() {
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "INCOME_AMOUNT_TYPE_LIST";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mTypeRes = res;
                    // Type 0 never fetches applicants, so it needs only the customer list besides
                    // this one.
                    if (type == 0) {//我发起的列表无人员查询
                        if (mCustomListRes != null) {
                            mHelper.setRightButton("筛选", MyNewIncomeActivity.this);
                        }
                    } else { //其他列表需加载完所有列表才显示按钮
                        if (mCustomListRes != null && mApplyPersonRes != null) {
                            mHelper.setRightButton("筛选", MyNewIncomeActivity.this);
                        }
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * 获取客户列表
     */
    private void getIncomeCustomList() {
        GetIncomeCustomListReq req = new GetIncomeCustomListReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetIncomeCustomListRes res = (GetIncomeCustomListRes) response;
                if (res.isSuccess()) {
                    mCustomListRes = res;
                    if (type == 0) {//我发起的列表无人员查询
                        if (mTypeRes != null) {
                            mHelper.setRightButton("筛选", MyNewIncomeActivity.this);
                        }
                    } else { //其他列表需加载完所有列表才显示按钮
                        if (mApplyPersonRes != null && mTypeRes != null) {
                            mHelper.setRightButton("筛选", MyNewIncomeActivity.this);
                        }
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onDismiss() {
        pop.setBackgroundAlpha(1f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result is ignored; the reload starts at page 1 and keeps the current filters
        // in req.
        if (resultCode == RESULT_OK && requestCode == REQUSET_INFO) {
            showProgress2("正在重新刷新数据");
            prevPage = page;
            page = 1;
            req.page = page + "";
            req.rows = "20";
            isRefresh = true;
            queryList();
        }
    }

    /**
     * No type extra is added, so the screen falls back to type 0.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, MyNewIncomeActivity.class);
    }

    public static Intent getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, MyNewIncomeActivity.class);
        intent.putExtra(TYEPE, type);
        return intent;
    }
}
