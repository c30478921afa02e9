/*
 * Shows the receivables awaiting the current user's approval as a paged, pull-to-refresh list, and
 * lets the user select up to 200 of them to approve or reject in one request. onRefresh and
 * onPageLoad fill the shared request object and pass it to queryShouldpayData; onCompleted then
 * rebuilds or extends the adapter and recomputes the totals. Selection changes come from the
 * adapter through checkState or from the select-all row, and both recompute the count and sum and
 * slide the action bar in or out. An approval collects a reason (reject only), then verifies the
 * user by fingerprint or by the authorization password, and only then does handleApproval send the
 * selected ids. isAgree, reason and passWord carry state between those steps.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.InputAuzPwdWindow;
import com.dranorex.finwork.activity.app.ProcessInfoFingptIdctDialog;
import com.dranorex.finwork.activity.settings.ForgetAuzPwdActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.ShouldIncomeApprovalReq;
import com.dranorex.finwork.model.net.ShouldIncomeApprovalRes;
import com.dranorex.finwork.model.net.ShouldIncomeListReq;
import com.dranorex.finwork.model.net.ShouldIncomeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptEdittextDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ShouldIncomeApprovalActivity extends BaseActivity implements OnPtrPageListener, AdapterView.OnItemClickListener, OnPtrRefreshListener, ServerListener, ShouldIncomeAdpter.CallBack, View.OnClickListener {

    /**
     * Shared request reused by every list query; page and rows are rewritten before each call, and
     * the fixed filters are set in queryShouldpayData.
     */
    private ShouldIncomeListReq mReq = new ShouldIncomeListReq();
    /**
     * Page currently shown, starting at 1; it is incremented before a page load and rolled back if
     * the response fails.
     */
    private int mPage = 1;
    /**
     * Page to restore if a refresh fails, saved just before mPage is reset to 1.
     */
    private int mPrevPage = 1;
    private PtrPageListView mListView;
    private ShouldIncomeAdpter mAdpter;
    private CheckBox mCheckAllBtn;
    private View mCheckAllMainV;

    private TextView mMsgTv;
    /**
     * isRefresh and isPage mark a list request in flight; while either is set, onRefresh and
     * onPageLoad return at once, so only one of them can start a query.
     */
    private boolean isRefresh;
    private boolean isPage;

    /**
     * Set after any successful approval so that onBackPressed reports RESULT_OK to the caller.
     */
    private boolean isApproval;
    /**
     * Bottom bar with the selected count, the sum and the agree/reject buttons; its visibility is
     * changed only through headerAnimationTranslat.
     */
    private View approavlView;

    private TextView mSizeTv;
    private TextView mMoneyTv;
    private PromptDialog mPromptDialog;
    private Animation myAnimationTranslate;
    /**
     * Request code for the detail screen; a RESULT_OK answer to it triggers a reload in
     * onActivityResult.
     */
    private static final int REQUSET_INFO = 1000;
    private BackHeaderHelper mHelper;

    private InputAuzPwdWindow mInputAuzPwdWindow;
    /**
     * isAgree, reason and passWord are filled in by the button click, the reason dialog and the
     * verification step, and are read together by handleApproval.
     */
    private boolean isAgree;
    private String reason;
    private String passWord;

    private PromptEdittextDialog mPromptEdittextDialog;

    private FingerprintManagerCompat manager;
    private ProcessInfoFingptIdctDialog dialog;

    /**
     * Cancels a running fingerprint scan; fingerprint replaces it once it has been cancelled,
     * since a cancelled signal cannot be reused.
     */
    private CancellationSignal mCancellationSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_should_pay_approval);
        // Views and listeners must exist before initData, which starts the first load at once, and
        // whose reply updates these views.
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("需要我审批的应收");
        mCheckAllMainV = findViewById(R.id.check_all_main);
        mListView = findViewById(R.id.listView);
        mCheckAllBtn = findViewById(R.id.checkbox_approval_all);
        mMsgTv = findViewById(R.id.process_msg_tv);

        mListView.setOnPtrPageListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);

        approavlView = findViewById(R.id.approval_view);
        mSizeTv = findViewById(R.id.process_choose_count_tv);
        mMoneyTv = findViewById(R.id.process_choose_total_tv);

        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);

        // The whole row acts as the toggle, so the checkbox's own state is flipped here and then
        // applied to every item.
        mCheckAllMainV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first successful load there is no adapter, so there is nothing to
                // select.
                if (mAdpter == null) {
                    return;
                }

                mCheckAllBtn.setChecked(!mCheckAllBtn.isChecked());
                ArrayList<ShouldIncomeListRes.Info> infos = mAdpter.getInfos();
                if (mCheckAllBtn.isChecked()) {
                    int size = 0;
                    BigDecimal total = new BigDecimal("0");
                    // Selects at most the first 200 items: with 250 loaded, indices 0-199 become
                    // checked, 200-249 are cleared, and size ends at 200. Items already checked
                    // within the first 200 stay checked and are still counted.
                    for (int i = 0; i < infos.size(); i++) {
                        ShouldIncomeListRes.Info info = infos.get(i);
                        if (i < 200 && info.isCheck == false) {
                            info.isCheck = true;
                        } else if (i > 199) {
                            info.isCheck = false;
                        }

                        if (info.isCheck) {
                            size++;
                            // Amounts are summed as BigDecimal values built from the amount
                            // string, so no floating-point rounding enters the displayed total.
                            total = total.add(new BigDecimal(info.amount));
                        }
                    }
                    if (approavlView.getVisibility() == View.GONE) {
                        // Slides the bar up from 10% of its height below into place, making it
                        // visible.
                        headerAnimationTranslat(0.0f, 0.0f, 0.1f, 0.0f);
                    }
                    mAdpter.setSelectCount(size);
                    mSizeTv.setText(size + "笔");
                    mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(total) + "元");
                } else {
                    // Unchecking clears every item and hides the bar; the count and sum labels are
                    // not rewritten, since the bar is hidden.
                    mAdpter.setSelectCount(0);
                    for (int i = 0; i < infos.size(); i++) {
                        ShouldIncomeListRes.Info info = infos.get(i);
                        info.isCheck = false;
                    }
                    if (approavlView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0.0f, 0.0f, 0.0f, 1.0f);
                    }
                }
                // Redraws the rows so their checkboxes show the new isCheck flags.
                mAdpter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Called by the adapter after one item's isCheck flag changes, so subData already carries the
     * new state. It keeps the select-all checkbox and the action bar in step and recomputes the
     * shown count and sum from all items.
     */
    @Override
    public void checkState(final ShouldIncomeListRes.Info subData) {
        boolean visable = true;
        if (!subData.isCheck) {

            if (mCheckAllBtn.isChecked()) {
                mCheckAllBtn.setChecked(false);
            }

            // Scans for any item that is still checked; the loop stops after the first one found,
            // so visable ends true if at least one remains.
            visable = false;
            for (ShouldIncomeListRes.Info a : mAdpter.getInfos()) {
                if (visable) {
                    break;
                }

                visable = a.isCheck;
            }

            // Hides the bar only when the last selection has been removed.
            if (!visable && approavlView.getVisibility() == View.VISIBLE) {
                headerAnimationTranslat(0.0f, 0.0f, 0.0f, 1.0f);
            }

            int count = 0;
            BigDecimal total = new BigDecimal("0");
            for (ShouldIncomeListRes.Info info : mAdpter.getInfos()) {
                if (info.isCheck) {
                    count++;
                    total = total.add(new BigDecimal(info.amount));
                }
            }

            mSizeTv.setText(count + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(total) + "元");
        } else {
            if (approavlView.getVisibility() == View.GONE) {
                headerAnimationTranslat(0.0f, 0.0f, 0.1f, 0.0f);
            }

            // The select-all box turns on when every loaded item is checked or when the 200-item
            // cap is reached, for example 200 of 350 selected; getSelectCount comes from the
            // adapter.
            if (mAdpter.getSelectCount() == mAdpter.getCount()) {
                mCheckAllBtn.setChecked(true);
            }

            if (mAdpter.getSelectCount() == 200) {
                mCheckAllBtn.setChecked(true);
            }

            // Count and sum are taken from the isCheck flags themselves rather than from
            // getSelectCount.
            int count = 0;
            BigDecimal total = new BigDecimal("0");
            for (ShouldIncomeListRes.Info info : mAdpter.getInfos()) {
                if (info.isCheck) {
                    count++;
                    total = total.add(new BigDecimal(info.amount));
                }
            }

            mSizeTv.setText(count + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(total) + "元");
        }
    }

    /**
     * The fingerprint manager, cancellation signal and dialog are created once here and reused by
     * every fingerprint attempt.
     */
    private void initData() {
        manager = FingerprintManagerCompat.from(this);
        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(ShouldIncomeApprovalActivity.this);

        onRefresh();
    }

    /**
     * Called by the list when it is scrolled to the end. Example: with mPage at 2 this requests
     * page 3 of 20 rows; if that fails, onCompleted puts mPage back to 2.
     */
    @Override
    public void onPageLoad() {
        if (isRefresh || isPage) {
            return;
        }

        showProgress("正在加载数据请稍等");
        isPage = true;
        mReq.page = ++mPage + "";
        mReq.rows = "20";

        queryShouldpayData();
    }

    /**
     * Reloads from page 1, keeping the old page in mPrevPage so that a failed refresh can restore
     * it. Also used for the first load and after the result dialog.
     */
    @Override
    public void onRefresh() {
        if (isRefresh || isPage) {
            return;
        }

        showProgress("正在加载数据请稍等");

        isRefresh = true;
        mPrevPage = mPage;
        mPage = 1;
        mReq.page = mPage + "";
        mReq.rows = "20";

        queryShouldpayData();
    }

    /**
     * Fixed filters for this screen's list; the listener passed is this activity, so the reply
     * arrives in onCompleted.
     */
    private void queryShouldpayData() {
        mReq.confirmed = "0";
        mReq.onlyCount = "0";
        mReq.status = "0";

        mReq.type = 1;
        NetworkTool.getInstance().generalServe60s(mReq, mModel, this);
    }

    /**
     * Single handler for both list replies and approval replies, told apart by the response type.
     * The password check uses its own listener and does not arrive here.
     */
    @Override
    public void onCompleted(BaseResponse res) {
        if (res instanceof ShouldIncomeListRes) {

            // isRefresh is cleared on every list reply, whether it succeeded or not, so a failed
            // refresh does not block later loads.
            dismissProgress();
            if (isRefresh) {
                isRefresh = false;
            }

            mListView.onRefreshComplete();
            ShouldIncomeListRes data = (ShouldIncomeListRes) res;
            if (data.isSuccess()) {
                if (isPage) {
                    isPage = false;
                }

                // Page 1 means a refresh: a new adapter replaces the old list and drops all
                // selections, so the bar and the select-all box are reset to match.
                if (mPage == 1) {
                    if (approavlView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0.0f, 0.0f, 0.0f, 1.0f);
                    }

                    if (mCheckAllBtn.isChecked()) {
                        mCheckAllBtn.setChecked(false);
                    }
                    mAdpter = new ShouldIncomeAdpter(data.data.list);
                    mListView.setAdapter(mAdpter);
                    mAdpter.setCallBack(this);

                    // A page shorter than the 20 requested rows is taken as the last one, so
                    // further loading is switched off.
                    if (data.data.list.size() < 20) {
                        mListView.setShowFooterOnLastPage(true);
                        mListView.setCanLoadMore(false);
                    } else {
                        mListView.setCanLoadMore(true);
                    }

                    // With an empty list the select-all row is disabled.
                    if (data.data.list.size() == 0) {
                        mCheckAllMainV.setEnabled(false);
                    } else {
                        mCheckAllMainV.setEnabled(true);
                    }
                } else {
                    mAdpter.addLists(data.data.list);

                    // Newly added rows are unchecked, so select-all no longer holds and its box is
                    // cleared.
                    if (data.data.list.size() > 0) {
                        if (mCheckAllBtn.isChecked()) {
                            mCheckAllBtn.setChecked(false);
                        }
                    }

                    if (data.data.list.size() < 20) {
                        mListView.setShowFooterOnLastPage(true);
                        mListView.setCanLoadMore(false);
                    }
                }

                // The summary counts every loaded row, selected or not; rows with amounts 100 and
                // 50.5 give a count of 2 and a sum of 150.5 before formatting.
                int count = 0;
                BigDecimal total = new BigDecimal("0");
                for (ShouldIncomeListRes.Info info : mAdpter.getInfos()) {
                    count++;
                    total = total.add(new BigDecimal(info.amount));
                }
                mMsgTv.setText("总计:" + count + "笔,总额:" + FormatUtils.saveTwoDecimalPlaces(total) + "元");
            } else {
                // Rolls back the page number: a failed page load undoes its increment, and a
                // failed refresh restores mPrevPage. On failure, isPage is cleared only here.
                if (isPage) {
                    isPage = false;
                    mPage--;
                } else {
                    mPage = mPrevPage;
                }
                App.showToast(data.getErrMsg());

                // A no-permission reply sends the user to log in again through
                // CommonUtils.doLogin.
                if (TextUtils.equals(data.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                }
            }
        } else if (res instanceof ShouldIncomeApprovalRes) {
            ShouldIncomeApprovalRes data = (ShouldIncomeApprovalRes) res;
            dismissProgress();
            if (res.isSuccess()) {
                // Records that the caller's data has changed; this is reported on back.
                isApproval = true;
                String action = "应收" + (isAgree ? "授权" : "驳回");
                // A partial success is still reported as a success plus a failure count from
                // errList; for example, three failures on an approve give a message that the
                // approval succeeded with 3 entries failing.
                if (data.errList.size() > 0) {
                    action = "应收" + (isAgree ? "授权" : "驳回") + "成功" + ",有" + data.errList.size() + "笔" + (!isAgree ? "驳回" : "授权") + "失败";
                }
                showDialog(data.errList.size() > 0 ? action : "应收" + (isAgree ? "授权" : "驳回") + "成功");
            } else {
                App.showToast(data.getErrMsg());
            }
        }
    }

    /**
     * The result dialog is built once; its only button clears the selection UI and refreshes, so
     * handled entries leave the list.
     */
    private void showDialog(String message) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
            mPromptDialog.setOnlySureBtn(true);
            mPromptDialog.setCallback(new PromptDialog.Callback() {
                @Override
                public void onRightButtonClick() {
                    if (mCheckAllBtn.isChecked()) {
                        mCheckAllBtn.setChecked(false);
                    }

                    if (approavlView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0.0f, 0.0f, 0.0f, 1.0f);
                    }

                    onRefresh();
                }

                @Override
                public void onLeftButtonClick() {

                }
            });
        }
        mPromptDialog.setMessage(message);
        mPromptDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the tapped row's id; a RESULT_OK return reloads the list.
        startActivityForResult(ShouldIncomeInfoActivity.getLaunchIntent(this, mAdpter.getItem(position).id), REQUSET_INFO);
    }

    /**
     * 审批操作栏的移入移出动画
     */
    private void headerAnimationTranslat(float beginState, float endState, float fromYValue, float toYValue) {

        // All values are fractions of the bar's own size. The callers use Y from 0.1 to 0 to show
        // the bar and from 0 to 1.0 to hide it.
        myAnimationTranslate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, beginState,
                Animation.RELATIVE_TO_SELF, endState,
                Animation.RELATIVE_TO_SELF, fromYValue,
                Animation.RELATIVE_TO_SELF, toYValue);

        myAnimationTranslate.setDuration(1000);

        Interpolator interpolator = AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator);
        myAnimationTranslate.setInterpolator(interpolator);

        approavlView.startAnimation(myAnimationTranslate);

        // Visibility depends only on the starting Y: any positive fromYValue means showing,
        // anything else means hiding. It is set right after the animation starts.
        if (fromYValue > 0.0f) {
            approavlView.setVisibility(View.VISIBLE);
        } else {
            approavlView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Resets the selection UI and reloads page 1 like onRefresh, but without the isRefresh
        // check and flag, and with showProgress2.
        if (resultCode == RESULT_OK && requestCode == REQUSET_INFO) {
            //刷新数据
            if (mCheckAllBtn.isChecked()) {
                mCheckAllBtn.setChecked(false);
            }

            if (approavlView.getVisibility() == View.VISIBLE) {
                headerAnimationTranslat(0.0f, 0.0f, 0.0f, 1.0f);
            }

            mPrevPage = mPage;
            mPage = 1;
            mReq.page = mPage + "";
            mReq.rows = "20";
            showProgress2("正在刷新数据");

            queryShouldpayData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Approve needs no reason, so reason is cleared and verification starts at once; the
            // fingerprint setting from SpApi chooses the path.
            case R.id.btn_agree:
                isAgree = true;
                reason = "";
                if (SpApi.getFingerprintIdct()) {
                    fingerprint();
                } else {
                    showInputAuzPwdWindow();
                }
                break;
            // Reject asks for a reason first; verification starts only after one is entered.
            case R.id.btn_disagree:
                isAgree = false;
                showDialog();
                break;
        }
    }

    /**
     * Shows the prompt dialog before starting the scan; results are delivered to MyCallBack.
     */
    private void fingerprint() {
        showFingerptIdctDialog();

        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
        }

        // No crypto object, no flags and no handler are passed.
        manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);
    }

    /**
     * 显示安全密码对话框
     */
    private void showInputAuzPwdWindow() {
        // The password window is built once and reset before each display, which clears earlier
        // input.
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {

                @Override
                public void onInputCompleted(String password) {
                    doCheckAuzPwd(password);
                }

                @Override
                public void onForgetPwd() {
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(ShouldIncomeApprovalActivity.this));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }

        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }

    /**
     * 验证安全密码
     */
    private void doCheckAuzPwd(final String password) {
        // The typed password is checked first, and the approval is sent only if the server accepts
        // it; the progress shown here stays up until the approval reply dismisses it.
        String userId = App.getInstance().mSession.userId;
        showProgress2("正在审批,请稍等");

        CheckAuzPwdReq req = new CheckAuzPwdReq();
        // The password is sent through CommonUtils.encryptRSA rather than as typed.
        req.olsdpasswd = CommonUtils.encryptRSA(password);
        req.userId = userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse res) {
                CheckAuzPwdRes data = (CheckAuzPwdRes) res;
                if (data.isSuccess()) {
                    // The same password is encrypted again into passWord for handleApproval.
                    passWord = CommonUtils.encryptRSA(password);
                    handleApproval();
                } else {
                    dismissProgress();
                    App.showToast(data.getErrMsg());
                }
            }
        });
    }

    /**
     * 处理审批
     */
    private void handleApproval() {
        // Sends the ids of all checked rows in one request; status is 1 for approve and 2 for
        // reject, and the reply is handled in onCompleted.
        ShouldIncomeApprovalReq req = new ShouldIncomeApprovalReq();
        for (ShouldIncomeListRes.Info info : mAdpter.getInfos()) {
            if (info.isCheck) {
                req.confirmReceivableIds.add(info.id);
            }
        }
        req.priPassWd = passWord;
        req.isWithdraw = "0";
        req.reason = reason;
        req.status = isAgree ? "1" : "2";
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    /**
     * Fingerprint results: only success closes the dialog and goes on, while the other outcomes
     * show a toast and leave the dialog open.
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            if (!TextUtils.isEmpty(errString)) {
                App.showToast(errString + "");
            }
        }

        @Override
        public void onAuthenticationFailed() {
            App.showToast("验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (!TextUtils.isEmpty(helpString)) {
                App.showToast(helpString + "");
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            dialog.dismiss();
            App.showToast("验证成功");
            // Here the authorization password saved in SpApi is encrypted and sent in place of
            // typed input, with no server password check first.
            passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
            showProgress2("正在审批,请稍等");
            handleApproval();
        }
    }

    /**
     * 显示指纹识别对话框
     */
    private void showFingerptIdctDialog() {
        // The dialog is reused, so its text, callback and key listener are set again each time;
        // both cancel and back stop the scan through mCancellationSignal.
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
                // Returning false leaves the back key unconsumed, so the dialog still handles it
                // normally.
                return false;
            }
        });
        dialog.show();
    }

    /**
     * 显示审批意见输入对话框
     */
    private void showDialog() {
        // Reason dialog used for rejection, limited to 300 characters and with a message shown for
        // empty input.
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
            public void onRightButtonClick(Editable mEditable) {
                // Empty input stops the flow here; otherwise the reason is stored and verification
                // starts as it does for approve.
                if (TextUtils.isEmpty(mEditable)) {
                    App.showToast("请填写审批意见.");
                    return;
                }

                reason = mEditable.toString();
                if (SpApi.getFingerprintIdct()) {
                    fingerprint();
                } else {
                    showInputAuzPwdWindow();
                }
            }
        });
        // Cancelling clears both the stored reason and the typed text.
        mPromptEdittextDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                reason = "";
                mPromptEdittextDialog.setMessage("");
            }
        });
        mPromptEdittextDialog.show();
    }

    @Override
    public void onBackPressed() {
        // After any approval, returns RESULT_OK so the calling screen can reload.
        if (isApproval) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public static Intent getLaunchIntent(Context ctx) {
        return new Intent(ctx, ShouldIncomeApprovalActivity.class);
    }
}
