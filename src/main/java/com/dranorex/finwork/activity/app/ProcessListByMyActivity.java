/*
 * Shows a paged list of the expense processes the current user applied for, with filters for date,
 * auth type and a popup that sets more fields. Normal loading runs through queryCheckText, which
 * reads the company's encryption state and checks the stored key before doQueryProcessList fetches
 * a page. When encryption is on, decryptMode decrypts payee name and tips in place before
 * showProcessList shows them. Filter state lives in fields (mRequestYearMonth, mRequestAuthtype,
 * mPurpose, mRequestProcessId, and grade and capitalId in mReq) that every list request reads.
 * When launched from the statistics screen, saved filters come from queryOftenStatistics before
 * the first refresh.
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
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance acts as the pull-to-refresh, paging, item-click and button-click listener, so all
 * list and filter events come back to these methods.
 */
public class ProcessListByMyActivity extends BaseActivity implements OnPtrRefreshListener, OnPtrPageListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Intent extra key; onCreate stores its value in payableId.
     */
    private static final String ID = "id";
    /**
     * Request code for SetEncryptionActivity; an OK result fetches the list directly without
     * running the key check again.
     */
    private static final int REQUEST_CODE_ENCRYPTION = 2001;
    /**
     * Request code for the detail screen; an OK result triggers a full refresh from the first
     * page.
     */
    protected static final int REQUEST_CODE_ITEM = 100;
    protected BackHeaderHelper backHeaderHelper;
    private View main;

    private RadioGroup mRadioGroup;
    private RadioButton mSearchDateButton;
    private SearchProcessDateDialog mSearchDateDialog;
    private RadioButton mSearchAuthtypeButton;
    private SearchProcessAuthtypeDialog mSearchAuthtypeDialog;


    protected PtrPageListView mListView;
    protected ProcessListByMyAdapter mAdapter;
    protected EmptyView emptyView;

    private PromptDialog mPromptDialog;

    private String mRequestYearMonth;
    private String mRequestProcessId;
    /**
     * Set false while a list request is in flight so onPageLoad cannot advance the page twice, and
     * set back to true in the callback whether the request succeeded or not.
     */
    protected boolean isCanLoadNextPage = true;
    /**
     * Page shown before a refresh or filter apply, restored if the check or list request fails.
     */
    private int prevPage = 1;
    private String mRequestAuthtype = "3";
    private String payableId;
    private FilterPopWindowForProcess popupWindow;//弹出窗口
    /**
     * True until the popup is first shown; only that first show seeds it with defaults and the
     * current filters.
     */
    private boolean isDefault = true;//defult state
    /**
     * Horizontal offset from ViewUtils.calWidthAndHeight, used to place the filter popup.
     */
    private int xoff;//x坐标

    /**
     * Filled by getPayTypeList; the popup receives it only when it is first created, so it keeps
     * whatever value was here at that moment.
     */
    private GetClassTypeRes mTypeRes;
    /**
     * Set by queryCheckText and read by decryptMode for each list response.
     */
    private boolean encryptionState;
    private boolean isFromCommonStatisticsActivity;
    private static final String REQUEST_IS_COMMON_STATISTICS = "request_is_commom_statistics";
    /**
     * Taken from the first statistics item and handed to the popup on its first show.
     */
    private String mStatisticsOnOff;
    private String mPurpose = "2";
    /**
     * Only grade and capitalId are used from this object; each query builds a new request and
     * copies these two fields into it.
     */
    private QueryProcessPageListReq mReq = new QueryProcessPageListReq();
    /**
     * Set from the popup's collect button and read by onBackPressed.
     */
    private boolean isCollectioneState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent selIntent = getIntent();
        payableId = selIntent.getStringExtra(ID);
        setContentView(R.layout.activity_process_list_by_my);
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + getResources().getDimensionPixelSize(R.dimen.px_1));
        // Decides in initData whether the list loads at once or waits for saved filters.
        isFromCommonStatisticsActivity = getIntent().getBooleanExtra(REQUEST_IS_COMMON_STATISTICS, false);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page name for analytics, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("我发起的支出列表");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我发起的支出列表");
        MobclickAgent.onPause(this);
    }


    protected void initView() {
        backHeaderHelper = BackHeaderHelper.init(this).setTitle("我申请的支出").setRightButtonEnable("筛选");
        main = findViewById(R.id.main);
        mRadioGroup = findViewById(R.id.radioGroup);
        mSearchDateButton = findViewById(R.id.btn_search_date);
        mSearchAuthtypeButton = findViewById(R.id.btn_search_authtype);
        mListView = findViewById(R.id.listView);

        mSearchDateButton.setOnClickListener(this);
        mSearchAuthtypeButton.setOnClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        ViewUtils.setOnItemClickListener(mListView.getRefreshableView(), this);

        setUpEmptyListView("没有申请的费用");
    }

    protected void setUpEmptyListView(String msg) {
        emptyView = new EmptyView(this, msg);
        ViewUtils.setEmptyView(mListView, emptyView);
    }

    protected void initData() {
        // Offset is computed before any popup can be shown.
        xoff = ViewUtils.calWidthAndHeight(this);
        getPayTypeList();
        // From statistics, the refresh is left to queryOftenStatistics's callback so that saved
        // filters are applied first; otherwise the defaults are reset and the list loads at once,
        // while the statistics query only supplies mStatisticsOnOff.
        if (isFromCommonStatisticsActivity) {
            showLoad();
            queryOftenStatistics();
        } else {
            mRequestAuthtype = "3";
            mPurpose = "2";
            showLoad();
            onRefresh();
            queryOftenStatistics();
        }
    }

    private void getPayTypeList() {
        GetClassTypeReq req = new GetClassTypeReq();
        // Asks the server for the amount-type classes used by the filter popup.
        req.classType = "AMOUNT_TYPE";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes temp = (GetClassTypeRes) response;
                if (temp.isSuccess()) {
                    mTypeRes = temp;
                } else {
                    App.showToast(temp.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Remembers the current page for rollback, restarts at the first page and drops the
        // transaction id filter, so a pull-to-refresh does not keep a process id set in the popup.
        prevPage = mPage.getCurrentPage();
        mPage.firstPage();
        mRequestProcessId = null;
        queryCheckText();
    }

    @Override
    public void onPageLoad() {
        // Ignored while a request is running; nextPage moves the pager before the request, and a
        // failure moves it back.
        if (isCanLoadNextPage) {
            mPage.nextPage();
            queryCheckText();
        }
    }

    private void decryptMode(QueryProcessPageListRes temp) {
        // With encryption off the fields are left as received; with it on both are replaced in
        // place before showProcessList reads them.
        if (encryptionState == false) {
            return;
        }
        String key = SpApi.getSecterKey();
        for (QueryProcessPageListRes.List child : temp.list) {
            child.payeeName = SecretUtils.decryptMode(key, child.payeeName);
            child.tips = SecretUtils.decryptMode(key, child.tips);
        }
    }

    private void queryCheckText() {
        // Sets encryptionState, which decryptMode reads when the list arrives. With encryption on,
        // the list is loaded only if the stored key passes the check; otherwise a dialog points to
        // the password settings.
        NetworkTool.getInstance().generalServe60s(new QueryCheckTextReq(), mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryCheckTextRes res = (QueryCheckTextRes) response;
                if (res.isSuccess()) {
                    // The state comes from both the new and old state fields of the response.
                    encryptionState = CommonUtils.checkEncryptState(res.stateNew, res.state);
                    // Short-circuit: when encryption is off the stored key is not checked at all.
                    if (!encryptionState || CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), res.checkText, res.checkTextNew, res.state)) {
                        doQueryProcessList();
                        return;
                    }
                    // No list request follows this branch, so loading and the refresh spinner are
                    // stopped here.
                    dismissLoad();
                    mListView.onRefreshComplete();
                    // An empty stored key and a key that fails the check get different messages,
                    // both leading to the password settings.
                    if (TextUtils.isEmpty(SpApi.getSecterKey())) {
                        showDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.", "去设置");
                    } else {
                        showDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.", "去设置");
                    }
                } else {
                    dismissLoad();
                    mListView.onRefreshComplete();
                    // Example: on page 3 a refresh sets prevPage to 3 and the pager to page 1, so
                    // a failure restores page 3; a failed load of page 4 steps back to page 3.
                    if (mPage.isFirstPage()) mPage.setNowPage(prevPage);
                    else mPage.previousPage();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Reuses one dialog instance, resetting title, message, buttons and callback on each call.
     */
    private void showDialog(String content, String rightButton) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton(rightButton);
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                dismissLoad();
                mListView.onRefreshComplete();
            }

            @Override
            public void onRightButtonClick() {
                // Returns through onActivityResult with REQUEST_CODE_ENCRYPTION.
                startActivityForResult(SetEncryptionActivity.getLaunchIntent(ProcessListByMyActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT), REQUEST_CODE_ENCRYPTION);
            }
        });
        mPromptDialog.show();
    }

    protected void doQueryProcessList() {
        isCanLoadNextPage = false;
        QueryProcessPageListReq req = new QueryProcessPageListReq();
        req.userId = App.getInstance().mSession.userId;
        req.startDate = mRequestYearMonth;
        // The worker id is the same user id, so the list covers processes started by this user.
        req.workerId = req.userId;
        req.authType = mRequestAuthtype;
        req.transId = mRequestProcessId;
        // State and isAutoTyp are sent as fixed values on every request.
        req.state = "0";
        req.isAutoTyp = "3";
        req.purpose = mPurpose;
        // Page and row count are both derived from mPage by CommonUtils.
        req.page = CommonUtils.getRequestPage(mPage);
        req.rows = CommonUtils.getRequestRows(mPage);
        req.grade = mReq.grade;
        req.capitalId = mReq.capitalId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Registers this activity as the header filter button's listener on every
                // response, success or not.
                backHeaderHelper.setRightButton("筛选", ProcessListByMyActivity.this);
                dismissLoad();
                mListView.onRefreshComplete();
                isCanLoadNextPage = true;
                QueryProcessPageListRes temp = (QueryProcessPageListRes) response;
                if (temp.isSuccess()) {
                    decryptMode(temp);
                    showProcessList(temp);
                } else {
                    // Same rollback as in queryCheckText: first page returns to prevPage, a later
                    // page steps back one.
                    if (mPage.isFirstPage()) mPage.setNowPage(prevPage);
                    else mPage.previousPage();
                    App.showToast(temp.getErrMsg());
                    // This specific error message sends the user to login after the toast.
                    if ("该用户无此权限".equals(temp.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void queryOftenStatistics() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        // Module and machine identify which saved statistics entry is requested.
        req.module = "initData-1";
        req.machine = "android";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes temp = (QueryOftenStatisticsRes) response;
                if (temp.isSuccess()) {
                    // An empty list leaves mStatisticsOnOff null and the filters unchanged, but a
                    // statistics launch still refreshes below.
                    if (temp.list.size() > 0) {
                        mStatisticsOnOff = temp.list.get(0).statisticsOnOff;
                        if (isFromCommonStatisticsActivity) {
                            fromJson(temp.list.get(0).information);
                        }
                    }

                    // Only the statistics launch refreshes here; the other path already called
                    // onRefresh in initData.
                    if (isFromCommonStatisticsActivity) {
                        onRefresh();
                    }
                } else {
                    // On failure a statistics launch never refreshes, so its list is not loaded.
                    dismissLoad();
                    App.showToast(temp.getErrMsg());
                    backHeaderHelper.setRightButton("筛选", ProcessListByMyActivity.this);
                    if ("该用户无此权限".equals(temp.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Overwrites the filter fields from a saved JSON string; if parsing fails part way, fields
     * assigned before the failure keep their new values and the rest keep their old ones.
     */
    private void fromJson(String values) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(values);
            mRequestYearMonth = ServerJsonUtils.getString(jsonObject, "startDate");
            mRequestAuthtype = ServerJsonUtils.getString(jsonObject, "authType");
            mPurpose = ServerJsonUtils.getString(jsonObject, "purpose");
            mReq.grade = ServerJsonUtils.getString(jsonObject, "grade");
            // mReq.capitalId is passed for ServerJsonUtils.fromValueList to fill with the saved
            // capital ids.
            ServerJsonUtils.fromValueList(jsonObject, "capitalId", mReq.capitalId, String.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getRequestYearMonth(String strYearMonth) {
        if (TextUtils.isEmpty(strYearMonth)) return "";
        String formatYearMonth = DateUtils.formatDateForStr(strYearMonth, "yyyy-MM-dd", "yyyy年MM月");
        String currentDate = DateUtils.getMonth("", 0);
        String date = DateUtils.getMonth(currentDate, -10);
        if (DateUtils.judgeDay(formatYearMonth, currentDate, "yyyy年MM月") < 0) {
            return "";
        }
        if (DateUtils.judgeDay(formatYearMonth, date, "yyyy年MM月") > 0) {
            return "";
        }
        return strYearMonth;
    }

    protected void showProcessList(QueryProcessPageListRes temp) {
        // Total rows are set before setCanLoadMore so the list can tell whether another page
        // exists.
        mPage.setTotalRow(temp.total);
        mListView.setCanLoadMore(mPage);
        // Later pages are appended to the existing adapter; a first page, or no adapter yet,
        // replaces the adapter with a new one.
        if (!mPage.isFirstPage() && mAdapter != null) {
            mAdapter.addDataList(temp.list);
            mAdapter.notifyDataSetChanged();
            return;
        }
        mAdapter = new ProcessListByMyAdapter(this, temp.list);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight to adapter items; authid is passed on as a string.
        QueryProcessPageListRes.List item = mAdapter.getItem(position);
        String auth = String.valueOf(item.authid);
        String result = item.bankHandleResult;
        String goalType = item.goalType;
        // Opened for result so that an OK result refreshes this list.
        startActivityForResult(ProcessInfoActivity.getLaunchIntent(this, auth, result, goalType, getDetailTitle(), true), REQUEST_CODE_ITEM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_date:
                showSearchDateDialog();
                break;
            case R.id.btn_search_authtype:
                showSearchAuthtypeDialog();
                break;
            case R.id.header_right_button:
                showPopupWindow();
                break;
        }
    }

    private void showSearchDateDialog() {
        // The dialog and its listeners are created once; dismissing it clears the radio group so
        // neither filter button stays checked.
        if (mSearchDateDialog == null) {
            mSearchDateDialog = new SearchProcessDateDialog(this);
            mSearchDateDialog.setShowAsBelow(mRadioGroup);
            mSearchDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mRadioGroup.clearCheck();
                }
            });
            mSearchDateDialog.setCallback(new SearchProcessDateDialog.Callback() {
                @Override
                public void onItemClick(SearchProcessDateAdapter.Item item, int position) {
                    mSearchDateDialog.dismiss();
                    // The chosen item's request value becomes the start date filter and its label
                    // is shown on the button.
                    mRequestYearMonth = item.request;
                    mSearchDateButton.setText(item.text);
                    showLoad();
                    onRefresh();
                }
            });
        }
        // The current button text marks which option is selected.
        mSearchDateDialog.setSelectionText(mSearchDateButton.getText().toString());
        mSearchDateDialog.show();
    }

    private void showSearchAuthtypeDialog() {
        if (mSearchAuthtypeDialog == null) {
            mSearchAuthtypeDialog = new SearchProcessAuthtypeDialog(this);
            mSearchAuthtypeDialog.setShowAsBelow(mRadioGroup);
            mSearchAuthtypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mRadioGroup.clearCheck();
                }
            });
            mSearchAuthtypeDialog.setCallback(new SearchProcessAuthtypeDialog.Callback() {
                @Override
                public void onItemClick(SearchProcessAuthtypeAdapter.Item item, int position) {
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
            // Created once; the type list is captured at this point.
            popupWindow = new FilterPopWindowForProcess(this, 8007, mTypeRes);
        }
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        //控制popupWindow背景的变化
        popupWindow.setBackgroundAlpha(ProcessListByMyActivity.this, 0.6f);
        //弹出popupWindow
        popupWindow.showAsDropDown(main, xoff, 0);
        // First show only: seeds defaults, then the current filters, which may come from saved
        // statistics.
        if (isDefault) {
            isDefault = false;
            popupWindow.setDefaultDate("3", "", "", "2");
            popupWindow.setValues(mRequestAuthtype, null, mRequestYearMonth, mPurpose, mStatisticsOnOff);
            popupWindow.setValueType(mReq);
        }
        popupWindow.setCallback(new FilterPopWindowForProcess.Callback() {
            @Override
            public void onSureButtonClick(QueryProcessPageListReq req) {
                // Applies every popup filter, including the transaction id, then restarts at the
                // first page like onRefresh but without clearing that id.
                mRequestYearMonth = req.startDate;
                mRequestAuthtype = req.authType;
                mRequestProcessId = req.transId;
                mPurpose = req.purpose;
                mReq.grade = req.grade;
                mReq.capitalId = req.capitalId;
                showLoad();
                prevPage = mPage.getCurrentPage();
                mPage.firstPage();
                queryCheckText();
            }

            @Override
            public void onCollectioneButtonClick(boolean isChange) {
                // Only remembered here; onBackPressed decides whether the caller gets RESULT_OK.
                isCollectioneState = isChange;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_ENCRYPTION) {
            showLoad();
            // The key was just saved, so the check is skipped; decryption still uses
            // encryptionState from the last check.
            doQueryProcessList();
        } else if (requestCode == REQUEST_CODE_ITEM) {
            showLoad();
            onRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the statistics screen only when the collect state was set to true
        // in the popup.
        if (isFromCommonStatisticsActivity && isCollectioneState) {
            setResult(RESULT_OK);
            finish();
        }
        super.onBackPressed();
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ProcessListByMyActivity.class);
    }

    /**
     * Sets the flag that makes initData load saved filters from statistics first.
     */
    public static Intent getLaunchIntent(Context context, boolean isCommonStatisticsHere) {
        Intent intent = new Intent(context, ProcessListByMyActivity.class);
        intent.putExtra(REQUEST_IS_COMMON_STATISTICS, isCommonStatisticsHere);
        return intent;
    }

    /**
     * Title passed to the detail screen; subclasses may override it.
     */
    protected String getDetailTitle() {
        return "记账支出详情";
    }
}
