/*
 * Shows a paged, pull-to-refresh list of contracts that wait for the current user's confirmation,
 * and lets the user pick up to 200 of them and confirm or reject them in one batch. The launch
 * intent decides which list is shown: type 0 shows income contracts and type 1 shows payment
 * contracts. onRefresh and onPageLoad call one of two query methods, and each response goes to
 * showProcessList, which fills the adapter, and to showNumAndTotal, which updates a running count
 * and sum. The selection is held in mProcessIdList, which the adapter also receives, and it drives
 * the select-all checkbox, the selected count and sum, and the sliding approval bar. A submit
 * passes through an optional reason dialog and then fingerprint or password entry, and ends in
 * doHandleProcess, which sends the selected ids and reloads the list.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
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
import android.widget.Button;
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
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.HandleApproveIncomeReq;
import com.dranorex.finwork.model.net.HandleApproveIncomeRes;
import com.dranorex.finwork.model.net.NeedMyApproveIncomeReq;
import com.dranorex.finwork.model.net.NeedMyApproveIncomeRes;
import com.dranorex.finwork.model.net.PayContractReq;
import com.dranorex.finwork.model.net.QueryProcessPageListReq;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.net.BaseResponse;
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
import java.util.Iterator;
import java.util.List;

/**
 * 需要我确定的收入合同管理
 */
public class NeedMyApproveIncomeActivity extends BaseActivity implements OnPtrRefreshListener, OnPtrPageListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener{

    private BackHeaderHelper backHeaderHelper;
    private PtrPageListView mListView;
    private View main;
    private ProcessListByUnhandledAdapter mAdapter;
    private String mRequestYearMonth;
    private String mPayeeType = "3"; // 个人或公司，"1"--个人，"2"--公司，"3"--全部
    private String mPurpose = "2";// 全部
    private FilterPopWindowForProcess popupWindow;

    private static final String REQUEST_TYPE = "request_type"; //请求入口找到对应的请求,0=需要我确定的收入合同，1=需要我确定的支出合同

    /**
     * Request code for the contract detail screen. A RESULT_OK coming back from it makes
     * onActivityResult reload the list from page one.
     */
    private static final int REQUEST_CODE_ITEM = 100;

    /**
     * Holds the last agree or reject choice that was submitted with a password. It is kept
     * together with mPassword so that the ACTION_REAPPROVAL dialog can send the same batch again.
     */
    private boolean mAgree;
    private boolean isDefault = true; // false表示默认转为选择数据
    /**
     * Horizontal offset for the filter popup, worked out once in initData by
     * ViewUtils.calWidthAndHeight.
     */
    private int xoff;

    private int processTotal; // 申请单总数
    /**
     * Amounts are summed as whole hundredths in a long. Each row is rounded on its own, so the
     * page totals add up exactly.
     */
    private long processMoneyTotal; // 申请单金额合计
    private int processTotalForChoose; // 选择申请单总数
    private long processMoneyTotalForChoose; // 选择申请单金额合计
    public ContentObserver observer;
    /**
     * 已选择的列表项
     */
    private List<QueryProcessPageListRes.List> mProcessIdList = new ArrayList<>();
    /**
     * Static flag that is true only between onResume and onPause, so other code can check whether
     * this screen is in front.
     */
    public static boolean sVisible;
    private PromptDialog mPromptDialog;
    /**
     * Read from the REQUEST_TYPE extra, defaulting to 0. It picks the query method, the titles,
     * the tracking page name and the request type used when submitting.
     */
    private int type;
    private String mRequestUserId;
    private Animation myAnimationTranslate;
    /**
     * The approval reason that goes into the submit request. The agree button and the dialog's
     * cancel paths reset it to empty, and the reason dialog sets it.
     */
    private String reason;
    private PromptEdittextDialog mPromptEdittextDialog;
    /**
     * Set to false while any list request is running and back to true when it completes, so
     * onPageLoad cannot start a second, overlapping page request.
     */
    private boolean isCanLoadNextPage = true;
    /**
     * Page number saved before onRefresh jumps to page one. If the first-page request fails, the
     * query callbacks restore it.
     */
    private int prevPage = 1;
    private String mBudget = "1"; // 1--预警，0--超限

