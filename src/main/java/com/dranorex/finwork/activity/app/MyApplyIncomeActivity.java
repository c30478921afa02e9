/*
 * Shows a pull-to-refresh, paged list of income or expense contracts in one of nine modes, chosen
 * by the integer "type" extra. onCreate reads that mode and the statistics flag, builds the views,
 * then initData either starts a query or first fetches the saved statistics entry, whose request
 * JSON is replayed through fromJson. onRefresh and onPageLoad pick one of six query methods by
 * type. The query methods read shared filter fields and mPage, record their request as JSON in
 * jsonStr and pass a successful response to showProcessList. The filter popup rewrites those
 * shared fields and reruns a query, and item clicks either return the chosen contract (types 8 and
 * 9) or open a detail screen.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.FetchExpendDetailsReq;
import com.dranorex.finwork.model.net.GetIncomeListReq;
import com.dranorex.finwork.model.net.GetIncomeListRes;
import com.dranorex.finwork.model.net.NeedMyApproveIncomeReq;
import com.dranorex.finwork.model.net.NeedMyApproveIncomeRes;
import com.dranorex.finwork.model.net.PayContractReq;
import com.dranorex.finwork.model.net.ProcessRelationListReq;
import com.dranorex.finwork.model.net.QueryCheckTextReq;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.model.net.QueryMyIncomeListReq;
import com.dranorex.finwork.model.net.QueryMyIncomeListRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.FilterPOPForFetchExpend;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 *  目前该类存放了收入相关类型的页面与支出相关类型的页面
 */
