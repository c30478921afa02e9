/*
 * Shows the signed-in user's pending internal transactions in a pull-to-refresh list and lets them
 * approve or reject the checked ones in one batch. The list is fetched 20 rows per page through
 * one reused request; the isRefresh and isPage flags keep a second load from starting while one is
 * in flight, and page/prevPage let a failed load roll back. Checking rows slides a bottom bar in
 * and keeps its count and sum current. Agree goes straight to fingerprint or password entry, while
 * reject first collects a reason. Both set isAgree, reason and passWord, and handleApproval then
 * posts the checked ids and the server reply comes back through onCompleted.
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
import com.dranorex.finwork.model.net.AMBTraInLIReq;
import com.dranorex.finwork.model.net.AMBTraInLIRes;
import com.dranorex.finwork.model.net.AmbInTraAPReq;
import com.dranorex.finwork.model.net.AmbInTraAPRes;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptEdittextDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 阿米巴内部交易审批列表
 *
 */
public class AmbInTraAPLiActivity extends BaseActivity implements OnPtrPageListener,
        AdapterView.OnItemClickListener, OnPtrRefreshListener, ServerListener, AMBInTraLIAdpter.CallBack, View.OnClickListener
{


    /**
     * Pull-to-refresh list that reports load-more and refresh gestures to this activity through
     * onPageLoad and onRefresh.
     */
    private PtrPageListView mListView;

    /**
     * Null until the first page loads successfully, so the select-all handler returns early before
     * then. Every page-1 success replaces it with a new adapter.
     */
    private AMBInTraLIAdpter adpter;

    private View approvalView;

    private TextView mMsgTv;

    private TextView mSizeTv;

    private TextView mMoneyTv;

    private BackHeaderHelper mHelper;

    private PromptDialog mPromptDialog;

    private CheckBox mCheckAllBtn;

    /**
     * True while a load-more request is in flight; together with isRefresh it blocks any further
     * load.
     */
    private boolean isPage;

    private boolean isRefresh;

    private Animation myAnimationTranslate;

    private View mCheckAllMainV;

    /**
     * Reused for every list query; only page, rows and queryType are set here.
     */
    private AMBTraInLIReq req = new AMBTraInLIReq();

    private int page = 1;

    /**
     * Page reached before the latest refresh, restored if that refresh fails so load-more resumes
     * from where it was.
     */
    private int prevPage = 1;

    /**
     * Request code that links the detail screen's result back to onActivityResult.
     */
    private static final int REQUSET_INFO = 1000;

    private FingerprintManagerCompat manager;

    private ProcessInfoFingptIdctDialog dialog;

    /**
     * A signal that has been cancelled cannot be reused, so fingerprint() replaces it before each
     * new scan.
     */
    private CancellationSignal mCancellationSignal;

    private PromptEdittextDialog mPromptEdittextDialog;

    /**
     * Chooses the approval status sent (true sends "1", false sends "2") and the wording of the
     * result dialog.
     */
    private boolean isAgree;

    private InputAuzPwdWindow mInputAuzPwdWindow;

    /**
     * RSA-encrypted authorization password, filled in just before handleApproval sends it.
     */
    private String passWord;

    /**
     * Rejection reason from the reason dialog; cleared to empty when that dialog is cancelled.
     */
    private String reason;

    /**
     * Set after any successful batch so that onBackPressed reports RESULT_OK to the caller.
     */
    private boolean isApproval;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amb_pay_approval);
        initView();
        initData();
    }


    /**
     * Binds views and listeners. The select-all row, not the checkbox itself, receives the click
     * and flips the checkbox in code, then applies the new state to every loaded row.
     */
    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("需要我确认的阿米巴内部交易");
        mCheckAllMainV = findViewById(R.id.check_all_main);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mCheckAllBtn = (CheckBox) findViewById(R.id.checkbox_approval_all);
        mMsgTv = (TextView) findViewById(R.id.process_msg_tv);
        mListView.setOnPtrPageListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        approvalView = findViewById(R.id.approval_view);
        mSizeTv = (TextView) findViewById(R.id.process_choose_count_tv);
        mMoneyTv = (TextView) findViewById(R.id.process_choose_total_tv);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        mCheckAllMainV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adpter == null) return;
                mCheckAllBtn.setChecked(!mCheckAllBtn.isChecked());
                int count2 = 0;
                ArrayList<AMBTraInLIRes.AMBTraInLI> subDatas = adpter.getSubDatas();
                if (mCheckAllBtn.isChecked()) {
                    BigDecimal total = new BigDecimal("0");
                    // 最多只选中前200条
                    for (int i = 0; i < subDatas.size(); i++) {
                        AMBTraInLIRes.AMBTraInLI item = subDatas.get(i);
                        // With 250 rows loaded, rows 0 to 199 become checked and rows 200 to 249
                        // are forced unchecked, so the count shows 200 and the sum covers only
                        // those rows.
                        if (i < 200) {
                            if (!item.isCheck) {
                                item.isCheck = true;
                            }
                        } else if (i > 199) {
                            item.isCheck = false;
                        }
                        if (item.isCheck) {
                            count2++;
                            // tradingMoney is parsed as a decimal string for each checked row; a
                            // value BigDecimal cannot parse throws here.
                            total = total.add(new BigDecimal(item.tradingMoney));
                        }
                    }
                    // Brings the action bar in only when it is hidden, so repeated select-all taps
                    // do not replay the animation.
                    if (approvalView.getVisibility() == View.GONE) {
                        headerAnimationTranslat(0f, 0f, 0.1f, 0f);
                    }
                    adpter.setSelectCount(count2);
                    mSizeTv.setText(count2 + "笔");
                    mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(total) + "元");
                } else {
                    // Unchecking select-all clears every loaded row, including rows the user
                    // checked one by one.
                    adpter.setSelectCount(0);
                    for (int i = 0; i < subDatas.size(); i++) {
                        AMBTraInLIRes.AMBTraInLI item = subDatas.get(i);
                        item.isCheck = false;
                    }
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0f, 0f, 0f, 1f);
                    }
                }
                // Redraws the rows so their checkboxes match the changed isCheck flags.
                adpter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Adapter callback after one row's checkbox changes, with isCheck already holding the new
     * state. Both branches recount the checked rows from scratch instead of adjusting the previous
     * totals.
     */
    @Override
    public void checkState(AMBTraInLIRes.AMBTraInLI subData) {
        if (!subData.isCheck) {
            if (mCheckAllBtn.isChecked()) {
                mCheckAllBtn.setChecked(false);
            }
            // Despite its name this turns true as soon as any row is still checked, and the loop
            // stops there; the bar is hidden only when it stays false.
            boolean isAllNochecked = false;
            for (AMBTraInLIRes.AMBTraInLI list : adpter.getSubDatas()) {
                isAllNochecked = isAllNochecked || list.isCheck;
                if (isAllNochecked) {
                    break;
                }
            }
            if (!isAllNochecked) {
                if (approvalView.getVisibility() == View.VISIBLE) {
                    headerAnimationTranslat(0f, 0f, 0f, 1f);
                }
            }
            BigDecimal total = new BigDecimal("0");
            int count = 0;
            for (AMBTraInLIRes.AMBTraInLI list : adpter.getSubDatas()) {
                if (list.isCheck) {
                    count++;
                    total = total.add(new BigDecimal(list.tradingMoney));
                }
            }
            mSizeTv.setText(count + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(total) + "元");
        } else {
            if (approvalView.getVisibility() == View.GONE) {
                headerAnimationTranslat(0f, 0f, 0.1f, 0f);
            }
            // The selection count reported by the adapter ticks the select-all box when every
            // loaded row is checked or when it reaches the 200 cap that select-all itself uses.
            if (adpter.getSelectCount() == adpter.getCount()) {
                mCheckAllBtn.setChecked(true);
            }
            if (adpter.getSelectCount() == 200) {
                mCheckAllBtn.setChecked(true);
            }
            BigDecimal total = new BigDecimal("0");
            int count = 0;
            for (AMBTraInLIRes.AMBTraInLI list : adpter.getSubDatas()) {
                if (list.isCheck) {
                    count++;
                    total = total.add(new BigDecimal(list.tradingMoney));
                }
            }
            mSizeTv.setText(count + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(total) + "元");
        }
    }


    /**
     * Prepares the fingerprint manager, its cancel signal and its prompt dialog, then starts the
     * first load through onRefresh.
     */
    private void initData() {
        manager = FingerprintManagerCompat.from(this);
        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(this);

        onRefresh();

    }


    /**
     * Load-more increments page before sending; a failed response decrements it again. For
     * example, page 1 sends "2", and a failure puts page back to 1.
     */
    @Override
    public void onPageLoad() {
        if (isRefresh || isPage) {
            return;
        }
        showProgress("正在加载数据请稍等");
        isPage = true;
        req.page = ++page + "";
        req.rows = "20";
        queryShouldpayData();
    }


    /**
     * Refresh always asks for page 1, first saving the current page in prevPage. For example,
     * after pages 1 to 3 have loaded, a failed refresh sets page back to 3.
     */
    @Override
    public void onRefresh() {
        if (isRefresh || isPage) {
            return;
        }
        showProgress("正在加载数据请稍等");
        isRefresh = true;
        prevPage = page;
        page = 1;
        req.page = page + "";
        req.rows = "20";
        queryShouldpayData();
    }


    private void queryShouldpayData() {
        // Query type "2" is sent on every list request, whether it comes from a refresh, a
        // load-more or a return from the detail screen.
        req.queryType = "2";
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }


    /**
     * Handles list pages and batch-approval results by checking the response type. isRefresh is
     * cleared for any list response, success or failure, so refreshing is possible again.
     */
    @Override
    public void onCompleted(BaseResponse response) {
        if (response instanceof AMBTraInLIRes) {
            dismissProgress();
            if (isRefresh) {
                isRefresh = false;
            }
            mListView.onRefreshComplete();
            AMBTraInLIRes liRes = (AMBTraInLIRes) response;
            if (liRes.isSuccess()) {
                if (isPage) {
                    isPage = false;
                }
                // A page-1 result replaces all rows with a new adapter, so earlier selections are
                // lost; the bar is hidden and select-all is cleared to match.
                if (page == 1) {
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0f, 0f, 0f, 1f);
                    }
                    if (mCheckAllBtn.isChecked()) {
                        mCheckAllBtn.setChecked(false);
                    }
                    adpter = new AMBInTraLIAdpter(liRes.data.list);
                    mListView.setAdapter(adpter);
                    adpter.setCallBack(this);
                    // A page shorter than 20 rows is taken as the last one and turns load-more
                    // off. A full page of exactly 20 leaves it on, even if no rows remain.
                    if (liRes.data.list.size() < 20) {
                        mListView.setShowFooterOnLastPage(true);
                        mListView.setCanLoadMore(false);
                    } else {
                        mListView.setCanLoadMore(true);
                    }
                    // With no rows there is nothing to select, so the select-all row stops
                    // responding to taps.
                    if (liRes.data.list.size() == 0) {
                        mCheckAllMainV.setEnabled(false);
                    } else {
                        mCheckAllMainV.setEnabled(true);
                    }
                } else {
                    // Appended rows come in unchecked, so select-all no longer holds and is
                    // cleared when at least one row arrives.
                    adpter.addDatas(liRes.data.list);
                    if (liRes.data.list.size() > 0 && mCheckAllBtn.isChecked()) {
                        mCheckAllBtn.setChecked(false);
                    }
                    if (liRes.data.list.size() < 20) {
                        mListView.setShowFooterOnLastPage(true);
                        mListView.setCanLoadMore(false);
                    }
                }
                // The summary line totals every loaded row, checked or not, unlike the bar
                // figures, which count only checked rows.
                BigDecimal total = new BigDecimal("0");
                int count = 0;
                for (AMBTraInLIRes.AMBTraInLI s : adpter.getSubDatas()) {
                    count++;
                    total = total.add(new BigDecimal(s.tradingMoney));
                }
                mMsgTv.setText("总计:" + count + "笔,总额:" + FormatUtils.saveTwoDecimalPlaces(total) + "元");
            } else {
                // A failed page load rolls the page back. A failed refresh returns to the page
                // reached before it.
                if (isPage) {
                    isPage = false;
                    page--;
                } else {
                    page = prevPage;
                }
                // The server's no-permission message is matched word for word and sent to
                // CommonUtils.doLogin; any other error is shown as a toast.
                if (TextUtils.equals(liRes.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                } else {
                    App.showToast(liRes.getErrMsg());
                }
            }
        } else if (response instanceof AmbInTraAPRes) {
            // Result of the batch approval that handleApproval sent.
            AmbInTraAPRes res = (AmbInTraAPRes) response;
            dismissProgress();
            if (response.isSuccess()) {
                isApproval = true;
                String msg = "阿米巴内部交易" + (isAgree ? "授权" : "驳回") + "成功";
                // errList holds the ids the server could not process. For example, with 5 rows
                // sent and 2 entries in errList, the message reports success but notes 2 failures.
                if (res.errList.size() > 0) {
                    msg = "阿米巴内部交易" + (isAgree ? "授权" : "驳回") + "成功," + "有" + res.errList.size() + "笔" + (!isAgree ? "驳回" : "授权") + "失败";
                }
                showDialog(msg);
            } else {
                if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        }
    }


    /**
     * The prompt and its callback are created only once and reused, with only the message replaced
     * each time. The single button resets the selection UI and reloads page 1 to drop rows that
     * were just processed.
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
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0f, 0f, 0f, 1f);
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


    /**
     * Opens the detail screen for the tapped row; a RESULT_OK return from it triggers a reload in
     * onActivityResult.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AMBTraInLIRes.AMBTraInLI item = adpter.getItem(position);
        startActivityForResult(AMBInTraInActivity.getLaunchIntent(this, item.id), REQUSET_INFO);
    }


    /**
     * Offsets are fractions of the parent's size. (0.1 to 0) slides the bar up into place, while
     * (0 to 1) slides it one full parent height down. Visibility is set right away, so the
     * sliding-out animation runs on a view that is already marked GONE.
     */
    private void headerAnimationTranslat(float fromX, float toX, float fromY, float toY) {
        myAnimationTranslate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);

        myAnimationTranslate.setDuration(1000);
        myAnimationTranslate.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator));
        approvalView.startAnimation(myAnimationTranslate);
        // The sign of fromY decides the direction: a positive start means the bar is entering, and
        // anything else means it is leaving.
        if (fromY > 0f) {
            approvalView.setVisibility(View.VISIBLE);
        } else {
            approvalView.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads page 1 directly instead of through onRefresh, so the isRefresh and isPage guards are
     * neither checked nor set. The page-1 branch of onCompleted still rebuilds the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUSET_INFO) {
            if (mCheckAllBtn.isChecked()) {
                mCheckAllBtn.setChecked(false);
            }
            if (approvalView.getVisibility() == View.VISIBLE) {
                headerAnimationTranslat(0f, 0f, 0f, 1f);
            }
            prevPage = page;
            page = 1;
            req.page = page + "";
            req.rows = "20";
            showProgress2("正在刷新数据");
            queryShouldpayData();
        }
    }


    /**
     * Agree goes straight to authentication. Disagree first asks for a reason, and the reason
     * dialog's confirm button then runs the same authentication choice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree:
                isAgree = true;
                // The stored preference decides between fingerprint and typing the authorization
                // password; both paths end in handleApproval.
                if (SpApi.getFingerprintIdct()){
                    fingerprint();
                }else{
                    showInputAuzPwdWindow();
                }
                break;
            case R.id.btn_disagree:
                isAgree = false;
                showDialog();
                break;
        }
    }


    /**
     * Shows the prompt and starts a scan. The callback's null handler argument means callbacks
     * arrive on the main thread, and the null crypto object and 0 flags request a plain scan.
     */
    private void fingerprint() {
        showFingerptIdctDialog();
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
        }
        manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);
    }


    /**
     * The popup window and its callback are built once; reset() clears earlier input before each
     * showing.
     */
    private void showInputAuzPwdWindow() {
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
                @Override
                public void onInputCompleted(String pwd) {
                    doCheckAuzPwd(pwd);
                }


                @Override
                public void onForgetPwd() {
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(AmbInTraAPLiActivity.this));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }


    /**
     * Sends the RSA-encrypted password to the server for checking. On success the progress dialog
     * stays open and handleApproval runs, and it is dismissed only when the approval response
     * arrives or the check fails.
     */
    private void doCheckAuzPwd(final String pwd) {
        String userId = App.getInstance().mSession.userId;
        showProgress2("正在审批，请稍等");
        CheckAuzPwdReq req = new CheckAuzPwdReq();
        req.olsdpasswd = CommonUtils.encryptRSA(pwd);
        req.userId = userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                CheckAuzPwdRes res = (CheckAuzPwdRes) response;
                if (res.isSuccess()) {
                    // The same password is encrypted again here for the approval request,
                    // separately from the copy sent for checking.
                    passWord = CommonUtils.encryptRSA(pwd);
                    handleApproval();
                } else {
                    dismissProgress();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }


    /**
     * Sends the ids of every checked loaded row, with the encrypted password and the reason. The
     * reply is handled by the AmbInTraAPRes branch of onCompleted.
     */
    private void handleApproval() {
        AmbInTraAPReq req = new AmbInTraAPReq();
        for (AMBTraInLIRes.AMBTraInLI list : adpter.getSubDatas()) {
            if (list.isCheck) {
                req.ids.add(list.id);
            }
        }
        req.priPassWd = passWord;
        req.reason = reason;
        req.status = isAgree ? "1" : "2";
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }


    /**
     * Receives the fingerprint scan results. Errors and help hints become toasts and keep the
     * prompt open; only success closes it and goes on to send the approval.
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            if (!TextUtils.isEmpty(errString)) {
                App.showToast("" + errString);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            App.showToast("验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (!TextUtils.isEmpty(helpString)) {
                App.showToast("" + helpString);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            dialog.dismiss();
            App.showToast("验证成功");
            // A fingerprint match does not produce a password itself, so the locally stored
            // authorization password is encrypted and sent in its place.
            passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
            showProgress2("正在审批，请稍等");
            handleApproval();
        }
    }


    /**
     * Cancelling the prompt or pressing back cancels the signal, which stops the fingerprint scan.
     */
    private void showFingerptIdctDialog() {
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
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    mCancellationSignal.cancel();
                }
                // Returning false leaves the key event unconsumed, so back still goes on to the
                // dialog's default handling.
                return false;
            }
        });
        dialog.show();
    }


    /**
     * Collects the rejection reason, limited to 300 characters, before authentication. All
     * settings are applied again on each showing, even though the dialog object is reused.
     */
    private void showDialog() {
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
                // Empty input is refused and the dialog stays open without starting
                // authentication.
                if (TextUtils.isEmpty(mEditable)) {
                    App.showToast("请填写审批意见.");
                    return;
                }
                reason = mEditable.toString();
                if (SpApi.getFingerprintIdct()){
                    fingerprint();
                }else{
                    showInputAuzPwdWindow();
                }
            }
        });
        // Dismissing by cancel clears both the stored reason and the typed text, so the next
        // rejection starts empty.
        mPromptEdittextDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                reason = "";
                mPromptEdittextDialog.setMessage("");
            }
        });
        mPromptEdittextDialog.show();
    }


    /**
     * Once a batch has succeeded, leaving sets RESULT_OK so the opening screen can tell that
     * approvals were made.
     */
    @Override
    public void onBackPressed() {
        if (isApproval) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }


    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AmbInTraAPLiActivity.class);
    }
}
