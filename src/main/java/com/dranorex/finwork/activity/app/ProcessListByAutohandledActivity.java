/*
 * Shows a pull-to-refresh, paged list of automatically approved expenses that can be filtered by
 * month, applicant, approval type and the options in a filter popup. Every load goes through
 * queryCheckText, which checks the company's communication encryption, then doQueryProcessList,
 * which builds the request from the filter fields and fills or extends the adapter. The filter
 * fields are shared state written by the filter dialogs, the popup, activity results and, when
 * opened from the statistics page, by saved statistics settings parsed in fromJson before the
 * first refresh. The page object is moved forward before each request and rolled back to prevPage
 * or the previous page when a request fails.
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
 * 自动审批支出的列表页面
 */
public class ProcessListByAutohandledActivity extends BaseActivity implements OnPtrRefreshListener,
        OnPtrPageListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult acts on each only when the result
     * is RESULT_OK.
     */
    private static final int REQUEST_CODE_ITEM = 100;
    private static final int REQUEST_CODE_ENCRYPTION = 2001;//输入互动密码请求码
    private static final int REQUEST_CODE_SUBMIT_USER = 1000;

    /**
     * Intent extra key read in onCreate; when absent the flag defaults to false, as with the
     * one-argument getLaunchIntent.
     */
    private static final String REQUEST_IS_COMMON_STATISTICS = "request_is_commom_statistics";
    /**
     * Not sent itself: it only carries the grade and capitalId filters, which doQueryProcessList
     * copies into each new request and the popup receives through setValueType.
     */
    private QueryProcessPageListReq mReq;
    /**
     * Expense type list from getPayTypeList; stays null until that request succeeds and is handed
     * to the filter popup when the popup is first created.
     */
    private GetClassTypeRes mTypeRes;

    private BackHeaderHelper backHeaderHelper;
    private PtrPageListView mListView;
    private RadioGroup mRadioGroup;
    private RadioButton mSearchDateButton;
    private RadioButton mSearchSubmituserButton;
    private RadioButton mSearchAuthtypeButton;
    private ProcessListByAutohandledAdapter mAdapter;

    private SearchProcessDateDialog mSearchDateDialog;
    private SearchProcessSubmituserDialog mSearchSubmituserDialog;
    private SearchProcessAuthtypeDialog mSearchAuthtypeDialog;
    private PromptDialog mPromptDialog;

    /**
     * True until the popup is first shown; the defaults and current filters are pushed into it
     * only on that first show.
     */
    private boolean isDefault = true;
    private boolean isCanLoadNextPage = true; //避免重复加载下一页，通信结束之前不允许通信
    /**
     * Page number saved before moving to the first page, so a failed first-page load can restore
     * it.
     */
    private int prevPage = 1;
    private FilterPopWindowForProcess popupWindow;
    private String mStatisticsOnOff;
    /**
     * Horizontal offset for showing the filter popup, computed once in initData.
     */
    private int xoff;
    private View main; //要求popupwindow展示位置显示的父节点

    private String mRequestUserId;
    private String mRequestUserName;
    private String mRequestYearMonth;
    /**
     * Defaults for the approval type and purpose filters, reset in initData and replaced by
     * fromJson or the filters.
     */
    private String mRequestAuthtype = "3";
    private String mRequestProcessId;
    private String mPurpose = "2";

    /**
     * Set from each check-text response and read by decryptMode to decide whether list fields must
     * be decrypted.
     */
    private boolean encryptionState;
    private boolean isFromCommonStatisticsActivity;
    /**
     * Set by the popup's collection button and read in onBackPressed.
     */
    private boolean isCollectioneState;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_list_by_autohandled);
        // The header height covers the header dimension plus one px_1 divider.
        int height = getResources().getDimensionPixelSize(R.dimen.activity_header_height);
        int height2 = getResources().getDimensionPixelSize(R.dimen.px_1);
        setHeaderHeight(height + height2);
        this.mReq = new QueryProcessPageListReq();
        // Read before initData, because initData chooses the load order from this flag.
        isFromCommonStatisticsActivity = getIntent().getBooleanExtra(REQUEST_IS_COMMON_STATISTICS, false);
        initView();
        initData();
    }

    private void initView() {
        backHeaderHelper = BackHeaderHelper.init(this).setTitle("自动审批支出").setRightButtonEnable("筛选");
        main = findViewById(R.id.main);
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mSearchDateButton = (RadioButton) findViewById(R.id.btn_search_date);
        mSearchSubmituserButton = (RadioButton) findViewById(R.id.btn_search_submituser);
        mSearchAuthtypeButton = (RadioButton) findViewById(R.id.btn_search_authtype);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mSearchDateButton.setOnClickListener(this);
        mSearchSubmituserButton.setOnClickListener(this);
        mSearchAuthtypeButton.setOnClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        ViewUtils.setOnItemClickListener(mListView.getRefreshableView(), this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有自动审批费用"));
    }

    private void initData() {
        // Requested in parallel with the list; its result is only needed when the filter popup is
        // first built.
        getPayTypeList();
        xoff = ViewUtils.calWidthAndHeight(this);
        // From the statistics page the refresh waits for queryOftenStatistics, so the saved
        // filters are in place before the first list request.
        if (isFromCommonStatisticsActivity) { //从统计页面过来，先取统计配置再刷新
            showLoad();
            queryOftenStatistics();
        } else {
            // Otherwise the default filters are applied and the list loads at once, while the
            // statistics request runs only to fetch the statistics switch for the popup.
            mRequestAuthtype = "3";
            mPurpose = "2";
            showLoad();
            onRefresh();
            queryOftenStatistics();
        }
    }

    /**
     * 类型表 (GetClassType)
     * 回显费用类型的名字
     */
    private void getPayTypeList() {
        // Asks the server for the class type list under the key AMOUNT_TYPE.
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "AMOUNT_TYPE";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    // On failure mTypeRes keeps its old value, which is null if no request has
                    // succeeded yet.
                    mTypeRes = res;
                } else {
                    App.showToast(res.getErrMsg());
                    return;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Remembers the page in use so a failed refresh can put it back, then restarts from the
        // first page.
        this.prevPage = this.mPage.getCurrentPage();
        this.mPage.firstPage();
        // A refresh drops any process id filter that the popup set.
        this.mRequestProcessId = null;
        queryCheckText();
    }

    @Override
    public void onPageLoad() {
        // Blocks page loads while a list request is running, since doQueryProcessList clears this
        // flag until its response arrives.
        if (isCanLoadNextPage == true) {
            this.mPage.nextPage();
            queryCheckText();
        }
    }

    private void decryptMode(QueryProcessPageListRes res) {
        // With encryption off the response is shown as received.
        if (!encryptionState) {
            return;
        }
        String secterKey = SpApi.getSecterKey();
        // Decrypts payeeName and tips in place for each item with the key stored on the device,
        // before showProcessList hands the items to the adapter.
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
                    // The state fields of the response decide encryptionState here, so decryptMode
                    // sees the state of this same load.
                    encryptionState = CommonUtils.checkEncryptState(res.stateNew, res.state);
                    if (!encryptionState || CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), res.checkText, res.checkTextNew, res.state)) {
                        doQueryProcessList();
                        return;
                    }
                    // The list request is skipped, so the loading state ends here and the dialog
                    // explains why.
                    dismissLoad();
                    mListView.onRefreshComplete();
                    // The message differs by whether any key is stored on the device at all or the
                    // stored key fails the check.
                    if (TextUtils.isEmpty(SpApi.getSecterKey())) {
                        showDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.", "去设置");
                    } else {
                        showDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.", "去设置");
                    }
                } else {
                    dismissLoad();
                    mListView.onRefreshComplete();
                    // Undoes the page move made before this request: a refresh returns to the
                    // saved page, a page load steps back one page.
                    if (mPage.isFirstPage()) mPage.setNowPage(prevPage);
                    else mPage.previousPage();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * 弹出检验文本的提示信息--只要存在  就需要弹出显示在界面上
     *
     * @param content
     */
    private void showDialog(String content, String rightBtnName) {
        // One dialog is created lazily and reused; title, text, buttons and callback are reset on
        // every call.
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
                // Cancel only ends the loading and refresh indicators, and the list stays as it
                // was.
                dismissLoad();
                mListView.onRefreshComplete();
            }

            @Override
            public void onRightButtonClick() {
                //弹出输入互动密码的界面
                Intent intent = SetEncryptionActivity.getLaunchIntent(ProcessListByAutohandledActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT);
                // When the password screen returns RESULT_OK, onActivityResult reloads the list
                // directly, without another check-text round trip.
                startActivityForResult(intent, REQUEST_CODE_ENCRYPTION);
            }
        });
        mPromptDialog.show();
    }

    /**
     * 查询流程节点列表
     */
    private void doQueryProcessList() {
        // Cleared until the response arrives, so onPageLoad cannot start a second request for the
        // next page meanwhile.
        this.isCanLoadNextPage = false;
        // A new request is built each time from the current filter fields; mReq only supplies
        // grade and capitalId.
        QueryProcessPageListReq req = new QueryProcessPageListReq();
        req.userId = App.getInstance().mSession.userId;

        req.startDate = this.mRequestYearMonth;
        req.workerId = this.mRequestUserId;
        req.authType = this.mRequestAuthtype;
        req.transId = this.mRequestProcessId;
        req.state = "89";
        req.isAutoTyp = "1"; //是否自动审批标识
        req.purpose = this.mPurpose;
        req.page = CommonUtils.getRequestPage(this.mPage);
        req.rows = CommonUtils.getRequestRows(this.mPage);
        // Page and rows come from mPage, which onRefresh, onPageLoad or the popup have already
        // moved to the wanted page.
        req.grade = mReq.grade;
        req.capitalId = mReq.capitalId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Attaches this activity as the filter button's click listener, which onClick
                // routes to showPopupWindow.
                backHeaderHelper.setRightButton("筛选", ProcessListByAutohandledActivity.this);
                ProcessListByAutohandledActivity.this.dismissLoad();
                ProcessListByAutohandledActivity.this.mListView.onRefreshComplete();
                // Loading is allowed again whether the request succeeded or failed.
                isCanLoadNextPage = true;
                QueryProcessPageListRes res = (QueryProcessPageListRes) response;
                if (res.isSuccess()) {
                    // Decryption runs before showing, so the adapter receives readable payee names
                    // and tips.
                    decryptMode(res);
                    showProcessList(res);
                } else {
                    // Same page rollback as in queryCheckText: back to the saved page on a
                    // refresh, one page back on a page load.
                    if (mPage.isFirstPage()) {
                        mPage.setNowPage(prevPage);
                    } else {
                        mPage.previousPage();
                    }
                    // This permission error message sends the user to log in instead of showing a
                    // toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                        return;
                    } else {
                        App.showToast(res.getErrMsg());
                        return;
                    }
                }
            }
        });
    }

    private void queryOftenStatistics() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        // Asks for the saved statistics settings of the given module on this platform.
        req.module = "initData-3";
        req.machine = "android";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) response;
                if (res.isSuccess()) {
                    // Only the first entry is read; with an empty list the switch and the defaults
                    // stay unchanged.
                    if (res.list.size() > 0) {
                        mStatisticsOnOff = res.list.get(0).statisticsOnOff;
                        if (isFromCommonStatisticsActivity) { //如果是从统计页面过来 为默认值赋值
                            fromJson(res.list.get(0).information);
                        }
                    }
                    // From the statistics page the first list load starts here, after any saved
                    // filters are applied, even when the list is empty.
                    if (isFromCommonStatisticsActivity) {
                        onRefresh();
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    dismissLoad();
                    // The filter button gets its listener here too, because on this path no list
                    // request may run.
                    backHeaderHelper.setRightButton("筛选", ProcessListByAutohandledActivity.this);
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                    return;
                }
            }
        });
    }


    /**
     * 根据统计的数据，从json中解析出来，然后为默认值赋值
     *
     * @param jsonStr
     */
    private void fromJson(String jsonStr) {
        try {
            // Each key overwrites its filter field in order; if parsing throws, the fields set
            // before the failure keep their new values and the rest keep the old ones.
            JSONObject object = new JSONObject(jsonStr);
            mRequestYearMonth = ServerJsonUtils.getString(object, "startDate");//时间
            mRequestAuthtype = ServerJsonUtils.getString(object, "authType"); //批复类型
            mRequestUserId = ServerJsonUtils.getString(object, "workerId"); //申请人的ID
            mRequestUserName = ServerJsonUtils.getString(object, "workerName"); //申请人的名字--》popWindow显示
            mPurpose = ServerJsonUtils.getString(object, "purpose"); //目的
            // grade and capitalId go into mReq, from where doQueryProcessList and the popup read
            // them.
            mReq.grade = ServerJsonUtils.getString(object, "grade"); //职级
            // Fills mReq.capitalId with the string values of the capitalId entry.
            ServerJsonUtils.fromValueList(object, "capitalId", mReq.capitalId, String.class); //账号类型
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对请求的时间做判断 如果是 当前时间前10个月到本月之内 那么就返回该时间，否则返回空字符串；
     *
     * @param strDate
     * @return
     */
    private String getRequestYearMonth(String strDate) {
        // Empty or null input returns an empty string with no date parsing.
        if (TextUtils.isEmpty(strDate)) {
            return "";
        }
        // The date is compared at month precision in the yyyy年MM月 form, but the original
        // yyyy-MM-dd string is what is returned.
        String date = DateUtils.formatDateForStr(strDate, "yyyy-MM-dd", "yyyy年MM月");
        String initResultMonth = DateUtils.getMonth("", 0); //当前日期
        String beforeMonthStr = DateUtils.getMonth(initResultMonth, -10);
        // The first check compares the date with the current month, the second with the month ten
        // months earlier; either one rejecting gives an empty string.
        if (DateUtils.judgeDay(date, initResultMonth, "yyyy年MM月") < 0) {
            return "";
        }
        if (DateUtils.judgeDay(date, beforeMonthStr, "yyyy年MM月") > 0) {
            return "";
        }
        return strDate;
    }

    /**
     * 显示流程列表数据,支持上拉加载更多
     */
    private void showProcessList(QueryProcessPageListRes res) {
        // The total row count must be set before setCanLoadMore, which uses it to decide whether
        // more pages remain.
        this.mPage.setTotalRow(res.total);
        this.mListView.setCanLoadMore(this.mPage);
        // Later pages are appended to the existing adapter; the first page, or a response with no
        // adapter yet, replaces the whole list with a new adapter.
        if (mPage.isFirstPage() == false && this.mAdapter != null) {
            this.mAdapter.addDataList(res.list);
            this.mAdapter.notifyDataSetChanged();
        } else {
            ProcessListByAutohandledAdapter adapter = this.mAdapter = new ProcessListByAutohandledAdapter(this, res.list);
            mListView.setAdapter(adapter);
        }
    }

    /**
     * listView条目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the tapped item; a RESULT_OK from it reloads the list from
        // the first page.
        QueryProcessPageListRes.List item = this.mAdapter.getItem(position);
        Intent intent = ProcessInfoActivity.getLaunchIntent(this, String.valueOf(item.authid), item.bankHandleResult, item.goalType, "记账支出详情", true);
        startActivityForResult(intent, REQUEST_CODE_ITEM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_authtype:
                showSearchAuthtypeDialog();
                break;
            case R.id.btn_search_date:
                showSearchDateDialog();
                break;
            case R.id.btn_search_submituser:
                showSearchSubmituserDialog();
                break;
            // The header's filter button, which gets this listener once a list or statistics
            // response arrives.
            case R.id.header_right_button:
                showPopupWindow();
                break;
        }
    }

    /**
     * 按日期搜索
     */
    private void showSearchDateDialog() {
        // Created once; its position, dismiss listener and callback are set only on creation.
        if (mSearchDateDialog == null) {
            mSearchDateDialog = new SearchProcessDateDialog(this);
            mSearchDateDialog.setShowAsBelow(mRadioGroup);
            mSearchDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the check on dismiss leaves no filter tab selected once its dialog
                    // closes.
                    mRadioGroup.clearCheck();
                }
            });
            mSearchDateDialog.setCallback(new SearchProcessDateDialog.Callback() {
                @Override
                public void onItemClick(SearchProcessDateAdapter.Item item, int position) {
                    mSearchDateDialog.dismiss();
                    // The item's request value becomes the month filter and its text becomes the
                    // tab label.
                    mRequestYearMonth = item.request;
                    mSearchDateButton.setText(item.text);
                    showLoad();
                    onRefresh();
                }
            });
        }
        // Marks the entry whose text matches the current tab label.
        mSearchDateDialog.setSelectionText(mSearchDateButton.getText().toString());
        mSearchDateDialog.show();
    }

    /**
     * 按申请人搜索
     */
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
                    // The first row applies its user id directly; any other row opens the contact
                    // chooser, whose result is handled under REQUEST_CODE_SUBMIT_USER.
                    if (position == 0) {
                        mSearchSubmituserButton.setText(text);
                        mRequestUserId = userId;
                        showLoad();
                        onRefresh();
                    } else {
                        Intent intent = ChooseContactActivity.getLaunchIntent(ProcessListByAutohandledActivity.this, "选择申请人");
                        startActivityForResult(intent, REQUEST_CODE_SUBMIT_USER);
                    }
                }

            });
        }
        // The first row is marked when no applicant is set, otherwise the second.
        int position = TextUtils.isEmpty(mRequestUserId) ? 0 : 1;
        mSearchSubmituserDialog.setSelection(position);
        mSearchSubmituserDialog.show();
    }

    /**
     * 按批复类型搜索
     */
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
            // The type list is passed only here, so the popup keeps whatever mTypeRes held when it
            // was first shown.
            popupWindow = new FilterPopWindowForProcess(this, 8010, mTypeRes);
        }
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);

        // On the first show the popup gets the defaults and then the current filters, including
        // those loaded by fromJson; later shows keep the popup's own choices.
        if (isDefault) {
            isDefault = false;
            popupWindow.setDefaultDate("3", "", "", "2");
            popupWindow.setApplicationDefaul(mRequestUserName, mRequestUserId); //默认申请人名字
            popupWindow.setValues(mRequestAuthtype, null, mRequestYearMonth, mPurpose, mStatisticsOnOff);
            popupWindow.setValueType(mReq);
        }

        // The callback is replaced on every show, so the latest listener is the one used.
        popupWindow.setCallback(new FilterPopWindowForProcess.Callback() {
            @Override
            public void onSureButtonClick(QueryProcessPageListReq req) {
                mRequestYearMonth = req.startDate;
                mRequestUserId = req.workerId;
                mRequestAuthtype = req.authType;
                // Unlike onRefresh, this path keeps the process id chosen in the popup.
                mRequestProcessId = req.transId;
                mPurpose = req.purpose;
                mReq.grade = req.grade;
                mReq.capitalId = req.capitalId;
                showLoad();
                // Same page handling as onRefresh, saving the current page and starting over at
                // the first page.
                prevPage = mPage.getCurrentPage();
                mPage.firstPage();
                queryCheckText();
            }

            @Override
            public void onCollectioneButtonClick(boolean isChange) {
                // Remembered so that leaving the page can report the change to the statistics
                // page.
                isCollectioneState = isChange;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            // The applicant picked for request code 7000 goes to the popup only when both name and
            // id are present and the popup exists.
            if (requestCode == 7000) {
                String userName = ChooseApplicantByCompanyActivity.getUserNameIntent(data);
                String userId = ChooseApplicantByCompanyActivity.getUserIdIntent(data);
                if (popupWindow != null && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userId)) {
                    popupWindow.setApplicationData(userName, userId);
                }
            } else if (requestCode == REQUEST_CODE_ENCRYPTION) {
                showLoad();
                // Returns from the password screen reload the current page, which was not moved
                // while the dialog was shown.
                doQueryProcessList();
            } else if (requestCode == REQUEST_CODE_ITEM) {
                showLoad();
                // Returning from the detail screen with RESULT_OK reloads from the first page.
                onRefresh();
            } else if (requestCode == REQUEST_CODE_SUBMIT_USER) {
                // The chosen contact becomes the applicant filter and tab label, and the list
                // reloads.
                mSearchSubmituserButton.setText(ChooseContactActivity.getUserNameIntent(data));
                mRequestUserId = ChooseContactActivity.getUserIdIntent(data);
                showLoad();
                onRefresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Opened from the statistics page with a changed collection state, RESULT_OK is set so the
        // calling screen receives it.
        if (isFromCommonStatisticsActivity && isCollectioneState == true) {
            setResult(RESULT_OK);
            this.finish();
        }
        super.onBackPressed();
    }

    /**
     * Plain launch: the statistics flag is absent, so the list loads with the default filters.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, ProcessListByAutohandledActivity.class);
        return intent;
    }

    /**
     * Launch that tells the page whether it was opened from the statistics page, which decides the
     * load order and the back result.
     */
    public static Intent getLaunchIntent(Context context, boolean isFromCommonStatisticsActivity) {
        Intent intent = new Intent(context, ProcessListByAutohandledActivity.class);
        intent.putExtra(REQUEST_IS_COMMON_STATISTICS, isFromCommonStatisticsActivity);
        return intent;
    }
}