public class MyApplyIncomeActivity extends BaseActivity implements OnPtrRefreshListener, OnPtrPageListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Pull-to-refresh list whose scroll-to-end fires onPageLoad and whose pull fires onRefresh;
     * both are registered in initView.
     */
    private PtrPageListView mListView;
    /**
     * Rebuilt by showProcessList on every first-page result and appended to for later pages, so it
     * is null until the first successful query returns.
     */
    private ProcessListByMyAdapter mAdapter;
    private RadioGroup mRadioGroup;
    /**
     * Switch value copied from the first statistics entry; it reaches the filter popup only when
     * the popup is first created.
     */
    private String mStatisticsOnOff;
    private RadioButton mSearchDateButton;
    private RadioButton mSearchAuthtypeButton;

    private View main;
    private SearchProcessDateDialog mSearchDateDialog;
    private SearchProcessAuthtypeDialog mSearchAuthtypeDialog;
    private BackHeaderHelper backHeaderHelper;
    /**
     * Created lazily on the first filter click and then reused, so the request JSON and statistics
     * switch it receives are the ones current at that first click.
     */
    private FilterPOPForFetchExpend popupWindow;
    public static final String TYPE = "type";
    private static final String REQUEST_IS_COMMON_STATISTICS = "request_is_commom_statistics";
    private boolean isDefault = true;
    /**
     * Read from the launch intent with a default of 0. With 0, none of the query branches in
     * onRefresh or onPageLoad match.
     */
    private int type;                                                               // 1.收入合同（我发起的）,2.收入合同（已被我确认的),
    // 3.收入合同（查询全部的）,4.收入合同（银行流水）,5.支出合同（我发起的）,6:支出合同（已被我确认的）,7:支出合同（查询全部的），8：选择支出合同，9：选择收入合同
    private int xoff;
    private boolean isFromCommonStatisticsActivity = false;                         // 用来判断是否从常用统计查询过来的
    /**
     * Cleared when a query starts and set again in its callback, so onPageLoad does not advance
     * the page while a request is still in flight.
     */
    private boolean isCanLoadNextPage = true;
    /**
     * Page number saved just before a jump to the first page. If that first-page request fails, it
     * is restored so paging resumes where it was.
     */
    private int prevPage = 1;
    private boolean encryptionState;
    private boolean isCollectioneState;
    private String mRequestAuthtype = "3";
    private String mPurpose = "2";
    private String mRequestProcessId;
    private String mRequestYearMonth;
    private PromptDialog mPromptDialog;
    /**
     * Start bound of the date filter, shared by the popup, the statistics replay and every query
     * except the contract chooser; the empty string is sent as-is.
     */
    private String transDateBegin = "";
    private String transDateEnd = "";
    /**
     * Sent as status for types 2 and 6 but as progress for types 3 and 7, so its meaning depends
     * on the mode.
     */
    private String status = "0";
    /**
     * Keyword from the popup search box. Type 3 always sends it as incomeId; type 7 sends it as
     * costId only when it is non-empty.
     */
    private String incomeId = "";
    private String progress = "0";
    private static final int REQUEST_CODE_ENCRYPTION = 2001;
    private View updateView;
    private static final int REQUEST_CODE_ITEM = 100;
    private static final String UPDATE_INCOME = "update_income";
    public ContentObserver observer;
    private int payPage;
    private int payRow;

    /**
     * Rewritten by fromJson and by every query method except doQueryChoosePayContract, so it
     * always holds the most recent filterable request.
     */
    private String jsonStr;             // 存储请求，用于在常用统计中调用。


    /**
     * Index of the last clicked row, stored together with updateView after the detail screen is
     * launched.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_process_list_by_my);
        // The header height is the header dimension plus one px dimension, which is handed to
        // BaseActivity through setHeaderHeight.
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.activity_header_height) +
                getResources().getDimensionPixelSize(R.dimen.px_1);
        setHeaderHeight(headerHeight);
        type = getIntent().getIntExtra(TYPE, 0);
        xoff = ViewUtils.calWidthAndHeight(this);
        // True only for launches through the three-argument getLaunchIntent; it makes initData
        // skip the plain refresh and replay the saved statistics request instead.
        isFromCommonStatisticsActivity = getIntent().getBooleanExtra(REQUEST_IS_COMMON_STATISTICS, false);
        // initView must run before initData, because the query callbacks started there use
        // mListView and backHeaderHelper.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name from content() is started here and ended in onPause with the same string,
        // so the two calls stay paired per mode.
        MobclickAgent.onPageStart(content());
        MobclickAgent.onResume(this);
    }

    /**
     * Maps each of the nine modes to an analytics page name; any other type yields the empty
     * string.
     */
    public String content() {
        switch (type) {
            case 1:
                return "我发起的收入合同管理";
            case 2:
                return "已被我确认的收入合同管理";
            case 3:
                return "查询全部的收入合同管理";
            case 4:
                return "收入合同银行流水管理";
            case 5:
                return "我发起的支出合同管理";
            case 6:
                return "已被我确认的支出合同管理";
            case 7:
                return "查询全部的支出合同管理";
            case 8:
                return "选择支出合同管理";
            case 9:
                return "选择收入合同管理";
        }
        return "";
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(content());
        MobclickAgent.onPause(this);
    }

    /**
     * Fetches the saved statistics entry for modes 1–7; modes 8 and 9 never reach this method
     * because of initData. On success it keeps only the first entry of the list, and replays it
     * only when the screen was opened from the statistics page.
     */
    private void queryOftenStatistics() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        // Each mode sends its own module key; a type outside 1–7 leaves module unset.
        if (type == 1) {
            req.module = "fetchMyApplyIncomeList";
        } else if (type == 2) {
            req.module = "fetchUntreatedIncomeList";
        } else if (type == 3) {
            req.module = "fetchIncomeList";
        } else if (type == 4) {
            req.module = "fetchUntreatedIncomeList-1";
        } else if (type == 5) {
            req.module = "fetchMyApplyCostList";
        } else if (type == 6) {
            req.module = "fetchUntreatedCostList";
        } else if (type == 7) {
            req.module = "fetchCostList";
        }
        req.machine = "android";
        ServerApi.queryOftenStatistics(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                // An empty list leaves mStatisticsOnOff null and runs no replay.
                if (res.isSuccess()) {
                    if (res.list.size() > 0) {
                        mStatisticsOnOff = res.list.get(0).statisticsOnOff;
                        if (isFromCommonStatisticsActivity) {
                            fromJson(res.list.get(0).information);
                        }
                    }
                } else {
                    dismissLoad();
                    backHeaderHelper.setRightButton("筛选", MyApplyIncomeActivity.this);
                    // The permission-denied message sends the user to login; any other error text
                    // is shown as a toast. The query methods below use the same check.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * Parses the saved request JSON into the request class used by the current mode, copies its
     * filters into the shared fields, then runs that mode's query. For type 3, the saved progress
     * goes into status and the saved incomeId is reused. Type 6 copies status, type 7 copies
     * progress, and type 5 copies only dates. Type 4 takes only dates, because its query fixes the
     * other parameters itself.
     */
    private void fromJson(String information) {
        // Stored first so the popup can be seeded with the replayed request even before the query
        // callback returns.
        jsonStr = information;
        if (type == 1) {
            QueryMyIncomeListReq req = App.getInstance().gson.fromJson(information, QueryMyIncomeListReq.class);
            this.transDateBegin = req.startTime;
            this.transDateEnd = req.endTime;
            doQueryProcessList();
        } else if (type == 2) {
            NeedMyApproveIncomeReq req = App.getInstance().gson.fromJson(information, NeedMyApproveIncomeReq.class);
            this.status = req.status;
            this.transDateBegin = req.startTime;
            this.transDateEnd = req.endTime;
            doQueryAlreadyApproval();
        } else if (type == 3) {
            GetIncomeListReq req = App.getInstance().gson.fromJson(information, GetIncomeListReq.class);
            this.transDateBegin = req.startTime;
            this.transDateEnd = req.endTime;
            this.incomeId = req.incomeId;
            this.status = req.progress;
            doQueryIncomeList();
        } else if (type == 4) {
            NeedMyApproveIncomeReq req = App.getInstance().gson.fromJson(information, NeedMyApproveIncomeReq.class);
            this.transDateBegin = req.startTime;
            this.transDateEnd = req.endTime;
            doQueryContractBankWaterManageList();
        } else if (type == 5 || type == 6 || type == 7) {
            PayContractReq req = App.getInstance().gson.fromJson(information, PayContractReq.class);
            this.transDateBegin = req.startTime;
            this.transDateEnd = req.endTime;
            if (type == 6) {
                this.status = req.status;
            }
            if (type == 7) {
                this.status = req.progress;
            }
            doQueryPayContract();
        }
    }

    private void initView() {
        // The default title serves type 1; the branches below replace it for the other modes.
        BackHeaderHelper helper = BackHeaderHelper.init(this).
                setTitle("我发起的收入合同管理").
                setRightButtonEnable("筛选");
        backHeaderHelper = helper;
        if (type == 2) {
            helper.setTitle("已被我确认的合同管理");
        } else if (type == 3) {
            helper.setTitle("查询全部的合同管理");
        } else if (type == 4) {
            helper.setTitle("合同银行流水管理");
        } else if (type == 5) {
            helper.setTitle("我发起的支出合同管理");
        } else if (type == 6) {
            helper.setTitle("已被我确认的支出合同管理");
        } else if (type == 7) {
            helper.setTitle("查询全部的支出合同管理");
        } else if (type == 8) {
            helper.setTitle("选择支出合同");
            // The contract chooser modes 8 and 9 hide the filter button, so showPopupWindow is
            // never reached in those modes.
            backHeaderHelper.setRightButtonGone();
        } else if (type == 9) {
            helper.setTitle("选择收入合同");
            backHeaderHelper.setRightButtonGone();
        }
        main = findViewById(R.id.main);
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mSearchDateButton = (RadioButton) findViewById(R.id.btn_search_date);
        mSearchAuthtypeButton = (RadioButton) findViewById(R.id.btn_search_authtype);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        // Both radio buttons route to onClick, which only acts on the header right button.
        mSearchDateButton.setOnClickListener(this);
        mSearchAuthtypeButton.setOnClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        ViewUtils.setOnItemClickListener(mListView.getRefreshableView(), this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "暂无合同记录"));
    }

    /**
     * Chooser modes (above 7) only refresh. Modes 1–7 also load the statistics entry; when
     * launched from statistics they skip the refresh, because fromJson runs the query with the
     * saved filters.
     */
    private void initData() {
        if(type > 7){
            showLoad();
            onRefresh();
        }else{
            showLoad();
            if (!isFromCommonStatisticsActivity) {
                onRefresh();
            }
            queryOftenStatistics();
        }
    }

    /**
     * Records the current page, then resets to the first page before dispatching, so
     * showProcessList builds a fresh adapter instead of appending.
     */
    @Override
    public void onRefresh() {
        prevPage = mPage.getCurrentPage();
        mPage.firstPage();
        if(type == 2){
            doQueryAlreadyApproval();
        }else if(type == 3){
            doQueryIncomeList();
        }else if (type == 1) {
            doQueryProcessList();
        }else if(type == 4){
            doQueryContractBankWaterManageList();
        }else if(type == 5 ||
                type == 6 ||
                type == 7){
            doQueryPayContract();
        }else if(type > 7){
            doQueryChoosePayContract();
        }
    }

    /**
     * Loads contracts to pick from. Type 8 sends relevance type "1" and type 9 sends "3". No
     * filters are applied, and jsonStr is not updated.
     */
    private void doQueryChoosePayContract(){
        isCanLoadNextPage = false;
        ProcessRelationListReq req = new ProcessRelationListReq();
        req.page = CommonUtils.getRequestPage(mPage);
        req.rows = CommonUtils.getRequestRows(mPage);
        if(type == 8){
            req.relevanceType = "1";
        }else{
            req.relevanceType = "3";
        }
        ServerApi.getProecssRelationContent(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                mListView.onRefreshComplete();
                isCanLoadNextPage = true;
                QueryProcessPageListRes res = (QueryProcessPageListRes) response;
                if (res.isSuccess()) {
                    showProcessList(res);
                } else {
                    // Only a failed first-page request rolls the page back to prevPage; a failed
                    // later page keeps the advanced page number.
                    if (mPage.isFirstPage()) mPage.setNowPage(prevPage);
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Expense list query for modes 5, 6 and 7, which map to request types 0, 1 and 2. Mode 6 adds
     * confirmed "1" with status. Mode 7 sends either costId or progress, never both. For example,
     * a search for "A" sets incomeId to "A" and status to "", so the request carries costId "A"
     * and no progress.
     */
    private void doQueryPayContract(){
        isCanLoadNextPage = false;
        PayContractReq req = new PayContractReq();
        req.page = CommonUtils.getRequestPage(mPage);
        req.rows = CommonUtils.getRequestRows(mPage);
        if(type == 5){
            req.type = 0;
        }else if(type == 6){
            req.type = 1;
        }else if(type == 7){
            req.type = 2;
        }
        req.startTime = transDateBegin;
        req.endTime = transDateEnd;
        // 已被我确认的
        if(type == 6){
            req.confirmed = "1";
            req.status = status;
        }
        // 查询全部的
        if(type == 7){
            if(!TextUtils.isEmpty(incomeId)){
                req.costId = incomeId;
            }else{
                req.progress = status;
            }
        }
        // If serialisation throws, the exception is printed and jsonStr keeps its previous
        // request.
        try {
            jsonStr = req.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerApi.getPayContractList(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                mListView.onRefreshComplete();
                isCanLoadNextPage = true;
                backHeaderHelper.setRightButton("筛选", MyApplyIncomeActivity.this);
                QueryProcessPageListRes res = (QueryProcessPageListRes) response;
                if (res.isSuccess()) {
                    showProcessList(res);
                    // Cleared after a successful load, so the next request built here sends
                    // progress rather than costId.
                    incomeId = null;
                } else {
                    if (mPage.isFirstPage()) mPage.setNowPage(prevPage);
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onPageLoad() {
        if(isCanLoadNextPage){
            mPage.nextPage();
            if(type == 2){
                doQueryAlreadyApproval();
            }else if(type == 3){
                doQueryIncomeList();
            }else if (type == 1) {
                doQueryProcessList();
            }else if(type == 4){
                doQueryContractBankWaterManageList();
            }else if(type == 5 ||
                    type == 6 ||
                    type == 7){
                doQueryPayContract();
            }else if(type > 7){
                doQueryChoosePayContract();
            }
        }
    }

    /**
     * Bank transaction mode 4 uses the same unhandleIncome call as mode 2, with fixed confirmed
     * "1", status "-2", payment "1" and onlyCount "0". Only the dates and paging vary.
     */
    private void doQueryContractBankWaterManageList(){
        isCanLoadNextPage = false;
        NeedMyApproveIncomeReq req = new NeedMyApproveIncomeReq();
        req.page = CommonUtils.getRequestPage(mPage);
        req.rows = CommonUtils.getRequestRows(mPage);
        req.onlyCount = "0";
        req.startTime = transDateBegin;
        req.endTime = transDateEnd;
        req.confirmed = "1";
        req.status = "-2";
        req.payment = "1";
        try {
            jsonStr = req.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerApi.unhandleIncome(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                mListView.onRefreshComplete();
                dismissLoad();
                backHeaderHelper.setRightButton("筛选", MyApplyIncomeActivity.this);
                NeedMyApproveIncomeRes res = (NeedMyApproveIncomeRes) response;
                isCanLoadNextPage = true;
                if (response.isSuccess()) {
                    showProcessList(res);
                } else {
                    if (mPage.isFirstPage()) mPage.setNowPage(prevPage);
                    // A connection error replaces the list with the failed-load view; other errors
                    // go through the login check or a toast.
                    if(res.isConnectionError()){
                        showLoadFailedView();
                    }else{
                        dismissLoad();
                        if ("该用户无此权限".equals(res.getErrMsg())) {
                            CommonUtils.doLogin();
                        } else {
                            App.showToast(res.getErrMsg());
                        }
                    }
                }
            }
        });
    }

    /**
     * Checks whether the company has turned on communication encryption. If not, it returns
     * without querying. If it has, it either asks the user to set a locally saved key or compares
     * that key with the server's check texts. Only a matching key runs doQueryProcessList; every
     * other path stops loading and shows a dialog.
     */
    private void queryCheckText(){
        QueryCheckTextReq req= new QueryCheckTextReq();
        ServerApi.queryCheckText(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryCheckTextRes res = (QueryCheckTextRes) response;
                if(res.isSuccess()){
                    encryptionState = CommonUtils.checkEncryptState(res.stateNew, res.state);
                    if(!encryptionState){ // 未加密
                        return;
                    }else{ // 加密了
                        // 本地未保存加密密码，提示去设置加密密码
                        if(TextUtils.isEmpty(SpApi.getSecterKey())){
                            dismissLoad();
                            mListView.onRefreshComplete();
                            showDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.", "去设置");
                        }else{// 本地保存了加密密码，接下来需要进行对比，哪个是最新的加密密码
                            // The saved key is checked against both the current and the new check
                            // text, with res.state passed along for CommonUtils to decide which
                            // applies.
                            boolean isTheSame = CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), res.checkText, res.checkTextNew, res.state);
                            if(isTheSame){
                                doQueryProcessList();
                            }else{
                                dismissLoad();
                                mListView.onRefreshComplete();
                                showDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.", "去设置");
                            }
                        }

                    }
                }else{
                    dismissLoad();
                    backHeaderHelper.setRightButton("筛选", MyApplyIncomeActivity.this);
                    mListView.onRefreshComplete();
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }

            }
        });
    }

    // 查询全部的收入合同
    private void doQueryIncomeList() {
        isCanLoadNextPage = false;
        GetIncomeListReq req = new GetIncomeListReq();
        req.endTime = transDateEnd;
        req.startTime = transDateBegin;
        req.page = CommonUtils.getRequestPage(mPage);
        req.rows = CommonUtils.getRequestRows(mPage);
        req.incomeId = incomeId;
        req.progress = status;
        try {
            jsonStr = req.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerApi.requireIncomeList(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                mListView.onRefreshComplete();
                dismissLoad();
                backHeaderHelper.setRightButton("筛选", MyApplyIncomeActivity.this);
                GetIncomeListRes res = (GetIncomeListRes) response;
                isCanLoadNextPage = true;
                if (response.isSuccess()) {
                    showProcessList(res);
                } else {
                    if (mPage.isFirstPage()) mPage.setNowPage(prevPage);
                     dismissLoad();
                        if ("该用户无此权限".equals(res.getErrMsg())) {
                            CommonUtils.doLogin();
                        } else {
                            App.showToast(res.getErrMsg());
                        }
                }
            }
        });
    }


    /**
     * One PromptDialog is reused across calls, with its texts and callback replaced each time. The
     * right button opens SetEncryptionActivity under REQUEST_CODE_ENCRYPTION, and an OK result
     * from it reruns doQueryProcessList in onActivityResult.
     */
    private void showDialog(String content, String rightBtnName){
        if(null == mPromptDialog){
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton(rightBtnName);
        mPromptDialog.setCallback(new PromptDialog.Callback(){
            @Override
            public void onLeftButtonClick() {
                // Cancelling only ends the loading state; no query is retried.
                dismissLoad();
                mListView.onRefreshComplete();
            }

            @Override
            public void onRightButtonClick() {
                startActivityForResult(SetEncryptionActivity.getLaunchIntent(MyApplyIncomeActivity.this,
                        "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT),REQUEST_CODE_ENCRYPTION);
            }

        });
        mPromptDialog.show();
    }

    /**
     * Type 2 query for contracts already confirmed by the user: confirmed is fixed to "1" and
     * status comes from the filter.
     */
    private void doQueryAlreadyApproval(){
        isCanLoadNextPage = false;
        NeedMyApproveIncomeReq req = new NeedMyApproveIncomeReq();
        req.page = CommonUtils.getRequestPage(mPage);
        req.rows = CommonUtils.getRequestRows(mPage);
        req.onlyCount = "0";
        req.startTime = transDateBegin;
        req.endTime = transDateEnd;
        req.confirmed = "1";
        req.status = status;
        try {
            jsonStr = req.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerApi.unhandleIncome(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                mListView.onRefreshComplete();
                dismissLoad();
                backHeaderHelper.setRightButton("筛选", MyApplyIncomeActivity.this);
                NeedMyApproveIncomeRes res = (NeedMyApproveIncomeRes) response;
                isCanLoadNextPage = true;
                if (response.isSuccess()) {
                    showProcessList(res);
                } else {
                    if (mPage.isFirstPage()) mPage.setNowPage(prevPage);
                    dismissLoad();
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    // 收入合同列表
    private void doQueryProcessList() {
        isCanLoadNextPage = false;
        QueryMyIncomeListReq req = new QueryMyIncomeListReq();
        req.endTime = transDateEnd;
        req.page = CommonUtils.getRequestPage(mPage);
        req.rows = CommonUtils.getRequestRows(mPage);
        req.startTime = transDateBegin;
        try {
            jsonStr = req.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerApi.queryMyApplyIncomeList(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                backHeaderHelper.setRightButton("筛选", MyApplyIncomeActivity.this);
                dismissLoad();
                mListView.onRefreshComplete();
                isCanLoadNextPage = true;
                QueryMyIncomeListRes res = (QueryMyIncomeListRes) response;
                if (res.isSuccess()) {
                    showProcessList(res);
                } else {
                    if (mPage.isFirstPage()) mPage.setNowPage(prevPage);
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * Stores the server total so the list view can decide whether more pages exist. A later page
     * with an existing adapter is appended. A first page, or a missing adapter, gets a new adapter
     * that replaces all rows. For example, after onRefresh resets to page 1 the old rows are
     * discarded, while the page 2 result from onPageLoad is added below page 1.
     */
    private void showProcessList(QueryProcessPageListRes res) {
        mPage.setTotalRow(res.total);
        mListView.setCanLoadMore(mPage);
        if (!mPage.isFirstPage() && null != mAdapter) {
            /** 非第一页，且Adapter不为空，做分页加载 */
            mAdapter.addDataList(res.list);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new ProcessListByMyAdapter(this, res.list);
            // The adapter receives the mode so its rows can render according to it.
            mAdapter.type = type;
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Chooser modes put the selected row into the launching intent under "pay_contract_list",
        // return it with RESULT_OK and close.
        QueryProcessPageListRes.List item = mAdapter.getItem(position);
        if (type > 7) {
            getIntent().putExtra("pay_contract_list", item);
            setResult(RESULT_OK, getIntent());
            finish();
            return;
        }
        String s = String.valueOf(item.authid);
        String bankHandleResult = item.bankHandleResult;
        String goalType = item.goalType;
        int displayType = 0;    // 0表示收入，1表示支出
        String content = "收入合同管理详情";
        // Expense modes 5–7 open the detail screen in expense form; every other mode opens it in
        // income form.
        if(type == 5 || type == 6 ||
                type == 7){
            displayType = 1;
            content = "支出合同管理详情";
        }
        // Launched for a result, so an OK return from the detail screen triggers a full refresh in
        // onActivityResult.
        startActivityForResult(ContractManageDetailActivity.getLaunchIntent(this, s, bankHandleResult,
              goalType, content, false, item.id, displayType), REQUEST_CODE_ITEM);
        this.position = position;
        updateView = view;
    }

    @Override
    public void onClick(View v) {
        // Only the header filter button has a case; clicks from the two search radio buttons fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.header_right_button:
                showPopupWindow();
                break;
        }
    }

    /**
     * Creates the filter popup once, seeding it with the mode, the last request JSON and the
     * statistics switch. Each later open re-applies the current dates and re-registers both
     * callbacks.
     */
    private void showPopupWindow(){
        if(null == popupWindow){
            popupWindow = new FilterPOPForFetchExpend(this);
            popupWindow.setTypeInfo(type);
            if(isFromCommonStatisticsActivity){
                popupWindow.setValueRequest(jsonStr, true);
            }else{
                popupWindow.setValueRequest(jsonStr, false);
            }
            popupWindow.setStatisticsOnOff(mStatisticsOnOff);
        }
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);
        popupWindow.setValues(transDateBegin, transDateEnd);
        // Keyword search clears the dates and status, and stores the keyword before rejecting an
        // empty entry. Only modes 3 and 7 then run a query, both starting from the first page.
        popupWindow.setmDoSearchBack(new FilterPOPForFetchExpend.DoSearchCallBack(){
            @Override
            public void onSearch(String incomeId) {
                transDateBegin = "";
                transDateEnd = "";
                MyApplyIncomeActivity.this.incomeId = incomeId;
                status = "";
                if(TextUtils.isEmpty(incomeId)){
                    App.showToast("请输入查询内容");
                    return;
                }
                // The page is saved and reset here, because these queries are called directly
                // rather than through onRefresh.
                prevPage = mPage.getCurrentPage();
                mPage.firstPage();
                if(type == 3){
                    showLoad();
                    doQueryIncomeList();
                }else if(type == 7){// 支出合同，查询全部
                    showLoad();
                    doQueryPayContract();
                }
            }
        });
        // Applies the popup's dates to every mode. The popup's type field becomes status for modes
        // 2, 3, 5, 6 and 7, while modes 1 and 4 use the dates only.
        popupWindow.setCallback(new FilterPOPForFetchExpend.Callback(){
            @Override
            public void onSureButtonClick(FetchExpendDetailsReq req) {
                prevPage = mPage.getCurrentPage();
                mPage.firstPage();
                transDateBegin = req.transDateBegin;
                transDateEnd = req.transDateEnd;
                if (type == 2) {
                    status = req.type;
                    showLoad();
                    doQueryAlreadyApproval();
                } else if(type == 3){
                    showLoad();
                    // Clears any earlier keyword so a status filter in mode 3 is not combined with
                    // a previous search.
                    incomeId = "";
                    status = req.type;
                    doQueryIncomeList();
                }else if(type == 4){// 银行流水
                    showLoad();
                    doQueryContractBankWaterManageList();
                }else if (type == 1) {
                    showLoad();
                    doQueryProcessList();
                }else if(type == 5 ||
                        type == 6 ||
                        type == 7){
                    showLoad();
                    status = req.type;
                    doQueryPayContract();
                }
            }
        });
    }

    /**
     * Only RESULT_OK returns are acted on. An encryption result reruns the type 1 query, and a
     * detail-screen result reruns the current mode from the first page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(requestCode == REQUEST_CODE_ENCRYPTION){
                showLoad();
                doQueryProcessList();
            }else if(requestCode == REQUEST_CODE_ITEM){
                showLoad();
                onRefresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * No type extra is set, so the screen opens with type 0.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, MyApplyIncomeActivity.class);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, MyApplyIncomeActivity.class);
        intent.putExtra(TYPE, type);
        return intent;
    }

    /**
     * The only launcher that sets the statistics flag, which makes initData replay the saved
     * statistics request instead of running a plain first query.
     */
    public static Intent getLaunchIntent(Context context, boolean isFromCommonStatisticsActivity, int type) {
        Intent intent = new Intent(context, MyApplyIncomeActivity.class);
        intent.putExtra(REQUEST_IS_COMMON_STATISTICS, isFromCommonStatisticsActivity);
        intent.putExtra(TYPE, type);
        return intent;
    }

    /**
     * Serializable, so an instance can travel as an Intent extra or inside a Bundle.
     */
    public static class UpdateIncomeData implements Serializable{
        public String payment;
        public String status;
        public String incomeId;
    }

}