    private static final int ACTION_SET_ENTRY = 3000;
    private static final int ACTION_REAPPROVAL = 3001;
    private static final int REQUEST_CODE_ENCRYPTION = 2001; // 设置通信密码
    /**
     * Selection cap. Both per-row checking and select-all stop at this many items, so a batch
     * never carries more than 200 ids.
     */
    public static final int PROCESS_APPROVAL_MAX_COUNT = 200;
    /**
     * decryptMode returns at once unless this is true.
     */
    private boolean encryptionState;
    private boolean isApproveding = false;
    private TextView processChooseCountView; // 已选择件
    private TextView processChooseTotalView; // 已选择总金额
    private TextView processMsgAllView; // 总计总金额
    private CheckBox checkboxApprovalAll; // 全选
    private TextView chooseAllView; // 全选
    private View approvalView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_list_by_unhandled);
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + getResources().getDimensionPixelSize(R.dimen.px_1));

        Intent intent = getIntent();
        // type has to be read before initView runs, because initView builds the title from it.
        type = intent.getIntExtra(REQUEST_TYPE, 0);

        // initView must run before initData, which writes to chooseAllView and starts the first
        // load into mListView.
        initView();

        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        sVisible = true;
        // The page name sent to MobclickAgent depends on type, so income and payment lists are
        // tracked apart. onPause ends the same name.
        MobclickAgent.onPageStart(type==1?"需要我确认的支出合同管理":"需要我确认的收入合同管理"); // 手动统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sVisible = false;
        MobclickAgent.onPageEnd(type==1?"需要我确认的支出合同管理":"需要我确认的收入合同管理");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        String title = (type==1?"需要我确认的支出合同管理":"需要我确认的收入合同管理");
        backHeaderHelper = BackHeaderHelper.init(this).setTitle(title);
        main = findViewById(R.id.main);
        RadioGroup mRadioGroup = findViewById(R.id.radioGroup);
        mRadioGroup.setOnCheckedChangeListener(this);
        checkboxApprovalAll = findViewById(R.id.checkbox_approval_all);
        chooseAllView = findViewById(R.id.choose_all_tv);
        processMsgAllView = findViewById(R.id.process_msg_tv);
        processChooseCountView = findViewById(R.id.process_choose_count_tv);
        processChooseTotalView = findViewById(R.id.process_choose_total_tv);
        approvalView = findViewById(R.id.approval_view);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        // The item click listener is set on the inner list view, not on the pull-to-refresh
        // wrapper.
        ViewUtils.setOnItemClickListener(mListView.getRefreshableView(), this);
        // The empty view shows its message whenever the adapter has no rows.
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有需要我确认的合同管理"));

        findViewById(R.id.btn_agree).setOnClickListener(this);
        ((Button)findViewById(R.id.btn_agree)).setText("确认");
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        findViewById(R.id.choose_all_tv).setOnClickListener(this);
        checkboxApprovalAll.setOnClickListener(this);
        CommonUtils.setTextMarquee(processMsgAllView);
        CommonUtils.setTextMarquee(processChooseCountView);
        CommonUtils.setTextMarquee(processChooseTotalView);


        // The select-all checkbox stays enabled even when the list is empty. The onClick handler
        // unchecks it again if no data is loaded.
        checkboxApprovalAll.setEnabled(true);
    }

    private FingerprintManagerCompat manager;
    private CancellationSignal mCancellationSignal;
    private ProcessInfoFingptIdctDialog dialog;
    private void initData() {
        manager = FingerprintManagerCompat.from(this);
        // A CancellationSignal cannot be used again once cancelled, so fingerprint() replaces this
        // one when needed.
        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(this);
        chooseAllView.setText("全选");
        xoff = ViewUtils.calWidthAndHeight(this);
        // The loading indicator is shown first, and the query callback hides it with dismissLoad.
        showLoad();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The current page is saved so a failed first-page request can go back to where the user
        // was.
        prevPage = mPage.getCurrentPage();
        mPage.firstPage();
        // The totals are cleared before the request because showNumAndTotal adds each response on
        // top of them. Without this, a refresh would count page one twice.
        processTotal = 0;// 申请单总数
        processMoneyTotal = 0; // 申请单金额合计
        if (type == 0) {
            doQueryProcessList();
        } else if (type == 1) {
            doQueryPayContractList();
        }
        // Everything selected is dropped on refresh, since the rows it points to are about to be
        // replaced.
        processMoneyTotalForChoose = 0; // 选择申请单金额合计
        mProcessIdList.clear();
        // The approval bar is slid out (Y from 0 to 1 of the parent) only if it is showing,
        // because headerAnimationTranslat always animates.
        if (approvalView.getVisibility() == View.VISIBLE) {
            headerAnimationTranslat(0.0f, 0.0f, 0.0f, 1.0f);
        }
    }

    @Override
    public void onPageLoad() {
        // While a request is running, the flag is false and page-end events are ignored. The page
        // counter is therefore advanced only once per load.
        if (isCanLoadNextPage) {
            mPage.nextPage();
            if (type == 1) {
                doQueryPayContractList();
            } else if (type == 0) {
                doQueryProcessList();
            }
        }
    }

    /**
     * 解密
     *
     * @param res
     */
    private void decryptMode(QueryProcessPageListRes res) {
        if (!encryptionState) return;
        // One stored key decrypts payeeName and tips for every row in place, before the rows are
        // shown.
        String key = SpApi.getSecterKey();
        for (QueryProcessPageListRes.List list : res.list) {
            list.payeeName = SecretUtils.decryptMode(key, list.payeeName);
            list.tips = SecretUtils.decryptMode(key, list.tips);
        }
    }

    /**
     *
     * @param title
     * @param content
     * @param gravity
     * @param rigthBtn
     * @param action ACTION_SET_ENTRY 设置通讯密码, ACTION_REAPPROVAL 重新审批
     */
    private void showDialog(String title, String content, int gravity, String rigthBtn, final int action) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle(title);
        mPromptDialog.setMessage(content, gravity);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton(rigthBtn);
        // The callback is set again on every call, so the action passed last decides what the
        // shared dialog's buttons do. doHandleProcess passes 0, which matches neither case, so
        // neither button runs any extra code for it.
        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onLeftButtonClick() {
                switch (action) {
                    // Cancelling the password-setup prompt only stops the loading state and the
                    // pull-to-refresh spinner.
                    case ACTION_SET_ENTRY:
                        dismissLoad();
                        mListView.onRefreshComplete();
                        break;
                    // Reject path: the list reloads and the selection, the checkbox and the
                    // selected count and sum are reset. mBudget becomes "0" here.
                    case ACTION_REAPPROVAL:
                        // 取消批量审批
                        mBudget = "0";
                        showLoad();
                        onRefresh();
                        mProcessIdList.clear();
                        checkChooseAll();
                        showNumAndTotalForChoose();
                        break;
                }
            }

            @Override
            public void onRightButtonClick() {
                switch (action) {
                    case ACTION_SET_ENTRY:
                        startActivityForResult(SetEncryptionActivity.getLaunchIntent(NeedMyApproveIncomeActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT),REQUEST_CODE_ENCRYPTION);
                        break;
                    case ACTION_REAPPROVAL:
                        // 批量审批
                        mBudget = "0";
                        // The batch is sent again with the choice and password that
                        // doCheckEncryptHandleProcess stored. The fingerprint path never sets
                        // mAgree or mPassword.
                        doHandleProcess(mAgree, mPassword);
                        break;
                }
            }
        });
        mPromptDialog.show();
    }

    private void showLoginFaileDialog(String title, String desc, int gravity, String btnText) {
        // An empty description is replaced by a generic "unknown error" text, so the dialog never
        // shows a blank body.
        if (TextUtils.isEmpty(desc)) {
            desc = "未知错误，请稍后再试";
        }
        LoginFailedDialog loginFailedDialog = new LoginFailedDialog(this);
        loginFailedDialog.setTitle(title);
        loginFailedDialog.setLoginDesc(desc, ContextCompat.getColor(NeedMyApproveIncomeActivity.this, R.color.text_black), gravity);
        loginFailedDialog.setButton(btnText);
        loginFailedDialog.setCanceledOnTouchOutside(false);
        loginFailedDialog.setCallback(new LoginFailedDialog.Callback() {
            @Override
            public void onCancel() {
                // 取消
                mBudget = "1";
                showLoad();
                onRefresh();
                mProcessIdList.clear();
                checkChooseAll();
                showNumAndTotalForChoose();
            }
        });
        loginFailedDialog.show();
    }

    /**
     * 支出合同列表
     */
    private void doQueryPayContractList() {
        // Blocks onPageLoad until this response arrives.
        isCanLoadNextPage = false;
        PayContractReq req = new PayContractReq();
        // Fixed request values for the payment contract list. page and rows come from the shared
        // mPage pager.
        req.type = 1;
        req.status = "0";
        req.confirmed = "0";
        req.page = CommonUtils.getRequestPage(mPage);
        req.rows = CommonUtils.getRequestRows(mPage);
        ServerApi.getPayContractList(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                mListView.onRefreshComplete();
                // The response is cast to QueryProcessPageListRes, which showProcessList and
                // showNumAndTotal both accept.
                QueryProcessPageListRes res = (QueryProcessPageListRes) response;
                dismissLoad();
                // Paging is allowed again on both success and failure, so one failed request does
                // not block later page loads.
                isCanLoadNextPage = true;
                if (response.isSuccess()) {
                    showProcessList(res);
                    showNumAndTotal(res);
                } else {
                    // Only a failed first page rolls back to prevPage. A failed later page leaves
                    // the counter as it is.
                    if (mPage.isFirstPage()) {
                        mPage.setNowPage(prevPage);
                    }
                    // This exact server error text sends the user to log in again. Any other error
                    // text is shown as a toast.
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
     * 待审批列表
     */
    private void doQueryProcessList() {
        isCanLoadNextPage = false;
        NeedMyApproveIncomeReq req = new NeedMyApproveIncomeReq();
        req.page = CommonUtils.getRequestPage(mPage);
        req.rows = CommonUtils.getRequestRows(mPage);
        // Fixed filter values for the income list: no start or end time and fixed confirmed and
        // status flags. page and rows come from mPage as in the payment query.
        req.onlyCount = "0";
        req.startTime = "";
        req.endTime = "";
        req.confirmed = "0";
        req.status = "0";
        ServerApi.unhandleIncome(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                mListView.onRefreshComplete();
                // NeedMyApproveIncomeRes can be passed straight to showProcessList, which takes a
                // QueryProcessPageListRes, so it is that type or a subtype of it.
                NeedMyApproveIncomeRes res = (NeedMyApproveIncomeRes) response;
                dismissLoad();
                isCanLoadNextPage = true;
                if (response.isSuccess()) {
                    showProcessList(res);
                    showNumAndTotal(res);
                } else {
                    if (mPage.isFirstPage()) {
                        mPage.setNowPage(prevPage);
                    }
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    private void showProcessList(QueryProcessPageListRes res) {
        dismissLoad();
        // The server's total row count is what makes setCanLoadMore turn "load more" off once
        // every row has been fetched.
        mPage.setTotalRow(res.total);
        mListView.setCanLoadMore(mPage);
        // On page one, or when no adapter exists yet, a new adapter is built around the same
        // mProcessIdList instance. Later pages are appended to the existing adapter.
        if (mPage.isFirstPage() || mAdapter == null) {
            mAdapter = new ProcessListByUnhandledAdapter(this, res.list, mProcessIdList);
            mListView.setAdapter(mAdapter);
            // The adapter's type is always 1, while typeId carries this activity's income or
            // payment type.
            mAdapter.type = 1;
            mAdapter.typeId = type;
        } else {
            // The new page's rows are added and the list is redrawn, so rows already loaded stay
            // where they are.
            mAdapter.addDataList(res.list);
            mAdapter.notifyDataSetChanged();
        }
        checkChooseAll();
        // The row callback is set again after every page load and handles row check changes.
        mAdapter.setCallback(new ProcessListByUnhandledAdapter.Callback() {
            @Override
            public void onCheckedChanged(boolean isChecked, QueryProcessPageListRes.List list) {
                if (isChecked) {
                    // With 200 already selected, a new check is refused with a toast. For example,
                    // at size 199 the check is accepted and the size becomes 200, and the next
                    // check is refused.
                    if (mProcessIdList.size() > PROCESS_APPROVAL_MAX_COUNT - 1) {
                        App.showToast("最多支持200条费用审批！");
                        return;
                    }
                    list.isCheck = !list.isCheck;
                    mProcessIdList.add(list);
                } else {
                    list.isCheck = false;
                    removeProcess(list.id);
                }
                checkChooseAll();
                showNumAndTotalForChoose();
            }
        });
    }

    /**
     * 校验全选反选效果
     */
    private void checkChooseAll() {
        // The checkbox shows checked when the selection reached the 200 cap or covers every loaded
        // row. For example, 200 of 350 rows gives true, 5 of 5 gives true, and an empty selection
        // always gives false.
        boolean isEnabled = (mProcessIdList.size() == PROCESS_APPROVAL_MAX_COUNT || mProcessIdList.size() == mAdapter.getCount()) && mProcessIdList.size() > 0;
        checkboxApprovalAll.setChecked(isEnabled);
    }

    /**
     * 删除对象
     * @param id
     */
    private void removeProcess(String id) {
        // Matches by the item id, not by object identity, so a row object that is equal by id but
        // different is still found.
        for (int i = 0; i < mProcessIdList.size(); i++) {
            if (id.equals(mProcessIdList.get(i).id)) {
                mProcessIdList.remove(mProcessIdList.get(i));
            }
        }
    }

    private void showNumAndTotal(QueryProcessPageListRes res) {
        // Adds on top of earlier pages. After page two the label shows the rows loaded so far, not
        // the server total.
        processTotal += res.list.size();
        for (QueryProcessPageListRes.List info : res.list) {
            // Each amount string is turned into whole hundredths. For example, "12.34" times 100
            // rounds to 1234, and rows "10.50" and "2.25" add 1275.
            processMoneyTotal += Math.round(Double.parseDouble(info.amount) * 100);
        }
        String money = CommonUtils.getLong(processMoneyTotal);
        processMsgAllView.setText("总计:" + processTotal + "笔," + "总额:" + CommonUtils.formatBudget4("" + money, 3) + "元");
    }

    private void showNumAndTotalForChoose() {
        // The bar slides in (Y from 0.1 to 0) when the first item is selected, and slides out when
        // the selection becomes empty. In between it stays where it is.
        if (mProcessIdList.size() > 0 && approvalView.getVisibility() == View.GONE) {
            headerAnimationTranslat(0.0f, 0.0f, 0.1f, 0.0f);
        } else if (mProcessIdList.size() <= 0) {
            headerAnimationTranslat(0.0f, 0.0f, 0.0f, 1.0f);
        }
        processTotalForChoose = mProcessIdList.size();
        // The selected sum is worked out again from the whole selection each time, so unchecking
        // an item lowers it correctly.
        processMoneyTotalForChoose = 0;
        for (QueryProcessPageListRes.List info : mProcessIdList) {
            processMoneyTotalForChoose += Math.round(Double.parseDouble(info.amount) * 100);
        }
        String money = CommonUtils.getLong(processMoneyTotalForChoose);
        processChooseCountView.setText(processTotalForChoose + "笔");
        processChooseTotalView.setText(CommonUtils.formatBudget2("" + money) + "元");
    }

    /**
     * 控制布局位移
     * @param fromXDelta
     * @param toXDelta
     * @param fromYDelta
     * @param toYDelta
     */
    private void headerAnimationTranslat(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        // The deltas are fractions of the parent's size. For example, a Y value of 1.0 places the
        // bar one full parent height lower.
        myAnimationTranslate = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromXDelta, Animation.RELATIVE_TO_PARENT,
                toXDelta, Animation.RELATIVE_TO_PARENT, fromYDelta,
                Animation.RELATIVE_TO_PARENT, toYDelta);
        myAnimationTranslate.setDuration(1000);// 动画的执行时间
        myAnimationTranslate.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator));
        approvalView.startAnimation(myAnimationTranslate);
        // Visibility is set right away and does not wait for the animation: a start Y above 0
        // means sliding in, anything else means sliding out.
        if (fromYDelta > 0) {
            approvalView.setVisibility(View.VISIBLE);
        } else {
            approvalView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取授权id的值
     * @return
     */
    private String getAuthid() {
        StringBuffer ids = new StringBuffer();
        for (QueryProcessPageListRes.List list : mProcessIdList) {
            // Joins the selected authid values with commas. For example, authids a and b give
            // "a,b", and an empty selection gives "".
            if (TextUtils.isEmpty(ids)) {
                ids.append(list.authid);
            } else {
                ids.append(",");
                ids.append(list.authid);
            }
        }
        return ids.toString();
    }

    /**
     * 全部取消
     * @param list
     */
    private void allCancel(List<QueryProcessPageListRes.List> list) {
        // Only clears the flag on each row. The caller must also clear mProcessIdList and redraw
        // the adapter.
        for (QueryProcessPageListRes.List data : list) {
            data.isCheck = false;
        }
    }

    /**
     * 全部选择
     * @param list
     */
    private void addAll(List<QueryProcessPageListRes.List> list) {
        // The selection is rebuilt from nothing, so choosing select-all twice never adds the same
        // row twice.
        mProcessIdList.clear();

        // The toast warns that the cap applies. The loop below still checks only the first 200
        // rows.
        if (list.size() > PROCESS_APPROVAL_MAX_COUNT) {
            App.showToast("最多支持200条费用审批！");
        }
        for (int i = 0; i < list.size(); i++) {
            QueryProcessPageListRes.List data = list.get(i);
            // Index 200 and above stay unchecked. With 250 rows, rows 0 to 199 are selected and
            // rows 200 to 249 are not.
            if (i > PROCESS_APPROVAL_MAX_COUNT - 1) {
                data.isCheck = false;
            } else {
                data.isCheck = true;
                mProcessIdList.add(data);
            }
        }
    }

    private void showPopupWindow() {
        // The popup is created once and reused, and it keeps its own state between openings.
        if (popupWindow == null) {
            popupWindow = new FilterPopWindowForProcess(this, 8006);
        }
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);
        // Defaults are applied only the first time it opens. Later openings keep whatever the user
        // last chose.
        if (isDefault) {
            isDefault = false;
            popupWindow.setDefaultDate("3", "", "", "2");
            popupWindow.setValues(mPayeeType, null, mRequestYearMonth, mPurpose,"");
        }
        // Confirming the filter stores its values in the fields and reloads from page one.
        popupWindow.setCallback(new FilterPopWindowForProcess.Callback() {
            @Override
            public void onSureButtonClick(QueryProcessPageListReq req) {
                mRequestYearMonth = req.startDate;
                mPayeeType = req.authType;
                mPurpose = req.purpose;
                mRequestUserId = req.workerId;// 发起人Id
                showLoad();
                onRefresh();
            }

            @Override
            public void onCollectioneButtonClick(boolean isDetailCheck) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Opening a row while a batch is selected clears the whole selection and hides the
        // approval bar first.
        if (approvalView.getVisibility() == View.VISIBLE) {
            mProcessIdList.clear();
            List<QueryProcessPageListRes.List> list = mAdapter.getDataList();
            // 全部取消
            allCancel(mAdapter.getDataList());
            mAdapter.notifyDataSetChanged();
            headerAnimationTranslat( 0.0f, 0.0f,  0.0f,  1.0f);
            checkboxApprovalAll.setChecked(false);
        }

        QueryProcessPageListRes.List data = mAdapter.getItem(position);
        // The detail screen is given bankHandleResult, goalType and the row id. processType
        // matches this list's type.
        String id = data.bankHandleResult;
        String goalType = data.goalType;
        String title = "";
        int processType;
        if (type == 1) {
            title = "支出合同管理详情";
            processType = 1;
        } else {
            title = "收入合同管理详情";
            processType = 0;
        }
        // The result comes back to onActivityResult under REQUEST_CODE_ITEM.
        startActivityForResult(ContractManageDetailActivity.getLaunchIntent(this, "-1", id, goalType, title, true,data.id, processType), REQUEST_CODE_ITEM);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Maps each radio button to a payee type: "3" for all, "2" for company and "1" for person.
        // Any other id leaves the value as it is, but the list still reloads.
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
        }
        showLoad();
        onRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail screen reloads. Other request codes and cancelled
        // results are ignored.
        if (requestCode == REQUEST_CODE_ITEM && resultCode == RESULT_OK) {
            mProcessIdList.clear();
            // The adapter's rows are cleared before the reload. The first-page response then
            // replaces them with a new adapter.
            mAdapter.getDataList().clear();
            processTotal = 0;// 申请单总数
            processMoneyTotal = 0; // 申请单金额合计
            showLoad();
            // prevPage is set to 1, so a failed reload stays on page one and does not go back to a
            // page from before.
            prevPage = 1;
            mPage.firstPage();
            if (type == 0) {
                doQueryProcessList();
            } else if (type == 1) {
                doQueryPayContractList();
            }
        }
    }

    /**
     * With no type extra, onCreate falls back to type 0, the income contract list.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, NeedMyApproveIncomeActivity.class);
    }

    public static Intent getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, NeedMyApproveIncomeActivity.class);
        intent.putExtra(REQUEST_TYPE, type);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                showPopupWindow();
                break;
            case R.id.btn_agree:
                // A plain confirm sends an empty reason. Only reject asks for one first.
                reason = "";
                // The stored fingerprint setting decides between fingerprint and the password
                // window. Both end in doHandleProcess.
                if (SpApi.getFingerprintIdct()) {
                    fingerprint(true);
                } else{
                    showInputAuzPwdWindow(true);
                }
                break;
            case R.id.btn_disagree:
                showDialog(false);
                break;
            case R.id.checkbox_approval_all: // 全选
                // With no rows loaded, the checkbox's own toggle is undone so it cannot stay
                // checked over an empty list.
                if (mAdapter == null || mAdapter.getDataList().size() == 0) {
                    checkboxApprovalAll.setChecked(false);
                    return;
                }
                // CompoundButton toggles its state before the click listener runs, so isChecked
                // already holds the state the user just chose.
                if (checkboxApprovalAll.isChecked()) {
                    if (mAdapter != null) {
                        addAll(mAdapter.getDataList());
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mProcessIdList.clear();
                    allCancel(mAdapter.getDataList());
                    mAdapter.notifyDataSetChanged();
                }
                showNumAndTotalForChoose();
                break;
            case R.id.choose_all_tv:
                // The select-all text only acts when the adapter reports at least one row that can
                // be authorized. It toggles the checkbox by hand, because text clicks do not
                // toggle it.
                int number = mAdapter == null ? 0 : mAdapter.getCountOfCanAuth();
                if(number > 0){
                    checkboxApprovalAll.setChecked(!checkboxApprovalAll.isChecked());
                    if (checkboxApprovalAll.isChecked()) {
                        if (mAdapter != null) {
                            addAll(mAdapter.getDataList());
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mProcessIdList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    checkChooseAll();
                    showNumAndTotalForChoose();
                }
                break;
        }
    }

    private void showDialog(final boolean isAgree) {
        if (mPromptEdittextDialog == null) {
            mPromptEdittextDialog = new PromptEdittextDialog(this);
        }
        mPromptEdittextDialog.setTitle("审批意见");
        mPromptEdittextDialog.setHint("请填写审批意见");
        // The reason dialog limits input to 300 characters.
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
            public void onRightButtonClick(Editable mEditable) {
                // An empty reason keeps the dialog open with a toast, so a reject is never sent
                // without a reason.
                if (TextUtils.isEmpty(mEditable)) {
                    App.showToast("请填写审批意见.");
                    return;
                }
                // The reason is stored in the field, because doHandleProcess reads it from there
                // and not from a parameter.
                reason = mEditable.toString();
                if (SpApi.getFingerprintIdct()) {
                    fingerprint(isAgree);
                } else{
                    showInputAuzPwdWindow(isAgree);
                }
            }

        });
        // Closing the dialog with back or outside touch throws away the reason and clears the text
        // box.
        mPromptEdittextDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                reason = "";
                mPromptEdittextDialog.setMessage("");
            }
        });
        mPromptEdittextDialog.show();
    }

    private boolean mTempAgree;
    private InputAuzPwdWindow mInputAuzPwdWindow;
    private void showInputAuzPwdWindow(boolean isAgree) {
        // The choice goes into a field because the window's callback is created only once. The
        // callback reads mTempAgree when it fires, so a reused window still sends the latest
        // choice.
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
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(NeedMyApproveIncomeActivity.this));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        // reset clears any earlier input before the window is shown again.
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }

    private void doCheckEncryptHandleProcess(boolean isAgree, String password) {
        // The choice and password are stored so that the ACTION_REAPPROVAL dialog can send the
        // same batch again.
        mAgree = isAgree;
        mPassword = password;
        doHandleProcess(isAgree, password );
    }

    private String mPassword;
    /**
     * 费用审批方法，相对于统一类
     *
     * @param isAgree true-是同意，false-不同意
     */
    private void doHandleProcess(final boolean isAgree, final String password) {
        // Both buttons stay disabled until the response arrives, so a second tap cannot send the
        // same batch twice.
        findViewById(R.id.btn_agree).setEnabled(false);
        findViewById(R.id.btn_disagree).setEnabled(false);
        showProgress(R.string.waiting);
        HandleApproveIncomeReq req = new HandleApproveIncomeReq();
        // req.type is set only for payment contracts. For income the request keeps its default.
        if (type == 1) {
            req.type = 1;
        }
        for (QueryProcessPageListRes.List list : mProcessIdList) {
            // The request carries row ids, not authid values.
            req.confirmIncomeId.add(list.id);
        }
        // "1" means agree and "2" means disagree.
        req.status = isAgree ? "1" : "2";
        req.reason = reason;
        // The password is RSA-encrypted before sending. On the fingerprint path it is the stored
        // password from SpApi.
        req.priPassWd = CommonUtils.encryptRSA(password);

        ServerApi.handleApproveIncome(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The buttons are enabled again before the response is checked, so they also come
                // back after a failure.
                findViewById(R.id.btn_agree).setEnabled(true);
                findViewById(R.id.btn_disagree).setEnabled(true);
                dismissProgress();
                HandleApproveIncomeRes res = (HandleApproveIncomeRes) response;
                if (res.isSuccess()) {
                    int length = mProcessIdList.size();
                    int errorNum = res.errList.size();
                    String message = "";
                    // The request counts as a success even if some items failed. The number of
                    // failed items comes from errList.
                    if (errorNum > 0) {
                        message = (type == 1 ? "支出" : "收入") + "合同确认授权成功,其中有" + errorNum + "笔审批失败";
                    } else {
                        message = (type == 1 ? "支出" : "收入") + "合同确认授权成功";
                    }
                    // Action 0 makes this a plain notice: its buttons do no extra work.
                    showDialog("提示", message, Gravity.CENTER, "确定", 0);
                    showLoad();
                    // The reload also clears the selection. The calls after it reset the checkbox
                    // and hide the bar.
                    onRefresh();
                    mProcessIdList.clear();
                    checkChooseAll();
                    showNumAndTotalForChoose();
                } else {
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else if ("90005".equals(res.returnCode) && SpApi.getFingerprintIdct()) {
                        App.showToast("指纹与授权密码不匹配");
                        SpApi.setFingerprintIdct(false);
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }


    private String getApprovalMsg(int total, int prompt, int refused, int noBankList, int noStarTimeList, int noEndTimeList, int errData) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("总共" + total + "笔审批:\n");
        // Success is the total minus every failure and prompt count. For example, total 10 with 2
        // refused and 1 prompt gives 7 successes.
        int success = total - (prompt + refused + noBankList + noStarTimeList + noEndTimeList + errData);
        buffer.append(success + "笔成功");
        if (refused > 0) {
            buffer.append(",\n" + refused + "笔失败(预算超限强制拒绝)");
        }
        if (noBankList > 0) {
            buffer.append(",\n" + noBankList + "笔失败(未选择付款银行卡)");
        }
        if (noStarTimeList > 0) {
            buffer.append(",\n" + noStarTimeList + "笔授权失败(阿米巴项目未开始)");
        }
        if (noEndTimeList > 0) {
            buffer.append(",\n" + noEndTimeList + "笔授权失败(阿米巴项目已结束)");
        }
        if (errData > 0) {
            buffer.append(",\n" + errData + "笔授权失败(未知错误)");
        }
        // When there are prompt items, the text ends with a question asking whether to authorize
        // them. Otherwise it ends with a full stop.
        if (prompt > 0) {
            buffer.append(",\n" + prompt + "笔预警(预算超限提示),是否确定要授权这" + prompt + "笔审批？\n");
        } else {
            buffer.append(".\n");
        }
        return buffer.toString();
    }

    /**
     * 只保留已选择中属于预算预警集合的process
     *
     * @param list process中预算预警的集合
     */
    private void getPromptProcess(ArrayList<String> list) {
        List<QueryProcessPageListRes.List> processList = new ArrayList<>();
        for (QueryProcessPageListRes.List process : mProcessIdList) {
            for (String data : list) {
                // Keeps a selected item whose authid is in the given list. The same authid listed
                // twice would add that item twice.
                if (data.equals(process.authid)) {
                    processList.add(process);
                }
            }
        }
        // The selection is replaced in place, so the adapter, which holds the same list, sees the
        // reduced set.
        mProcessIdList.clear();
        mProcessIdList.addAll(processList);
    }

    private void fingerprint(boolean isAgree) {
        // Shares mTempAgree with the password path, and onAuthenticationSucceeded reads it.
        mTempAgree = isAgree;
        showFingerptIdctDialog(isAgree);
        // A cancelled signal is swapped for a new one. Otherwise a retry after the dialog was
        // cancelled could not start.
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
        }
        // Starts authentication with no crypto object, no flags and no handler. The result comes
        // to MyCallBack.
        manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);
    }

    // 自定义的指纹验证结果回调类
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        private static final String TAG = "MyCallBack";

        // 当出现错误的时候回调此函数，比如多次尝试都失败了的时候，errString是错误信息
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // Error text from the system is shown as a toast when it is not empty.
            Log.d(TAG, "onAuthenticationError: " + errString);
            if (!TextUtils.isEmpty(errString)) {
                App.showToast(errString + "");
            }

        }

        // 当指纹验证失败的时候会回调此函数，失败之后允许多次尝试，失败次数过多会停止响应一段时间然后再停止sensor的工作
        @Override
        public void onAuthenticationFailed() {
            Log.d(TAG, "onAuthenticationFailed: 验证失败");
            App.showToast("验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            Log.d(TAG, "onAuthenticationHelp: " + helpString);
            if (!TextUtils.isEmpty(helpString)) {
                App.showToast(helpString + "");
            }

        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            Log.d(TAG, "onAuthenticationSucceeded: 验证成功");
            // On success the dialog is closed and the batch is sent with the stored password,
            // using the agree choice saved in mTempAgree.
            dialog.dismiss();
            App.showToast("验证成功");
            doHandleProcess(mTempAgree, SpApi.getAuzPwd());
        }
    }

    private void showFingerptIdctDialog(boolean isAgree) {
        // The same dialog is set up again on every call. Its callbacks only cancel the running
        // fingerprint scan.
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
                // Back cancels the scan and returns false, so the dialog still handles back in its
                // normal way.
                if (keyCode == KeyEvent.KEYCODE_BACK) { //监听返回键
                    mCancellationSignal.cancel();
                    return false;
                }
                return false;
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
