/*
 * Shows a paged, filterable list of spending records, loaded from the server and optionally
 * decrypted before display. Every load, whether from pull-to-refresh, paging, a filter dialog, the
 * filter popup or a returning activity, goes through queryCheckText. That method either stops with
 * a password prompt or calls doQueryProcessList, which builds a request from the current filter
 * fields via getReq and hands the result to showProcessList. The filter fields, mReq and mPage are
 * shared by all these paths. prevPage and isCanLoadNextPage keep paging consistent when a request
 * fails or is still running. When launched with the common-statistics flag, the first load waits
 * until queryOftenStatistics has applied the saved filters through fromJson.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.page.Page;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.QueryCheckTextReq;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.model.net.QueryProcessPageListReq;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerJsonUtils;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.FilterPopWindowForProcess;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：查询全部支出
 */
public class ProcessListByOperatedActivity extends BaseActivity implements OnPtrRefreshListener, OnPtrPageListener, AdapterView.OnItemClickListener, View.OnClickListener
{
    /**
     * Intent extra key written by getLaunchIntent(Context, boolean) and read in onCreate with a
     * default of false.
     */
    private static final String REQUEST_IS_COMMON_STATISTICS = "request_is_commom_statistics";

    /** 通讯密码页面返回码 */
    private static final int REQUEST_CODE_ENCRYPTION = 2001;
    /** 点击某一项跳转的请求码 */
    private static final int REQUEST_CODE_ITEM = 100;

    /**
     * Request code for ChooseApplicantActivity; its result sets mRequestUserId and refreshes the
     * list.
     */
    private static final int REQUEST_CODE_SUBMIT_USER = 1000;
    /**
     * Anchor view below which the filter popup is dropped down.
     */
    private View main;

    private PtrPageListView mListView;

    /**
     * Process-id filter sent as transId; onRefresh nulls it, so it only survives on paths that
     * reset the page themselves: the id dialog, the popup confirm and paging.
     */
    private String mRequestProcessId;

    private SearchProcessOperatedStateDialog mSearchStateDialog;
    /**
     * State filter; the same default is reassigned in initData and passed to the popup as its
     * default state.
     */
    private String mRequestState = "904";

    private SearchProcessDateDialog mSearchDateDialog;
    /**
     * Month filter sent as startDate; null until a dialog, the popup or the saved statistics JSON
     * sets it.
     */
    private String mRequestYearMonth;

    private SearchProcessSubmituserDialog mSearchSubmituserDialog;
    /**
     * Applicant filter sent as workerId; an empty value makes the applicant dialog preselect
     * position 0.
     */
    private String mRequestUserId;
    private String mRequestUserName;//申请人姓名

    private SearchProcessAuthtypeDialog mSearchAuthtypeDialog;
    private String mRequestAuthtype = "3";//授权类型
    private String mPurpose = "2";//用途

    private ProcessListByOperatedAdapter mAdapter;

    private RadioGroup mRadioGroup;
    private RadioButton mSearchProcessIdButton;
    private RadioButton mSearchStateButton;
    private RadioButton mSearchDateButton;
    private RadioButton mSearchSubmituserButton;
    private RadioButton mSearchAuthtypeButton;

    private BackHeaderHelper backHeaderHelper;

    private PromptDialog mPromptDialog;

    /** 是否加密状态 */
    private boolean encryptionState;

    /**
     * Created lazily on first open and then reused, so the choices made in it carry over between
     * openings.
     */
    private FilterPopWindowForProcess popupWindow;
    /**
     * Horizontal offset computed in initData and used for showAsDropDown.
     */
    private int xoff = 0;

    /**
     * Amount types from getPayTypeList; the popup is constructed with whatever this holds the
     * first time it is opened.
     */
    private GetClassTypeRes mTypeRes;

    /**
     * Switch value from the first common-statistics record, handed to the popup through setValues.
     */
    private String mStatisticsOnOff;//统计开关

