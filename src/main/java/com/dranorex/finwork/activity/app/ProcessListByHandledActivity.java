/*
 * Shows a paged, pull-to-refresh list of expense processes the current user has already approved,
 * filtered by state, month, applicant, authority type, purpose, grade and capital id. Every load
 * first runs queryCheckText, which asks the server whether encryption is on and whether the stored
 * key matches. Only then does doQueryProcessList send the filtered page request, decryptMode
 * decode the rows and showProcessList replace or append adapter data. Filter values live in
 * activity fields and in mReq, set by the four radio dialogs, the filter popup, or saved JSON when
 * opened from the statistics screen.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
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
import com.dranorex.finwork.activity.contact.ChooseContactActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已被我审批的支出
 */
public class ProcessListByHandledActivity extends BaseActivity implements OnPtrRefreshListener,
        OnPtrPageListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Intent extra key, written by the two-argument getLaunchIntent and read in onCreate; true
     * changes how initData loads the first page and how onBackPressed reports back.
     */
    private static final String REQUEST_IS_COMMON_STATISTICS = "request_is_commom_statistics";
    private PtrPageListView mListView;
    private ProcessListByHandledAdapter mAdapter;
    private BackHeaderHelper backHeaderHelper;

    private RadioGroup mRadioGroup;
    private RadioButton mSearchStateButton;
    private RadioButton mSearchDateButton;
    private RadioButton mSearchSubmituserButton;
    private RadioButton mSearchAuthtypeButton;

    private SearchProcessStateDialog mSearchStateDialog;
    private SearchProcessDateDialog mSearchDateDialog;
    private SearchProcessSubmituserDialog mSearchSubmituserDialog;
    private SearchProcessAuthtypeDialog mSearchAuthtypeDialog;
    private FilterPopWindowForProcess popupWindow;

    private GetClassTypeRes mTypeRes;
    private View main;
    /**
     * True until the filter popup is first shown; only that first show pushes defaults and the
     * current filter fields into the popup, and later shows keep whatever the popup already holds.
     */
    private boolean isDefault = true;
    /**
     * Refreshed from every check-text response; decryptMode reads it to decide whether rows need
     * decoding.
     */
    private boolean encryptionState;
    private int xoff;//弹出筛选的X轴
    private String mRequestState = "89";//审批状态（默认值）
    private String mRequestYearMonth;//申请时间
    private String mRequestUserId;//申请人ID
    private String mRequestAuthtype = "3";//权限类型（默认值）
    private String mRequestUserName;
    /**
     * Serial-number filter, set only by the popup's confirm; onRefresh clears it, so pull to
     * refresh, radio filters and item returns drop it, while popup confirm keeps it.
     */
    private String mRequestProcessId;
    private String mPurpose = "2";//用途（默认值）
    private boolean isFromCommonStatisticsActivity;//是否从全部统计跳转过来
    /**
     * Taken from the first entry of the often-statistics response and handed to the popup on its
     * first show.
     */
    private String mStatisticsOnOff;//业务统计开关
    private boolean isCollectioneState;//是否点击过收藏
    /**
     * Only grade and capitalId are used from this object; getReq copies them into every new
     * request, and fromJson and popup confirm overwrite them.
     */
    private QueryProcessPageListReq mReq = new QueryProcessPageListReq();//保存 grade、capitalId 筛选条件
    /**
     * Cleared when a list request is sent and set again when its response arrives, so onPageLoad
     * cannot advance the page a second time while one request is in flight.
     */
    private boolean isCanLoadNextPage = true;//是否可以去加载下一页的数据
    /**
     * Page number saved before jumping to the first page, so a failed first-page load can restore
     * it. Example: while on page 3, a refresh stores 3 and resets to page 1; on failure
     * setNowPage(3) puts the counter back.
     */
    private int prevPage = 1;

    private static final int REQUEST_CODE_ITEM = 100;
    private static final int REQUEST_CODE_SUBMIT_USER = 1000;
    private static final int REQUEST_CODE_ENCRYPTION = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_list_by_handled);
        // Header height is the header dimension plus the px_1 dimension.
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + getResources().getDimensionPixelSize(R.dimen.px_1));
        // Must be read before initData, which picks its loading path from this flag.
        isFromCommonStatisticsActivity = getIntent().getBooleanExtra(REQUEST_IS_COMMON_STATISTICS, false);
        initView();
        initData();
    }

    private void initView() {
        backHeaderHelper = BackHeaderHelper.init(this).
                setTitle("已被我审批的支出").
                setRightButtonEnable("筛选");

        main = findViewById(R.id.main);
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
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
        ViewUtils.setOnItemClickListener(mListView.getRefreshableView(), this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有已被我审批的支出"));
    }

    private void initData() {
        // Runs alongside the list loading; on success the result is kept in mTypeRes, which
        // showPopupWindow passes to the popup when it first builds it.
        getPayTypeList();
        //弹出窗口的X轴偏移
        xoff = ViewUtils.calWidthAndHeight(this);
        // From statistics, no list request is sent here: queryOftenStatistics applies the saved
        // filters through fromJson and then calls onRefresh itself, so the first page uses them.
        // Otherwise defaults are reset, the list loads at once, and the statistics call only
        // fetches the switch.
        if (isFromCommonStatisticsActivity) {
            showLoad();
            queryOftenStatistics();
        } else {
            mRequestState = "89";
            mRequestAuthtype = "3";
            mPurpose = "2";
            showLoad();
            onRefresh();
            queryOftenStatistics();
        }
    }

    //获取支出类别列表
    private void getPayTypeList() {
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "AMOUNT_TYPE";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                // On failure mTypeRes stays as it was (null on the first call) and only a toast is
                // shown.
                if (res.isSuccess()) {
                    mTypeRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Keeps the current page for rollback, then restarts at page one with no serial-number
        // filter before the encryption check.
        prevPage = mPage.getCurrentPage();
        mPage.firstPage();
        mRequestProcessId = null;
        queryCheckText();
    }

    @Override
    public void onPageLoad() {
        // Ignored while a list request is outstanding.
        if (isCanLoadNextPage) {
            // The page is advanced before the request; the failure branches step it back with
            // previousPage.
            mPage.nextPage();
            queryCheckText();
        }
    }

    /**
     * 解密
     */
    private void decryptMode(QueryProcessPageListRes res) {
        // Does nothing when encryption is off; otherwise payeeName and tips of every row are
        // replaced in place with values decrypted by the stored key, before the rows reach the
        // adapter.
        if (!encryptionState) return;
        String secterKey = SpApi.getSecterKey();
        for (QueryProcessPageListRes.List list : res.list) {
            list.payeeName = SecretUtils.decryptMode(secterKey, list.payeeName);
            list.tips = SecretUtils.decryptMode(secterKey, list.tips);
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
                    // Encryption is on or off according to CommonUtils.checkEncryptState applied
                    // to stateNew and state; the list is requested if it is off or the stored key
                    // passes checkEncryptPsd.
                    encryptionState = CommonUtils.checkEncryptState(res.stateNew, res.state);
                    if (!encryptionState || CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), res.checkText, res.checkTextNew, res.state)) {
                        doQueryProcessList();
                        return;
                    }
                    // The key is missing or does not match: spinners stop and the user is asked to
                    // set the password, and no list request is sent.
                    dismissLoad();
                    mListView.onRefreshComplete();
                    // An empty stored key gives the "no password saved" message; a non-empty key
                    // that failed the check gives the "password changed" message.
                    if (TextUtils.isEmpty(SpApi.getSecterKey())) {
                        showDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.", "去设置");
                    } else {
                        showDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.", "去设置");
                    }
                } else {
                    dismissLoad();
                    mListView.onRefreshComplete();
                    // Rollback: a failed first page restores prevPage, a failed later page steps
                    // back one, so the next pull or scroll retries the same page.
                    if (mPage.isFirstPage()) mPage.setNowPage(prevPage);
                    else mPage.previousPage();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private PromptDialog mPromptDialog;

    private void showDialog(String content, String rightBtnName) {
        // Built once and reused; title, message, buttons and callback are set again on every call.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton(rightBtnName);
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                // Cancel only stops the loading indicators; the list keeps whatever it showed
                // before.
                dismissLoad();
                mListView.onRefreshComplete();
            }

            @Override
            public void onRightButtonClick() {
                // Opens the encryption settings in save mode; a RESULT_OK return is handled under
                // REQUEST_CODE_ENCRYPTION in onActivityResult.
                Intent intent = SetEncryptionActivity.getLaunchIntent(ProcessListByHandledActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT);
                startActivityForResult(intent, REQUEST_CODE_ENCRYPTION);
            }
        });
        mPromptDialog.show();
    }

    private void doQueryProcessList() {
        // Restored to true in the response whatever the outcome, so paging resumes after failures
        // too.
        isCanLoadNextPage = false;
        // The request combines the session user id, the current filter fields and the current
        // page.
        QueryProcessPageListReq req = getReq(App.getInstance().mSession.userId, mRequestState, mRequestYearMonth, mRequestUserId, mRequestAuthtype, mRequestProcessId, mPurpose, mPage);
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Attaches this activity as the filter button's click handler each time a list
                // response arrives.
                backHeaderHelper.setRightButton("筛选", ProcessListByHandledActivity.this);
                dismissLoad();
                mListView.onRefreshComplete();
                isCanLoadNextPage = true;
                QueryProcessPageListRes res = (QueryProcessPageListRes) response;
                if (res.isSuccess()) {
                    decryptMode(res);
                    showProcessList(res);
                } else {
                    // Same page rollback as in queryCheckText, so a failed list request leaves the
                    // counter on the last page that loaded.
                    if (mPage.isFirstPage()) mPage.setNowPage(prevPage);
                    else mPage.previousPage();
                    App.showToast(res.getErrMsg());
                    // When the error message equals the no-permission text, the toast is followed
                    // by CommonUtils.doLogin.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Most fields come from the arguments, but grade and capitalId always come from mReq, and
     * isAutoTyp is fixed to "2".
     */
    private QueryProcessPageListReq getReq(String userId, String state, String yearMonth, String sumbitUserId, String authType, String transId, String purpose, Page page) {
        QueryProcessPageListReq req = new QueryProcessPageListReq();
        req.userId = userId;
        req.state = state;//处理状态
        req.startDate = yearMonth;//申请年月
        req.workerId = sumbitUserId;//申请人
        req.authType = authType;//权限类型
        req.transId = transId;//流水号
        req.isAutoTyp = "2";
        req.purpose = purpose;//用途
        // Page index and row count are both derived from the Page object by CommonUtils.
        req.page = CommonUtils.getRequestPage(page);
        req.rows = CommonUtils.getRequestRows(page);
        req.grade = mReq.grade;
        req.capitalId = mReq.capitalId;
        return req;
    }

    //查询开关统计
    private void queryOftenStatistics() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        // The module and machine values select which saved settings the server returns.
        req.module = "initData-2";//模块
        req.machine = "android";//机器
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    // Only the first entry is read; an empty list keeps the switch unset and the
                    // filters unchanged, but the refresh below still runs when opened from
                    // statistics.
                    if (res.list.size() > 0) {
                        //业务统计开关
                        mStatisticsOnOff = res.list.get(0).statisticsOnOff;
                        if (isFromCommonStatisticsActivity) {
                            fromJson(res.list.get(0).information);
                        }
                    }
                    if (isFromCommonStatisticsActivity) {
                        onRefresh();
                    }
                } else {
                    // On failure no list request follows, so when opened from statistics the list
                    // stays empty until the user refreshes or filters.
                    dismissLoad();
                    App.showToast(res.getErrMsg());
                    backHeaderHelper.setRightButton("筛选", ProcessListByHandledActivity.this);
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    //解析json
    private void fromJson(String jsonStr) {
        // Overwrites the filter fields with the saved values; a parse error is printed and stops
        // at the failing key, leaving fields set before it changed and the rest untouched.
        try {
            JSONObject object = new JSONObject(jsonStr);
            mRequestState = ServerJsonUtils.getString(object, "state");
            mRequestYearMonth = ServerJsonUtils.getString(object, "startDate");
            mRequestAuthtype = ServerJsonUtils.getString(object, "authType");
            mRequestUserId = ServerJsonUtils.getString(object, "workerId");
            mRequestUserName = ServerJsonUtils.getString(object, "workerName");

            mReq.grade = ServerJsonUtils.getString(object, "grade");
            // mReq.capitalId is handed to ServerJsonUtils.fromValueList as the target for the
            // capitalId values.
            ServerJsonUtils.fromValueList(object, "capitalId", mReq.capitalId, String.class);

            mPurpose = ServerJsonUtils.getString(object, "purpose");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取申请年月
     */
    private String getRequestYearMonth(String strDate) {
        if (TextUtils.isEmpty(strDate)) {
            return "";
        } else {
            String s = DateUtils.formatDateForStr(strDate, "yyyy-MM-dd", "yyyy年MM月");
            String month = DateUtils.getMonth("", 0);
            String month1 = DateUtils.getMonth(month, -10);
            if (DateUtils.judgeDay(s, month, "yyyy年MM月") >= 0) {
                if (DateUtils.judgeDay(s, month1, "yyyy年MM月") <= 0) {
                    return strDate;
                } else {
                    return "";
                }
            } else {
                return "";
            }
        }
    }

    private void showProcessList(QueryProcessPageListRes res) {
        // The total is set before setCanLoadMore so the list can judge from the page whether more
        // rows remain.
        mPage.setTotalRow(res.total);
        mListView.setCanLoadMore(mPage);
        // A first page, or no adapter yet, replaces the adapter with the new rows; any later page
        // appends to the existing adapter and notifies it.
        if (mPage.isFirstPage() || mAdapter == null) {
            mAdapter = new ProcessListByHandledAdapter(this, res.list);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.addDataList(res.list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the tapped row, passing authid as a string; a RESULT_OK
        // return triggers a refresh from page one.
        QueryProcessPageListRes.List item = mAdapter.getItem(position);
        Intent launchIntent = ProcessInfoActivity.getLaunchIntent(this, String.valueOf(item.authid), item.bankHandleResult, item.goalType, "记账支出详情", true);
        startActivityForResult(launchIntent, REQUEST_CODE_ITEM);
    }

    @Override
    public void onClick(View v) {
        // The four radio buttons open their filter dialogs; the header's right button opens the
        // filter popup.
        switch (v.getId()) {
            case R.id.btn_search_state:
                showSearchStateDialog();
                break;
            case R.id.btn_search_date:
                showSearchDateDialog();
                break;
            case R.id.btn_search_submituser:
                showSearchSubmituserDialog();
                break;
            case R.id.btn_search_authtype:
                showSearchAuthtypeDialog();
                break;
            case R.id.header_right_button: {
                showPopupWindow();
                break;
            }
        }
    }

    private void showSearchStateDialog() {
        // Each radio dialog is built once, anchored below the radio group; dismissing it clears
        // the group so no button stays checked.
        if (mSearchStateDialog == null) {
            mSearchStateDialog = new SearchProcessStateDialog(this);
            mSearchStateDialog.setShowAsBelow(mRadioGroup);
            mSearchStateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mRadioGroup.clearCheck();
                }
            });
            mSearchStateDialog.setCallback(new SearchProcessStateDialog.Callback() {
                @Override
                public void onItemClick(SearchProcessStateAdapter.Item item, int position) {
                    mSearchStateDialog.dismiss();
                    // A choice stores the item's request value, shows its text on the button and
                    // reloads from page one.
                    mRequestState = item.request;
                    mSearchStateButton.setText(item.text);
                    showLoad();
                    onRefresh();
                }
            });
        }
        // The button's current label marks which entry the dialog shows as selected.
        mSearchStateDialog.setSelectionText(mSearchStateButton.getText().toString());
        mSearchStateDialog.show();
    }

    private void showSearchDateDialog() {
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

    private void showSearchSubmituserDialog() {
        if (mSearchSubmituserDialog == null) {
            mSearchSubmituserDialog = new SearchProcessSubmituserDialog(this);
            mSearchSubmituserDialog.setShowAsBelow(mRadioGroup);
            mSearchSubmituserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mRadioGroup.clearCheck();
                }
            });
            mSearchSubmituserDialog.setCallback(new SearchProcessSubmituserDialog.Callback() {
                @Override
                public void onItemClick(String text, String userId, int position) {
                    mSearchSubmituserDialog.dismiss();
                    // Entry 0 applies the text and user id the dialog supplies directly; any other
                    // entry opens the contact picker, whose result comes back under
                    // REQUEST_CODE_SUBMIT_USER.
                    if (position == 0) {
                        mSearchSubmituserButton.setText(text);
                        mRequestUserId = userId;
                        showLoad();
                        onRefresh();
                    } else {
                        Intent intent = ChooseContactActivity.getLaunchIntent(ProcessListByHandledActivity.this, "选择申请人");
                        startActivityForResult(intent, REQUEST_CODE_SUBMIT_USER);
                    }
                }
            });
        }
        // Row 1 is highlighted whenever an applicant id is set, row 0 otherwise.
        mSearchSubmituserDialog.setSelection(!TextUtils.isEmpty(mRequestUserId) ? 1 : 0);
        mSearchSubmituserDialog.show();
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
            // Built once, with mTypeRes as it stands at that moment; the constant 8008 is passed
            // through unchanged.
            popupWindow = new FilterPopWindowForProcess(this, 8008, mTypeRes);
        }
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);
        // Default values first, then the current applicant and filters, so the popup opens showing
        // what is already applied.
        if (isDefault) {
            isDefault = false;
            //传入默认值
            popupWindow.setDefaultDate("3", "89", "", "2");
            //传入默认申请人
            popupWindow.setApplicationDefaul(mRequestUserName, mRequestUserId);
            //传入定制筛选条件
            popupWindow.setValues(mRequestAuthtype, mRequestState, mRequestYearMonth, mPurpose, mStatisticsOnOff);
            popupWindow.setValueType(mReq);
        }
        // The callback is attached again on every show, replacing the previous one.
        popupWindow.setCallback(new FilterPopWindowForProcess.Callback() {
            @Override
            public void onSureButtonClick(QueryProcessPageListReq req) {
                // Confirm copies every filter from the popup's request, including the serial
                // number and grade and capitalId, into this activity's fields.
                mRequestState = req.state;//筛选
                mRequestYearMonth = req.startDate;
                mRequestUserId = req.workerId;
                mRequestAuthtype = req.authType;
                mRequestProcessId = req.transId;//流水号
                mPurpose = req.purpose;

                mReq.grade = req.grade;
                mReq.capitalId = req.capitalId;

                showLoad();
                // Same steps as onRefresh, except mRequestProcessId is kept, so the serial-number
                // filter survives a popup confirm.
                prevPage = mPage.getCurrentPage();
                mPage.firstPage();
                queryCheckText();
            }

            @Override
            public void onCollectioneButtonClick(boolean isChange) {
                // Kept for onBackPressed, which reports RESULT_OK to the statistics screen when
                // this is true.
                isCollectioneState = isChange;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled; cancelled screens change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7000) {
                // An applicant chosen from the company list is passed to the popup only if the
                // popup exists and both name and id are non-empty.
                String userNameIntent = ChooseApplicantByCompanyActivity.getUserNameIntent(data);
                String userIdIntent = ChooseApplicantByCompanyActivity.getUserIdIntent(data);
                if (popupWindow != null && !TextUtils.isEmpty(userNameIntent) && !TextUtils.isEmpty(userIdIntent)) {
                    popupWindow.setApplicationData(userNameIntent, userIdIntent);
                }
            } else if (requestCode == REQUEST_CODE_ENCRYPTION) {
                // After saving a new key, the list request is sent directly without re-running the
                // check; encryptionState keeps the value from the last check.
                showLoad();
                doQueryProcessList();
            } else if (requestCode == REQUEST_CODE_ITEM) {
                // Returning from a detail screen reloads from page one, so changes made there show
                // up in the list.
                showLoad();
                onRefresh();
            } else if (requestCode == REQUEST_CODE_SUBMIT_USER) {
                // The picked contact's name goes on the applicant button and its id becomes the
                // filter before reloading.
                mSearchSubmituserButton.setText(ChooseContactActivity.getUserNameIntent(data));
                mRequestUserId = ChooseContactActivity.getUserIdIntent(data);
                showLoad();
                onRefresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from statistics and a collection change happened, the caller gets RESULT_OK.
        if (isFromCommonStatisticsActivity && isCollectioneState) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onBackPressed();
    }

    /**
     * No extra is added, so the statistics flag reads as false in onCreate.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ProcessListByHandledActivity.class);
    }

    /**
     * 是否从全部统计跳转过来
     *
     * @param isFromCommonStatisticsActivity
     */
    public static Intent getLaunchIntent(Context context, boolean isFromCommonStatisticsActivity) {
        // Putting true here makes onCreate take the statistics path, where saved filters are
        // loaded before the first page.
        Intent intent = new Intent(context, ProcessListByHandledActivity.class);
        intent.putExtra(REQUEST_IS_COMMON_STATISTICS, isFromCommonStatisticsActivity);
        return intent;
    }
}
