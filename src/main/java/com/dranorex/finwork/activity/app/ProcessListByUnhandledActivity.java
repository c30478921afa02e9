/*
 * Shows a paged, pull-to-refresh list of expenses awaiting the user's approval, and lets the user
 * select up to 200 of them for one batch approve or reject. Each load first runs the encryption
 * check, then doQueryProcessList fetches a page, decrypts it, renders it and adds it to the header
 * totals. mProcessIdList holds the selection and is shared with the adapter; it drives the
 * select-all box, the sliding summary bar and the comma-joined ids that are sent. A batch action
 * goes through an optional reason or payment card, then fingerprint or password, then
 * doHandleProcess, whose result lists decide how to follow up.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.InputAuzPwdWindow;
import com.dranorex.finwork.activity.settings.ForgetAuzPwdActivity;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.HandleProcessReq;
import com.dranorex.finwork.model.net.HandleProcessRes;
import com.dranorex.finwork.model.net.QueryCheckTextReq;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.model.net.QueryDraweeRes;
import com.dranorex.finwork.model.net.QueryProcessPageListReq;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.FilterPopWindowForProcess;
import com.dranorex.finwork.widget.LoginFailedDialog;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptEdittextDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：需要我审批的支出列表
 */
public class ProcessListByUnhandledActivity extends BaseActivity implements OnPtrRefreshListener, OnPtrPageListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private BackHeaderHelper backHeaderHelper;
    private PtrPageListView mListView;
    private ProcessListByUnhandledAdapter mAdapter;
    /**
     * Expense type list loaded once by getPayTypeList. It stays null until that call succeeds, and
     * it is handed to the filter popup when the popup is first built.
     */
    private GetClassTypeRes mTypeRes;
    private static final int REQUEST_CODE_ITEM = 100;

    /**
     * True until the filter popup is shown for the first time, when the popup's defaults and
     * current values are seeded.
     */
    private boolean isDefault = true;
    /**
     * Cleared while a next-page load is in flight, so onPageLoad ignores repeated triggers.
     * Response handlers set it back. Failure handlers also read it to tell whether the failed load
     * was a next page or a refresh.
     */
    private boolean isCanLoadNextPage = true;
    /**
     * Page number saved by onRefresh so that a failed refresh can restore the page the list was
     * on.
     */
    private int prevPage = 1;
    /**
     * Sent as authType. It is set by the radio group and by the filter popup.
     */
    private String mPayeeType = "3";//全部
    private String mPurpose = "2";
    /**
     * Sent as budget in the approval request. It is reset to "1" after every approval response and
     * set to "0" before the warned-item branches of the ACTION_REAPPROVAL dialog.
     */
    private String mBudget = "1";

    private String mRequestYearMonth;
    private String mRequestUserId;

    private View main;

    private TextView processMsgAllView;
    private TextView processChooseCountView;
    private TextView processChooseTotalView;

    private View approvalView;
    /**
     * Set once any batch approval returns success; onBackPressed then reports RESULT_OK to the
     * caller.
     */
    private boolean isApproval;
    /**
     * Selected items, also handed to the adapter. The check callback and addAll add only items
     * whose canAuth is true. Its order is the order of ids sent to the server.
     */
    private List<QueryProcessPageListRes.List> mProcessIdList = new ArrayList<>();
    /**
     * Selection cap used by checkChooseAll; addAll applies the same limit of 200.
     */
    public static final int PROCESS_APPROVAL_MAX_COUNT = 200;
    private CheckBox checkboxApprovalAll;
    private TextView chooseAllView;

    /**
     * Last request confirmed in the filter popup, or the first list request if the popup was never
     * confirmed. doQueryProcessList copies its grade and capitalId into each new request.
     */
    private QueryProcessPageListReq mReq;

    //条目总数
    private int processTotal;
    //金额总额
    private long processMoneyTotal;
    //条目总数for选择
    private int processTotalForChoose;
    //金额总额for选择
    private long processMoneyTotalForChoose;
    private PromptEdittextDialog mPromptEdittextDialog;

    private PromptDialog mPromptDialog;

    /**
     * Result of the last encryption check in queryCheckText; decryptMode decrypts only while it is
     * true.
     */
    private boolean encryptionState;
    private static final int REQUEST_CODE_ENCRYPTION = 2001;
    private static final int REQUEST_CODE_PAY_ADDR = 2002;

    //原因
    private String reason;
    private static final int ACTION_SET_ENTRY = 3000;
    private static final int ACTION_REAPPROVAL = 3001;
    private static final int ACTION_BANK = 3002;

    private InputAuzPwdWindow mInputAuzPwdWindow;
    /**
     * Agree or reject choice stored in a field because the password window callback and the
     * fingerprint callback read the field, not the argument of the call that opened them.
     */
    private boolean mTempAgree;

    private FingerprintManagerCompat manager;
    private CancellationSignal mCancellationSignal;
    private ProcessInfoFingptIdctDialog dialog;

    private String mBankId;//付款银行卡
    /**
     * True only between onResume and onPause. It is public and static so other code can tell
     * whether this screen is in front.
     */
    public static boolean sVisible;

    /**
     * Agree flag and password of the last submission, kept so the budget-warning dialog can
     * resubmit without asking again.
     */
    private boolean mAgree;
    private String mPassword;

    /**
     * True while an approval request is in flight; onItemClick checks it to block opening item
     * details.
     */
    private boolean isApproveding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_list_by_unhandled);
        // Header height is the header dimension plus the px_1 dimension.
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.activity_header_height) + getResources().getDimensionPixelSize(R.dimen.px_1);
        //设置header的高度
        setHeaderHeight(headerHeight);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // Marks the screen visible and starts analytics page tracking; onPause undoes both.
        super.onResume();
        sVisible = true;
        MobclickAgent.onPageStart("需要我审批的支出列表");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sVisible = false;
        MobclickAgent.onPageEnd("需要我审批的支出列表");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // Binds views and listeners only; no data is requested here. The select-all checkbox and
        // the 全选 label both route to onClick.
        backHeaderHelper = BackHeaderHelper.init(this)
                .setTitle("需要我审批的支出")
                .setRightButton("筛选", this);
        main = findViewById(R.id.main);
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        checkboxApprovalAll = findViewById(R.id.checkbox_approval_all);
        chooseAllView = findViewById(R.id.choose_all_tv);
        processMsgAllView = findViewById(R.id.process_msg_tv);
        processChooseCountView = findViewById(R.id.process_choose_count_tv);
        processChooseTotalView = findViewById(R.id.process_choose_total_tv);
        approvalView = findViewById(R.id.approval_view);
        mListView = findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        ViewUtils.setOnItemClickListener(mListView.getRefreshableView(), this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有需要我审批的支出"));

        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        findViewById(R.id.choose_all_tv).setOnClickListener(this);
        checkboxApprovalAll.setOnClickListener(this);

        CommonUtils.setTextMarquee(processMsgAllView);
        CommonUtils.setTextMarquee(processChooseCountView);
        CommonUtils.setTextMarquee(processChooseTotalView);
    }

    private void initData() {
        // Starts the expense-type fetch alongside the first list load. The fingerprint manager,
        // its cancellation signal and its dialog are created once here so that fingerprint() can
        // reuse them.
        getPayTypeList();
        manager = FingerprintManagerCompat.from(this);
        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(this);
        chooseAllView.setText("全选");
        // Horizontal offset used when the filter popup drops below main.
        xoff = ViewUtils.calWidthAndHeight(this);
        showLoad();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Remembers the current page before jumping to the first. It zeroes the header totals
        // because showNumAndTotal adds each loaded page onto them.
        prevPage = mPage.getCurrentPage();
        mPage.firstPage();
        processTotal = 0;
        processMoneyTotal = 0;
        queryCheckText();
    }

    @Override
    public void onPageLoad() {
        // The guard keeps a second next-page request from starting until the first response resets
        // the flag in doQueryProcessList.
        if (isCanLoadNextPage) {
            isCanLoadNextPage = false;
            mPage.nextPage();
            queryCheckText();
        }
    }

    private void decryptMode(QueryProcessPageListRes res) {
        // Decrypts the payee name and tips of each item in place with the stored key, before
        // showProcessList renders them. With encryption off, the response is used as it is.
        if (!encryptionState) {
            return;
        }
        String secterKey = SpApi.getSecterKey();
        List<QueryProcessPageListRes.List> list = res.list;
        for (QueryProcessPageListRes.List l : list) {
            l.payeeName = SecretUtils.decryptMode(secterKey, l.payeeName);
            l.tips = SecretUtils.decryptMode(secterKey, l.tips);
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
                    encryptionState = CommonUtils.checkEncryptState(res.stateNew, res.state);
                    if (!encryptionState || CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), res.checkText, res.checkTextNew, res.state)) {
                        doQueryProcessList();
                        return;
                    }
                    dismissLoad();
                    mListView.onRefreshComplete();
                    if (TextUtils.isEmpty(SpApi.getSecterKey())) {
                        showDialog("提  示", "本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.", Gravity.CENTER, "去设置", ACTION_SET_ENTRY);
                    } else {
                        showDialog("提  示", "企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.", Gravity.CENTER, "去设置", ACTION_SET_ENTRY);
                    }
                } else {
                    // On a failed check the page counter is rolled back. A next-page load steps
                    // back one page and re-enables paging; a refresh returns to prevPage.
                    dismissLoad();
                    mListView.onRefreshComplete();
                    App.showToast(res.getErrMsg());
                    if (!isCanLoadNextPage) {
                        mPage.setNowPage(mPage.getCurrentPage() - 1);
                        isCanLoadNextPage = true;
                    } else {
                        mPage.setNowPage(prevPage);
                    }
                }
            }
        });
    }

    //选择银行卡
    private void showDialog(String msg, int action) {
        // One PromptDialog is created and shared by both showDialog overloads, so each call sets
        // its buttons and callback again.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setLeftButton("不选银行卡");
        mPromptDialog.setRightButton("选择银行卡");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                // Choosing no card clears bankId and the reason, then goes straight to fingerprint
                // or password entry.
                reason = "";
                mBankId = null;
                if (SpApi.getFingerprintIdct()) {
                    fingerprint(true);
                } else {
                    showInputAuzPwdWindow(true);
                }
            }

            @Override
            public void onRightButtonClick() {
                // The card picker's result continues in onActivityResult under
                // REQUEST_CODE_PAY_ADDR.
                startActivityForResult(SelectPayAddrListActivity.getLaunchIntent(ProcessListByUnhandledActivity.this), REQUEST_CODE_PAY_ADDR);

            }
        });
        mPromptDialog.setMessage(msg, Gravity.CENTER);
        mPromptDialog.show();
    }

    //弹窗
    private void showDialog(String title, String msg, int gravity, String str, final int action) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle(title);
        mPromptDialog.setMessage(msg, gravity);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton(str);
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                // Cancel on the set-password prompt only ends loading. Cancel on the
                // budget-warning prompt clears the selection and reloads from page one.
                switch (action) {
                    case ACTION_SET_ENTRY:
                        dismissLoad();
                        mListView.onRefreshComplete();
                        break;

                    case ACTION_REAPPROVAL:
                        mBudget = "0";
                        showLoad();
                        onRefresh();
                        mProcessIdList.clear();
                        checkChooseAll();
                        showNumAndTotalForChoose();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onRightButtonClick() {
                switch (action) {
                    case ACTION_SET_ENTRY:
                        // Opens password settings; a successful result reloads the list directly
                        // in onActivityResult.
                        startActivityForResult(SetEncryptionActivity.getLaunchIntent(ProcessListByUnhandledActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT), REQUEST_CODE_ENCRYPTION);
                        break;

                    case ACTION_REAPPROVAL:
                        // Resubmits the remaining warned items with the stored agree flag and
                        // password. getPromptProcess has already narrowed the selection to those
                        // items.
                        mBudget = "0";
                        doHandleProcess(mAgree, mPassword);
                        break;

                    default:
                        break;
                }
            }
        });
        mPromptDialog.show();
    }

    private void showLoginFaileDialog(String title, String msg, int gravity, String str) {
        // Shows the batch result when some items failed; an empty message falls back to a generic
        // text. Its onCancel callback resets budget to "1", clears the selection and reloads.
        if (TextUtils.isEmpty(msg)) {
            msg = "未知错误，请稍后再试";
        }
        LoginFailedDialog failedDialog = new LoginFailedDialog(this);
        failedDialog.setTitle(title);
        failedDialog.setLoginDesc(msg, ContextCompat.getColor(this, R.color.text_black), gravity);
        failedDialog.setButton(str);
        failedDialog.setCanceledOnTouchOutside(false);
        failedDialog.setCallback(new LoginFailedDialog.Callback() {
            @Override
            public void onCancel() {
                mBudget = "1";
                showLoad();
                onRefresh();
                mProcessIdList.clear();
                checkChooseAll();
                showNumAndTotalForChoose();
            }
        });
        failedDialog.show();
    }

    private void doQueryProcessList() {
        // Builds the page request from the current filter fields, with grade and capitalId taken
        // only from mReq. On the first call this very request object becomes mReq.
        QueryProcessPageListReq req = new QueryProcessPageListReq();
        if (mReq == null) {
            mReq = req;
        } else {
            req.grade = mReq.grade;
            req.capitalId = mReq.capitalId;
        }
        req.userId = App.getInstance().mSession.userId;
        req.startDate = mRequestYearMonth;
        req.workerId = mRequestUserId;
        req.state = "7";
        req.authType = mPayeeType;
        req.purpose = mPurpose;
        // Page and row count come from the page helper, which onRefresh or onPageLoad has already
        // moved.
        req.page = CommonUtils.getRequestPage(mPage);
        req.rows = CommonUtils.getRequestRows(mPage);
        NetworkTool.getInstance().generalServe60s(req, mModel,
                new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse response) {
                        // The refresh indicator and the loading view end before the result is
                        // checked, so both outcomes release the UI.
                        mListView.onRefreshComplete();
                        dismissLoad();
                        QueryProcessPageListRes res = (QueryProcessPageListRes) response;
                        if (res.isSuccess()) {
                            decryptMode(res);
                            showProcessList(res);
                            showNumAndTotal(res);
                        } else {
                            App.showToast(res.getErrMsg());
                            // This exact error text sends the user to login.
                            if ("该用户无此权限".equals(res.getErrMsg())) {
                                CommonUtils.doLogin();
                            }
                            if (!isCanLoadNextPage) {
                                mPage.setNowPage(mPage.getCurrentPage() - 1);
                            } else {
                                mPage.setNowPage(prevPage);
                            }
                        }
                        // Re-enables next-page loading whatever the outcome.
                        if (!isCanLoadNextPage) {
                            isCanLoadNextPage = true;
                        }
                    }
                });
    }

    private int xoff;

    //支出类型
    private void getPayTypeList() {
        // Fetches the expense type options for the filter popup. On failure it only shows a toast
        // and leaves mTypeRes as it was.
        GetClassTypeReq req = new GetClassTypeReq();
        req.classType = "AMOUNT_TYPE";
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

    private void showProcessList(QueryProcessPageListRes res) {
        // A first page, or no adapter yet, creates a new adapter and passes it the selection list;
        // later pages are appended. The check callback is set again on every call. A checked item
        // is selected only when canAuth is true; unchecking removes by authid.
        mPage.setTotalRow(res.total);
        mListView.setCanLoadMore(mPage);
        if (!mPage.isFirstPage() && mAdapter != null) {
            mAdapter.addDataList(res.list);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new ProcessListByUnhandledAdapter(this, res.list, mProcessIdList);
            mListView.setAdapter(mAdapter);
        }
        // Recomputed because the number of rows changed.
        checkChooseAll();

        mAdapter.setCallback(new ProcessListByUnhandledAdapter.Callback() {
            @Override
            public void onCheckedChanged(boolean isChecked, QueryProcessPageListRes.List item) {
                if (isChecked) {
                    if (item.canAuth) {
                        mProcessIdList.add(item);
                    }
                } else {
                    removeProcess(item.authid);
                }
                checkChooseAll();
                showNumAndTotalForChoose();
            }
        });
    }

    /**
     * 列表单个全选检查
     */
    private void checkChooseAll() {
        // Checked when every selectable row is selected and there is at least one, or when the
        // selection has reached 200. Example: 3 selectable with 3 selected is checked; 0
        // selectable with 0 selected stays unchecked.
        boolean check = false;
        if (mProcessIdList.size() == mAdapter.getCountOfCanAuth() && mAdapter.getCountOfCanAuth() > 0 || mProcessIdList.size() == PROCESS_APPROVAL_MAX_COUNT) {
            check = true;
        }
        checkboxApprovalAll.setChecked(check);
    }

    private void removeProcess(String processId) {
        // Matches on authid. An empty id, such as when the detail screen returns no id, removes
        // nothing.
        if (TextUtils.isEmpty(processId)) {
            return;
        }
        for (int i = 0; i < mProcessIdList.size(); i++) {
            if (processId.equals(mProcessIdList.get(i).authid)) {
                mProcessIdList.remove(mProcessIdList.get(i));
            }
        }
    }

    /**
     * 顶部总计
     */
    private void showNumAndTotal(QueryProcessPageListRes res) {
        // Counts accumulate across pages; onRefresh zeroes them before the first page loads.
        processTotal += res.list.size();
        for (QueryProcessPageListRes.List list : res.list) {
            // Amounts arrive as yuan strings and are summed in fen, so "12.34" adds 1234. Each
            // item is rounded to the nearest fen after multiplying by 100.
            processMoneyTotal += Math.round(Double.parseDouble(list.transAmount) * 100);
        }
        processMsgAllView.setText("总计:" + processTotal + "笔,总额:" + CommonUtils.formatBudget4("" + CommonUtils.getLong(processMoneyTotal), 3) + "元");
    }

    private void showNumAndTotalForChoose() {
        // Slides the summary bar in when a selection starts while the bar is hidden, and out when
        // the selection empties. With items selected and the bar already visible, no animation
        // runs.
        if (mProcessIdList.size() > 0 && approvalView.getVisibility() == View.GONE) {
            headerAnimationTranslat(0.0f, 0.0f, 0.1f, 0.0f);
        } else if (mProcessIdList.size() <= 0) {
            headerAnimationTranslat(0.0f, 0.0f, 0.0f, 1f);
        }
        // Totals are rebuilt from the whole selection on each call, in fen as in showNumAndTotal.
        // For example, selecting "100" and "0.01" gives 10001.
        processTotalForChoose = mProcessIdList.size();
        processMoneyTotalForChoose = 0;
        for (QueryProcessPageListRes.List list : mProcessIdList) {
            processMoneyTotalForChoose += Math.round(Double.parseDouble(list.transAmount) * 100);
        }
        processChooseCountView.setText(processTotalForChoose + "笔");
        processChooseTotalView.setText(CommonUtils.formatBudget2("" + CommonUtils.getLong(processMoneyTotalForChoose)) + "元");
    }

    private Animation myAnimationTranslate;

    private void headerAnimationTranslat(float x1, float x2, float y1, float y2) {
        // Offsets are fractions of the view's own size, so 0.1 to 0 moves it up by a tenth of its
        // height. Visibility is set right after the animation starts: a positive start y shows the
        // bar, any other value hides it.
        myAnimationTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, x1,
                Animation.RELATIVE_TO_SELF, x2,
                Animation.RELATIVE_TO_SELF, y1,
                Animation.RELATIVE_TO_SELF, y2);
        myAnimationTranslate.setDuration(1000);//动画时间
        myAnimationTranslate.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
        //动画效果应用在控件上
        approvalView.startAnimation(myAnimationTranslate);
        if (y1 > 0.0f) {
            approvalView.setVisibility(View.VISIBLE);
        } else {
            approvalView.setVisibility(View.GONE);
        }
    }

    private String getAuthid() {
        // Joins the selected authids with commas in selection order; items a1 and a2 give "a1,a2",
        // and an empty selection gives an empty string.
        StringBuffer keyId = new StringBuffer();
        for (QueryProcessPageListRes.List item : mProcessIdList) {
            if (TextUtils.isEmpty(keyId)) {
                keyId.append(item.authid);
            } else {
                keyId.append(",");
                keyId.append(item.authid);
            }
        }
        return keyId.toString();
    }

    private void addAll(List<QueryProcessPageListRes.List> dataList) {
        // Replaces the selection with the selectable rows of the given list. It stops with a toast
        // when a 201st item would be added.
        mProcessIdList.clear();
        for (QueryProcessPageListRes.List item : dataList) {
            if (!item.canAuth) {
                continue;
            }
            if (mProcessIdList.size() >= 200) {
                App.showToast("最多支持200条支出审批！");
                break;
            } else {
                mProcessIdList.add(item);
            }
        }
    }

    private FilterPopWindowForProcess popupWindow;

    private void showPopupWindow() {
        // Built only once, with the type list as it stands at that moment; later openings reuse
        // the same popup.
        if (popupWindow == null) {
            popupWindow = new FilterPopWindowForProcess(this, 8006, mTypeRes);
        }
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);
        //默认
        if (isDefault) {
            isDefault = false;
            popupWindow.setDefaultDate("3", "", "", "2");
            popupWindow.setValues(mPayeeType, null, mRequestYearMonth, mPurpose, "");
            popupWindow.setValueType(mReq);
        }
        popupWindow.setCallback(new FilterPopWindowForProcess.Callback() {
            @Override
            public void onSureButtonClick(QueryProcessPageListReq req) {
                // Confirming copies the filter into the fields that doQueryProcessList reads, then
                // reloads from page one.
                mRequestYearMonth = req.startDate;
                mPayeeType = req.authType;
                mPurpose = req.purpose;
                mRequestUserId = req.workerId;
                mReq = req;
                showLoad();
                onRefresh();
            }

            @Override
            public void onCollectioneButtonClick(boolean match) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Item details open only while no batch approval is running; the result comes back under
        // REQUEST_CODE_ITEM.
        QueryProcessPageListRes.List item = mAdapter.getItem(position);
        String authid = item.authid;
        String bankHandleResult = item.bankHandleResult;
        String goalType = item.goalType;
        if (!isApproveding) {
            startActivityForResult(ProcessInfoActivity.getLaunchIntent(this, authid, bankHandleResult, goalType, "审批支出", true), REQUEST_CODE_ITEM);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The all, company and person buttons set authType to "3", "2" and "1"; the list then
        // reloads from page one.
        switch (i) {
            case R.id.btn_all:
                mPayeeType = "3";
                break;

            case R.id.btn_company:
                mPayeeType = "2";
                break;

            case R.id.btn_person:
                mPayeeType = "1";
                break;

            default:
                break;
        }
        showLoad();
        onRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker or detail screen changes
        // nothing.
        if (resultCode == RESULT_OK) {
            String id = "";
            switch (requestCode) {
                case REQUEST_CODE_ITEM:
                    if (data != null) {
                        // Id of the item the detail screen handled; it is dropped from the
                        // selection after the reload starts.
                        id = (String) data.getSerializableExtra("result_data");
                    }
                    showLoad();
                    onRefresh();
                    removeProcess(id);
                    checkChooseAll();
                    showNumAndTotalForChoose();
                    break;

                case 7000:
                    // The applicant picker's result goes into the filter popup only if the popup
                    // exists and both name and id are present.
                    String workerName = ChooseApplicantByCompanyActivity.getUserNameIntent(data);
                    String workerId = ChooseApplicantByCompanyActivity.getUserIdIntent(data);
                    if (popupWindow != null && !TextUtils.isEmpty(workerName) && !TextUtils.isEmpty(workerId)) {
                        popupWindow.setApplicationData(workerName, workerId);
                    }
                    break;

                //设置通讯密码
                case REQUEST_CODE_ENCRYPTION:
                    // Reloads the list without running queryCheckText again, so encryptionState
                    // keeps its last value.
                    showLoad();
                    doQueryProcessList();
                    break;

                case REQUEST_CODE_PAY_ADDR:
                    // The chosen card's uuid becomes bankId, then the approval continues with no
                    // reason.
                    mBankId = ((QueryDraweeRes.List) data.getSerializableExtra("result_data")).uuid;
                    reason = "";
                    if (SpApi.getFingerprintIdct()) {
                        fingerprint(true);
                    } else {
                        showInputAuzPwdWindow(true);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public static Intent getLaunchIntent(Context mContext) {
        return new Intent(mContext, ProcessListByUnhandledActivity.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //批量同意
            case R.id.btn_agree:
                // Users with auth type "202" are asked whether to pick a payment card. Others
                // approve at once with no card and no reason.
                if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "202")) {
                    showDialog("是否为本次批量审批选择付款卡?", ACTION_BANK);
                } else {
                    mBankId = null;
                    reason = "";
                    if (SpApi.getFingerprintIdct()) {
                        fingerprint(true);
                    } else {
                        showInputAuzPwdWindow(true);
                    }
                }
                break;

            //批量拒绝
            case R.id.btn_disagree:
                // Rejecting always asks for a reason first and never sends a card.
                mBankId = null;
                showDialog(false);
                break;

            case R.id.checkbox_approval_all:
                // The click has already toggled the checkbox, so isChecked is the new state. With
                // no selectable rows the box is forced back off.
                if (mAdapter != null && mAdapter.getCountOfCanAuth() > 0) {
                    if (checkboxApprovalAll.isChecked() && mAdapter != null) {
                        addAll(mAdapter.getDataList());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mProcessIdList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    checkChooseAll();
                    showNumAndTotalForChoose();
                } else {
                    checkboxApprovalAll.setChecked(false);
                }
                break;

            case R.id.choose_all_tv:
                if (mAdapter != null && mAdapter.getCountOfCanAuth() > 0) {
                    // The label toggles the checkbox itself, then applies the same select-all or
                    // clear as the checkbox branch.
                    checkboxApprovalAll.setChecked(!checkboxApprovalAll.isChecked());
                    if (checkboxApprovalAll.isChecked() && mAdapter != null) {
                        addAll(mAdapter.getDataList());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mProcessIdList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    checkChooseAll();
                    showNumAndTotalForChoose();
                }
                break;

            case R.id.header_right_button:
                showPopupWindow();
                break;

            default:
                break;
        }
    }

    /**
     * Collects the approval opinion, up to 300 characters. An empty entry shows a toast and stops
     * there; a filled one is stored in reason and leads to fingerprint or password entry.
     * Cancelling clears both reason and the typed text.
     */
    private void showDialog(final boolean isAgree) {
        if (mPromptEdittextDialog == null) {
            mPromptEdittextDialog = new PromptEdittextDialog(this);
        }
        mPromptEdittextDialog.setTitle("审批意见");
        mPromptEdittextDialog.setHint("请填写审批意见");
        mPromptEdittextDialog.setEditTextListen("审批意见填写过长.", 300);
        mPromptEdittextDialog.setTips(0, 300);
        mPromptEdittextDialog.setCompleteTips("请填写审批意见.", true);
        mPromptEdittextDialog.setLeftButton("取消");
        mPromptEdittextDialog.setRightButton("确定");
        mPromptEdittextDialog.setCallback(new PromptEdittextDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                reason = "";
            }

            @Override
            public void onRightButtonClick(Editable content) {
                if (TextUtils.isEmpty(content)) {
                    App.showToast("请填写审批意见.");
                    return;
                }
                reason = content.toString();
                if (SpApi.getFingerprintIdct()) {
                    fingerprint(isAgree);
                } else {
                    showInputAuzPwdWindow(isAgree);
                }
            }
        });
        mPromptEdittextDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                reason = "";
                mPromptEdittextDialog.setMessage("");
            }
        });
        mPromptEdittextDialog.show();

    }

    //输入授权密码
    private void showInputAuzPwdWindow(boolean isAgree) {
        // Stored before showing because the window's callback is created once and reads
        // mTempAgree.
        mTempAgree = isAgree;
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
                @Override
                public void onInputCompleted(String password) {
                    doCheckEncryptHandleProcess(mTempAgree, password);
                }

                @Override
                public void onForgetPwd() {
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(ProcessListByUnhandledActivity.this));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        // Cleared on each opening so that an earlier entry is not reused.
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }

    private void doCheckEncryptHandleProcess(final boolean isAgree, String password) {
        // Kept for the resubmission in the ACTION_REAPPROVAL branch of the budget-warning dialog.
        mAgree = isAgree;
        mPassword = password;
        doHandleProcess(isAgree, password);

    }

    private HandleProcessReq getHandleProcessReq() {
        // authId and transCode both carry the same comma-joined selection. reason, bankId and
        // budget come from fields set earlier in the flow.
        HandleProcessReq req = new HandleProcessReq();
        req.reason = reason;
        req.authId = getAuthid();
        req.transCode = getAuthid();
        req.userId = App.getInstance().mSession.userId;
        req.budget = mBudget;
        req.isWithdraw = "0";
        req.bankId = mBankId;
        req.paymentMethod = "-100";
        req.preinstall = "0";
        return req;
    }

    private void doHandleProcess(final boolean isAgree, final String password) {
        // Locks the screen for the request: item clicks are blocked, both batch buttons are
        // disabled and the filter button is switched off. The response undoes all of these.
        isApproveding = true;
        findViewById(R.id.btn_agree).setEnabled(false);
        findViewById(R.id.btn_disagree).setEnabled(false);
        backHeaderHelper.setRightButtonEnable("筛选");
        showProgress(R.string.waiting);
        HandleProcessReq req = getHandleProcessReq();
        // Agree sends state "1" and reject sends "0"; the password passes through
        // CommonUtils.encryptRSA before sending.
        req.state = isAgree ? "1" : "0";
        req.priPassWd = CommonUtils.encryptRSA(password);
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                isApproveding = false;
                findViewById(R.id.btn_agree).setEnabled(true);
                findViewById(R.id.btn_disagree).setEnabled(true);
                backHeaderHelper.setRightButton("筛选", ProcessListByUnhandledActivity.this);
                reason = "";
                dismissProgress();
                HandleProcessRes res = (HandleProcessRes) response;
                // Budget is reset to "1" on every response, so a "0" applies to one request only.
                mBudget = "1";
                if (res.isSuccess()) {
                    isApproval = true;
                    // count is the selection size as sent; each list in the response counts one
                    // kind of outcome.
                    int count = mProcessIdList.size();
                    int prompt = res.prompt.size();
                    int refused = res.refused.size();
                    int noBankList = res.noBankList.size();
                    int noStarTimeList = res.noStarTimeList.size();
                    int noEndTimeList = res.noEndTimeList.size();
                    int errList = res.errList.size();
                    String authid = getApprovalMsg(count, prompt, refused, noBankList, noStarTimeList, noEndTimeList, errList);
                    // Warned items take precedence: the selection shrinks to them and the user may
                    // resubmit. Otherwise any failure shows the summary, and a clean result clears
                    // the selection and reloads.
                    if (prompt > 0) {
                        getPromptProcess(res.prompt);
                        showDialog("批量审批结果", authid, Gravity.LEFT, "是的，确定", ACTION_REAPPROVAL);
                    } else if (refused > 0 || noBankList > 0 || noStarTimeList > 0 || noEndTimeList > 0 || errList > 0) {
                        showLoginFaileDialog("批量审批结果", authid, Gravity.LEFT, "确   定");
                    } else {
                        App.showToast("审批操作成功");
                        showLoad();
                        onRefresh();
                        mProcessIdList.clear();
                        checkChooseAll();
                        showNumAndTotalForChoose();
                    }
                } else {
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                    // Return code "90005" while fingerprint is enabled turns the fingerprint
                    // option off, so the next attempt asks for the password.
                    if ("90005".equals(res.returnCode) && SpApi.getFingerprintIdct()) {
                        App.showToast("指纹与授权密码不匹配");
                        SpApi.setFingerprintIdct(false);
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * Successes are what remains of count after every reported category. Example: 10 sent, 2
     * warned and 1 refused gives "7笔成功", a refused line, and a closing question about the 2 warned
     * items.
     */
    private String getApprovalMsg(int count, int prompt, int refused, int noBankList, int noStarTimeList, int noEndTimeList, int errList) {
        StringBuffer msg = new StringBuffer();
        msg.append("总共" + count + "笔审批:\n");
        int success = count - (prompt + refused + noBankList + noStarTimeList + noEndTimeList + errList);
        msg.append(success + "笔成功");
        if (refused > 0) {
            msg.append(",\n" + refused + "笔失败(预算超限强制拒绝)");
        }
        if (noBankList > 0) {
            msg.append(",\n" + noBankList + "笔失败(未选择付款银行卡)");
        }
        if (noStarTimeList > 0) {
            msg.append(",\n" + noStarTimeList + "笔授权失败(阿米巴项目未开始)");
        }
        if (noEndTimeList > 0) {
            msg.append(",\n" + noEndTimeList + "笔授权失败(阿米巴项目已结束)");
        }
        if (errList > 0) {
            msg.append(",\n" + errList + "笔授权失败(未知错误)");
        }
        if (prompt > 0) {
            msg.append(",\n" + prompt + "笔预警(预算超限提示),是否确定要授权这" + prompt + "笔审批？\n");
        } else {
            msg.append(".\n");
        }
        return msg.toString();
    }

    //重新提交的条目
    private void getPromptProcess(ArrayList<String> prompt) {
        // Keeps the selected items whose authid appears among the warned ids, in selection order,
        // then replaces the selection with them.
        List<QueryProcessPageListRes.List> list = new ArrayList<>();
        for (QueryProcessPageListRes.List pl : mProcessIdList) {
            for (String id : prompt) {
                if (id.equals(pl.authid)) {
                    list.add(pl);
                }
            }
        }
        mProcessIdList.clear();
        mProcessIdList.addAll(list);
    }

    /**
     * 指纹识别
     */
    private void fingerprint(boolean isAgree) {
        // Stored for MyCallBack, which resubmits using this flag.
        mTempAgree = isAgree;
        showFingerptIdctDialog(isAgree);
        // A cancelled signal stays cancelled, so a fresh one is made before authenticating again.
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
        }
        // Passes no crypto object, flags 0 and no handler; the outcome arrives in a new
        // MyCallBack.
        manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);
    }

    /**
     * 弹框显示
     */
    private void showFingerptIdctDialog(boolean isAgree) {
        // The dialog's cancel button and the back key both cancel the running authentication. The
        // key listener returns false, so the back key still reaches the dialog.
        dialog.setVersionDesc("请进行指纹验证");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(new ProcessInfoFingptIdctDialog.Callback() {
            @Override
            public void onCancel() {
                mCancellationSignal.cancel();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mCancellationSignal.cancel();
                }
                return false;
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // After any successful batch, the caller receives RESULT_OK; otherwise back behaves
        // normally.
        if (isApproval) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fingerprint result handler. Errors, failed matches and help messages only show toasts and
     * leave the dialog open; success closes the dialog and submits with the stored authorization
     * password.
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        private static final String TAG = "MyCallBack";

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            Log.d(TAG, "onAuthenticationError: " + errString);
            if (!TextUtils.isEmpty(errString)) {
                App.showToast("" + errString);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            Log.d(TAG, "onAuthenticationFailed: 验证失败");
            App.showToast("验证失败");

        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            Log.d(TAG, "onAuthenticationHelp: " + helpString);
            if (!TextUtils.isEmpty(helpString)) {
                App.showToast("" + helpString);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            Log.d(TAG, "onAuthenticationSucceeded: 验证成功");
            dialog.dismiss();
            App.showToast("验证成功");
            // On fingerprint success, the password saved by SpApi replaces typed input.
            doCheckEncryptHandleProcess(mTempAgree, SpApi.getAuzPwd());
        }
    }
}