    /**
     * True until the popup is first shown; only that first showing seeds it from the current field
     * values.
     */
    private boolean isDefault=true;
    /**
     * Holds only the grade and capitalId filters, which getReq copies into every list request.
     */
    private QueryProcessPageListReq mReq = new QueryProcessPageListReq();

    /** 从常用统计跳转过来时，等常用统计请求返回后再查询 */
    private boolean isFromCommonStatisticsActivity;

    /**
     * Set by the popup's collection callback and read by onBackPressed.
     */
    private boolean isCollectioneState;

    /**
     * False while a list request is in flight; onPageLoad does nothing during that time, so pages
     * are not skipped.
     */
    private boolean isCanLoadNextPage = true;
    /**
     * Page number saved before jumping back to page one, restored if that request fails.
     */
    private int prevPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_list_by_operated);
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + getResources().getDimensionPixelSize(R.dimen.px_1));

        // Read before initData, which chooses its load order from this flag.
        isFromCommonStatisticsActivity = getIntent().getBooleanExtra(REQUEST_IS_COMMON_STATISTICS,false);

        initView();
        initData();
    }

    private void initView()
    {
        // The right button gets its click listener later, via setRightButton in the list and
        // statistics response handlers, so the filter popup can only be opened after one of those
        // responses.
        backHeaderHelper = BackHeaderHelper.init(this).setTitle("查询全部支出").setRightButtonEnable("筛选");
        main = findViewById(R.id.main);
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mSearchProcessIdButton = (RadioButton) findViewById(R.id.btn_search_processid);
        mSearchStateButton = (RadioButton) findViewById(R.id.btn_search_state);
        mSearchDateButton = (RadioButton) findViewById(R.id.btn_search_date);
        mSearchSubmituserButton = (RadioButton) findViewById(R.id.btn_search_submituser);
        mSearchAuthtypeButton = (RadioButton) findViewById(R.id.btn_search_authtype);
        mListView = (PtrPageListView) findViewById(R.id.listView);

        mSearchStateButton.setOnClickListener(this);
        mSearchDateButton.setOnClickListener(this);
        mSearchSubmituserButton.setOnClickListener(this);
        mSearchAuthtypeButton.setOnClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        mSearchProcessIdButton.setOnClickListener(this);
        ViewUtils.setOnItemClickListener(mListView.getRefreshableView(), this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有转账结果的支出"));

        // The constructor registers itself as the button's click listener, replacing the one set
        // above, so this button opens the process-id dialog.
        new TimeValueListener(mSearchProcessIdButton);
    }

    private void initData()
    {
        // Runs independently of the list load; its result is only kept for the filter popup.
        getPayTypeList();
        xoff = ViewUtils.calWidthAndHeight(this);

        // Coming from common statistics, no list request is sent yet; the statistics callback
        // applies the saved filters and then refreshes, so the first query already uses them.
        if (isFromCommonStatisticsActivity) {
            showLoad();
            queryOftenStatistics();
        }else{
            // Restores the default state, auth type and purpose, then sends the list and
            // statistics requests in parallel; here the statistics reply only records the switch
            // value.
            mRequestState = "904";
            mRequestAuthtype="3";
            mPurpose="2";
            showLoad();
            onRefresh();
            queryOftenStatistics();
        }
    }

    /**
     * 获取费用类型
     */
    private void getPayTypeList() {
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "AMOUNT_TYPE";//获取金额类型
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mTypeRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onRefresh()
    {
        // Saves the current page before resetting to page one, so a failed request can put it
        // back.
        prevPage = mPage.getCurrentPage();
        mPage.firstPage();
        // Clearing the id means pull-to-refresh and the filter dialogs always drop a process-id
        // filter.
        mRequestProcessId = null;
        queryCheckText();
    }

    @Override
    public void onPageLoad()
    {
        if(isCanLoadNextPage) {//如果没有加载完成，不能在调用下一页
            // Advances the page before the request; both failure handlers undo this with
            // previousPage.
            mPage.nextPage();
            queryCheckText();
        }
    }

    /**
     * Decrypts payee name and tips in place before the list is shown; it does nothing when the
     * last queryCheckText reply reported encryption off.
     */
    private void decryptMode(QueryProcessPageListRes res)
    {
        if (!encryptionState)
        {
            return;
        }
        // Uses the same locally saved key that queryCheckText just validated against the server's
        // check text.
        String decryptKey = SpApi.getSecterKey();
        for (QueryProcessPageListRes.List model : res.list)
        {
            model.payeeName = SecretUtils.decryptMode(decryptKey, model.payeeName);
            model.tips = SecretUtils.decryptMode(decryptKey, model.tips);
        }
    }

    /** 查询数据 */
    private void queryCheckText()
    {
        // Sets encryptionState, which decryptMode reads when the list arrives. With encryption on,
        // the list is loaded only if the stored key passes the check; otherwise a dialog points to
        // the password settings.
        NetworkTool.getInstance().generalServe60s(new QueryCheckTextReq(), mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryCheckTextRes res = (QueryCheckTextRes) response;
                if (res.isSuccess()) {
                    encryptionState = CommonUtils.checkEncryptState(res.stateNew, res.state);
                    // The list is loaded when encryption is off, or when it is on and the saved
                    // key passes the check; otherwise loading stops and one of two prompts is
                    // shown, depending on whether any key is saved at all.
                    if (!encryptionState || CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), res.checkText, res.checkTextNew, res.state)) {
                        doQueryProcessList();
                        return;
                    }
                    // The page is not rolled back here; if the user saves a key, onActivityResult
                    // calls doQueryProcessList directly with the page left as it is.
                    dismissLoad();
                    mListView.onRefreshComplete();
                    if (TextUtils.isEmpty(SpApi.getSecterKey())) {
                        showDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.", "去设置");
                    } else {
                        showDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.", "去设置");
                    }
                } else {
                    dismissLoad();
                    mListView.onRefreshComplete();
                    // Undoes the page change made before the request: after a refresh from page 3,
                    // page 1 is replaced by the saved 3; after paging from 3 to 4, previousPage
                    // returns to 3.
                    if (mPage.isFirstPage()) mPage.setNowPage(prevPage);
                    else mPage.previousPage();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void showDialog(String content, String rightBtnName)
    {
        // One dialog instance is reused; title, texts and callback are reset on every call.
        if (mPromptDialog == null)
        {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton(rightBtnName);
        mPromptDialog.setCallback(new PromptDialog.Callback()
        {

            @Override
            public void onLeftButtonClick()
            {
                // Cancel only ends the loading indicators; the list keeps whatever it showed
                // before.
                dismissLoad();
                mListView.onRefreshComplete();
            }

            @Override
            public void onRightButtonClick()
            {
                // The result comes back to onActivityResult with REQUEST_CODE_ENCRYPTION.
                startActivityForResult(SetEncryptionActivity.getLaunchIntent(ProcessListByOperatedActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT), REQUEST_CODE_ENCRYPTION);
            }
        });
        mPromptDialog.show();
    }

    /** 请求网络操作 */
    private void doQueryProcessList()
    {
        // Blocks paging until the reply arrives; the callback sets it back to true on success and
        // failure alike.
        isCanLoadNextPage = false;
        // The request reflects the filter fields at send time; later changes apply only to the
        // next request.
        QueryProcessPageListReq req = getReq(App.getInstance().mSession.userId, mRequestState, mRequestYearMonth, mRequestUserId, mRequestAuthtype, mRequestProcessId,mPurpose, mPage);
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener()
        {
            @Override
            public void onCompleted(BaseResponse response)
            {
                // Attaches the filter popup to the right button once any list reply has arrived.
                backHeaderHelper.setRightButton("筛选",ProcessListByOperatedActivity.this);
                dismissLoad();
                mListView.onRefreshComplete();
                isCanLoadNextPage = true;
                QueryProcessPageListRes res = (QueryProcessPageListRes) response;
                if (res.isSuccess())
                {
                    decryptMode(res);
                    showProcessList(res);
                } else
                {
                    // Same page rollback as in queryCheckText, so a failed page can be requested
                    // again.
                    if (mPage.isFirstPage()) mPage.setNowPage(prevPage);
                    else mPage.previousPage();
                    App.showToast(res.getErrMsg());

                    // Only this exact error text sends the user back to login.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();//重新登录
                    }
                }
            }
        });
    }

    /**
     * 拼装请求实体
     */
    private QueryProcessPageListReq getReq(String id, String state, String yearMonth, String requestUserId, String requestAuthtype, String requestProcessId,String purpose, Page page) {
        // A new request is built each time; of mReq only grade and capitalId are used.
        QueryProcessPageListReq req = new QueryProcessPageListReq();

        req.userId = id;//用户ID
        req.state = state;//请求类型
        req.startDate = yearMonth;//申请时间
        req.workerId = requestUserId;//申请人
        req.authType = requestAuthtype;//授权类型
        req.transId = requestProcessId;//申请单号
        req.purpose = purpose;
        // Page number and page size both come from mPage through CommonUtils.
        req.page = CommonUtils.getRequestPage(page);
        req.rows = CommonUtils.getRequestRows(page);

        req.grade = mReq.grade;//工号
        req.capitalId = mReq.capitalId;//币种

        return req;
    }

    /**
     * 常用统计
     */
    private void queryOftenStatistics() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        //模块代码、机器码（android）
        req.module = "initData-4";
        req.machine = "android";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    // Only the first record is used; an empty list leaves the switch value and all
                    // filters unchanged.
                    if (res.list.size() > 0) {
                        mStatisticsOnOff = res.list.get(0).statisticsOnOff;
                        if (isFromCommonStatisticsActivity) {
                            fromJson(res.list.get(0).information);
                        }
                    }

                    // The refresh runs even when the list was empty, then using the initial field
                    // values.
                    if (isFromCommonStatisticsActivity) {
                        showLoad();
                        onRefresh();
                    }

                } else {
                    // On failure nothing is loaded; when coming from common statistics this means
                    // the list request is never sent.
                    dismissLoad();
                    App.showToast(res.getErrMsg());
                    backHeaderHelper.setRightButton("筛选",ProcessListByOperatedActivity.this);
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();//重新登录
                    }
                }
            }
        });
    }


    /**
     * 过滤条件通过json解析，部分数据展示
     * @param jsonStr
     */
    private void fromJson(String jsonStr) {
        try {
            // Any exception is caught and printed; fields assigned before the failing step keep
            // their new values and the rest keep their previous ones.
            JSONObject jsonObject = new JSONObject(jsonStr);

            mRequestState = ServerJsonUtils.getString(jsonObject,"state");//授权状态
            mRequestYearMonth= ServerJsonUtils.getString(jsonObject,"startDate");//申请时间
            mRequestAuthtype= ServerJsonUtils.getString(jsonObject,"authType");//授权类型
            mRequestUserId= ServerJsonUtils.getString(jsonObject,"workerId");//申请人ID
            mRequestUserName = ServerJsonUtils.getString(jsonObject, "workerName");//申请人姓名
            // Grade and currency go into mReq rather than separate fields, since getReq reads them
            // from there.
            mReq.grade = ServerJsonUtils.getString(jsonObject, "grade");//工号

            ServerJsonUtils.fromValueList(jsonObject, "capitalId", mReq.capitalId, String.class);
            mPurpose = ServerJsonUtils.getString(jsonObject,"purpose");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验日期是否在近期范围内，超出范围返回空串
     */
    private String getRequestYearMonth(String yearMonth)
    {
        // An empty input is returned as an empty string without any date parsing.
        if (TextUtils.isEmpty(yearMonth))
        {
            return "";
        }
        // Converts a yyyy-MM-dd value to the yyyy年MM月 form so it can be compared with the month
        // strings from DateUtils.getMonth.
        String input = DateUtils.formatDateForStr(yearMonth, "yyyy-MM-dd", "yyyy年MM月");
        String now = DateUtils.getMonth("", 0);
        // Start of the accepted range, ten months before the current month.
        String startMouth = DateUtils.getMonth(now, -10);
        // The input is rejected when its comparison with the current month is negative or its
        // comparison with the range start is positive; otherwise the original string is returned.
        int start = DateUtils.judgeDay(input, now, "yyyy年MM月");
        if (start < 0)
        {
            return "";
        }
        int end = DateUtils.judgeDay(input, startMouth, "yyyy年MM月");
        if (end > 0)
        {
            return "";
        }
        return yearMonth;
    }

    private void showProcessList(QueryProcessPageListRes res){
        // The total row count decides whether setCanLoadMore allows further pages.
        mPage.setTotalRow(res.total);
        mListView.setCanLoadMore(mPage);
        // Pages after the first append to the existing adapter; page one, or a missing adapter,
        // gets a new adapter that replaces the whole list.
        if (!mPage.isFirstPage() && mAdapter != null)
        {
            mAdapter.addDataList(filterProcessList(res.list));
            mAdapter.notifyDataSetChanged();
        } else
        {
            mAdapter = new ProcessListByOperatedAdapter(this, filterProcessList(res.list));
            mListView.setAdapter(mAdapter);
        }
    }

    private List<QueryProcessPageListRes.List> filterProcessList(List<QueryProcessPageListRes.List> list)
    {
        // Copies every item into a new list, so the adapter gets a list of its own.
        List<QueryProcessPageListRes.List> records = new ArrayList<>();
        for (QueryProcessPageListRes.List item : list)
        {
            records.add(item);
        }
        return records;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position is used directly as the adapter index, and the item's authid is passed on
        // as a string.
        QueryProcessPageListRes.List item = mAdapter.getItem(position);
        // A RESULT_OK from the details screen triggers a full refresh in onActivityResult.
        startActivityForResult(ProcessInfoActivity.getLaunchIntent( this, String.valueOf(item.authid), item.bankHandleResult, item.goalType , "记账支出详情", true), REQUEST_CODE_ITEM);
    }

    @Override
    public void onClick(View view) {
        // The process-id button has no case here because TimeValueListener handles its clicks.
        switch (view.getId())
        {
            case R.id.btn_search_authtype:
                showSearchAuthtypeDialog();
                break;
            case R.id.btn_search_date:
                showSearchDateDialog();
                break;
            case R.id.btn_search_state:
                showSearchStateDialog();
                break;
            case R.id.btn_search_submituser:
                showSearchSubmituserDialog();
                break;
            case R.id.header_right_button:
                showPopupWindow();
                break;
            default:
                break;
        }
    }

    private void showSearchStateDialog()
    {
        // Created once; the dismiss listener and callback are attached only at creation.
        if (mSearchStateDialog == null)
        {
            mSearchStateDialog = new SearchProcessOperatedStateDialog(this);
            mSearchStateDialog.setShowAsBelow(mRadioGroup);
            mSearchStateDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {

                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    // Unchecks the tab row when the dialog closes, so no tab stays highlighted.
                    mRadioGroup.clearCheck();
                }
            });
            mSearchStateDialog.setCallback(new SearchProcessOperatedStateDialog.Callback()
            {
                @Override
                public void onItemClick(SearchProcessOperatedStateAdapter.Item item, int position)
                {
                    mSearchStateDialog.dismiss();
                    // The new state takes effect through onRefresh, which also drops any
                    // process-id filter.
                    mRequestState = item.request;
                    mSearchStateButton.setText(item.text);
                    showLoad();
                    onRefresh();
                }
            });
        }
        // Preselects the entry whose text matches the current button label.
        mSearchStateDialog.setSelectionText(mSearchStateButton.getText().toString());
        mSearchStateDialog.show();
    }

    private void showSearchDateDialog()
    {
        if (mSearchDateDialog == null)
        {
            mSearchDateDialog = new SearchProcessDateDialog(this);
            mSearchDateDialog.setShowAsBelow(mRadioGroup);
            mSearchDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    mRadioGroup.clearCheck();
                }
            });
            mSearchDateDialog.setCallback(new SearchProcessDateDialog.Callback()
            {
                @Override
                public void onItemClick(SearchProcessDateAdapter.Item item, int position)
                {
                    mSearchDateDialog.dismiss();
                    mRequestYearMonth = item.request;
                    mSearchDateButton.setText(item.text);
                    showLoad();
                    onRefresh();
                }
            });
        }
        mSearchDateDialog.setSelectionText(mSearchDateButton.getText().toString());
        mSearchDateDialog.show();
    }

    private void showSearchSubmituserDialog()
    {
        if (mSearchSubmituserDialog == null)
        {
            mSearchSubmituserDialog = new SearchProcessSubmituserDialog(this);
            mSearchSubmituserDialog.setShowAsBelow(mRadioGroup);
            mSearchSubmituserDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    mRadioGroup.clearCheck();
                }
            });
            mSearchSubmituserDialog.setCallback(new SearchProcessSubmituserDialog.Callback()
            {
                @Override
                public void onItemClick(String text, String userid, int position)
                {
                    mSearchSubmituserDialog.dismiss();
                    // Position 0 applies the userid supplied by the dialog directly; any other
                    // position opens ChooseApplicantActivity and waits for its result.
                    if (position == 0)
                    {
                        mSearchSubmituserButton.setText(text);
                        mRequestUserId = userid;
                        showLoad();
                        onRefresh();
                    }
                    else
                    {
                        startActivityForResult(ChooseApplicantActivity.getLaunchIntent(ProcessListByOperatedActivity.this, "选择申请人"), REQUEST_CODE_SUBMIT_USER);
                    }
                }
            });
        }
        // Preselects position 0 when no applicant id is set, otherwise position 1.
        mSearchSubmituserDialog.setSelection(TextUtils.isEmpty(mRequestUserId) ? 0: 1);
        mSearchSubmituserDialog.show();
    }

    private void showSearchAuthtypeDialog()
    {
        if (mSearchAuthtypeDialog == null)
        {
            mSearchAuthtypeDialog = new SearchProcessAuthtypeDialog(this);
            mSearchAuthtypeDialog.setShowAsBelow(mRadioGroup);
            mSearchAuthtypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {

                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    mRadioGroup.clearCheck();
                }
            });
            mSearchAuthtypeDialog.setCallback(new SearchProcessAuthtypeDialog.Callback()
            {
                @Override
                public void onItemClick(SearchProcessAuthtypeAdapter.Item item, int position)
                {
                    mSearchAuthtypeDialog.dismiss();
                    mRequestAuthtype = item.request;
                    mSearchAuthtypeButton.setText(item.text);
                    showLoad();
                    onRefresh();
                }
            });
        }
        mSearchAuthtypeDialog.setSelectionText(mSearchAuthtypeButton.getText().toString());
        mSearchAuthtypeDialog.show();
    }

    private void showPopupWindow() {
        if (popupWindow == null) {
            // Constructed once, with the amount types as they are at this moment.
            popupWindow = new FilterPopWindowForProcess(this,8009,mTypeRes);
        }

        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(this, 0.6f);
        popupWindow.showAsDropDown(main,xoff,0);

        // The first showing seeds defaults and current values, which may come from saved JSON;
        // later showings keep the popup's own state.
        if(isDefault){
            isDefault = false;
            popupWindow.setDefaultDate("3", "904", "", "2");//默认的授权类型与授权状态
            popupWindow.setApplicationDefaul(mRequestUserName, mRequestUserId);
            popupWindow.setValues(mRequestAuthtype,mRequestState,mRequestYearMonth,mPurpose,mStatisticsOnOff);//只有第一次走json的值，后续为筛选条件里的内容
            popupWindow.setValueType(mReq);
        }

        popupWindow.setCallback(new FilterPopWindowForProcess.Callback(){

            @Override
            public void onSureButtonClick(QueryProcessPageListReq req) {
                // Confirming overwrites every filter field, process id included, then queries page
                // one directly instead of calling onRefresh, which would clear the id.
                mRequestState = req.state;//授权状态
                mRequestYearMonth = req.startDate;//申请时间
                mRequestUserId = req.workerId;//申请人（userId）
                mRequestAuthtype = req.authType;//授权类型
                mRequestProcessId = req.transId;//申请单号
                mPurpose = req.purpose;
                mReq.grade = req.grade;//工号

                mReq.capitalId = req.capitalId;

                showLoad();
                prevPage = mPage.getCurrentPage();
                mPage.firstPage();
                queryCheckText();
            }

            @Override
            public void onCollectioneButtonClick(boolean isChange) {
                // Only remembered here; it is reported when the user leaves via onBackPressed.
                isCollectioneState = isChange;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            // A key has just been saved, so the list is queried directly without repeating the
            // password check.
            if (requestCode == REQUEST_CODE_ENCRYPTION)
            {
                showLoad();
                doQueryProcessList();
            } else if (requestCode == REQUEST_CODE_ITEM)
            {
                showLoad();
                onRefresh();
            } else if (requestCode == 7000) {
                String userName = ChooseApplicantByCompanyActivity.getUserNameIntent(data);
                String userId = ChooseApplicantByCompanyActivity.getUserIdIntent(data);
                if(popupWindow != null && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userId))
                    popupWindow.setApplicationData(userName,userId);
            } else if (requestCode == REQUEST_CODE_SUBMIT_USER) {
                // The returned name becomes the tab label and the id becomes the applicant filter.
                mSearchSubmituserButton.setText(ChooseApplicantActivity.getUserNameIntent(data));
                mRequestUserId = ChooseApplicantActivity.getUserIdIntent(data);
                showLoad();
                onRefresh();
            }
        }
    }

    /**
     * Handles the process-id button; constructing it is enough, since the constructor registers it
     * as the view's click listener.
     */
    class TimeValueListener implements View.OnClickListener
    {
        private SearchProcessIdDialog mDialog;

        private TimeValueListener(View view)
        {
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            showProcessIdDialog();
        }

        private void showProcessIdDialog()
        {
            // The dialog is created on first click and reused afterwards.
            if (mDialog == null)
            {
                mDialog = new SearchProcessIdDialog(ProcessListByOperatedActivity.this);
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        mRadioGroup.clearCheck();
                    }
                });

                mDialog.setLeftButton("取消");
                mDialog.setRightButton("确定");
                mDialog.setTitle("费用ID");
                mDialog.setCallback(new SearchProcessIdDialog.Callback()
                {
                    @Override
                    public void onLeftButtonClick(String content)
                    {
                    }

                    @Override
                    public void onRightButtonClick(String content)
                    {
                        // The entered text is used as given; an empty entry is still sent as the
                        // id filter.
                        mRequestProcessId =content;
                        // onRefresh() would clear the entered id, so query from the first page directly
                        prevPage = mPage.getCurrentPage();
                        mPage.firstPage();
                        queryCheckText();
                    }
                });
            }
            mDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        //从常用统计跳转过来，且收藏状态有改变
        if(isFromCommonStatisticsActivity && isCollectioneState){
            setResult(RESULT_OK);
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Launches without the common-statistics flag, so onCreate reads false.
     */
    public static Intent getLaunchIntent(Context context)
    {
        return new Intent(context, ProcessListByOperatedActivity.class);
    }

    /**
     * Sets the flag that makes the first load wait for the saved statistics filters.
     */
    public static Intent getLaunchIntent(Context context, boolean isFromCommonStatisticsActivity)
    {
        Intent intent = new Intent(context, ProcessListByOperatedActivity.class);
        intent.putExtra(REQUEST_IS_COMMON_STATISTICS, isFromCommonStatisticsActivity);
        return intent;
    }

}
