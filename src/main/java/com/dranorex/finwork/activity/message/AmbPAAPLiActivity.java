/*
 * Shows the expense apportionment items awaiting the current user's confirmation and lets the user
 * approve or reject a selected batch of them. Items load from the server 20 rows per page, on
 * pull-to-refresh and on load-more. The isRefresh and isPage flags keep only one list request
 * running at a time. Ticking rows fills a slide-in bar with the selected count and total amount.
 * Approving asks for a fingerprint or the authorization password, rejecting first asks for a
 * written reason, and both end in one request carrying the ids of every checked row. A success
 * dialog then reloads the list from page 1.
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
import com.dranorex.finwork.model.net.AMBPALIReq;
import com.dranorex.finwork.model.net.AMBPALIRes;
import com.dranorex.finwork.model.net.AmbPaAPReq;
import com.dranorex.finwork.model.net.AmbPaAPRes;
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
 * 阿米巴费用分摊
 */
public class AmbPAAPLiActivity extends BaseActivity implements OnPtrPageListener, AdapterView.OnItemClickListener, OnPtrRefreshListener, ServerListener, AMBPALIAdpter.CallBack, View.OnClickListener {

    /**
     * Request code for the detail screen opened from a row tap. onActivityResult reloads the list
     * only when that screen returns RESULT_OK under this code.
     */
    private static final int REQUSET_INFO = 1000;
    private AMBPALIAdpter adpter;
    private PtrPageListView mListView;
    private BackHeaderHelper mHelper;
    /**
     * A single request object is reused for every list query; page, rows and queryType are
     * overwritten before each send.
     */
    private AMBPALIReq req = new AMBPALIReq();
    private TextView mSizeTv;
    private TextView mMoneyTv;
    private View approvalView;

    /**
     * page is the last page requested. prevPage keeps the page that was current before a refresh
     * reset it to 1, so a failed refresh can put it back.
     */
    private int page = 1;
    private int prevPage = 1;
    /**
     * Both flags are set before a list request is sent and cleared in onCompleted. While either is
     * true, onRefresh and onPageLoad return at once.
     */
    private boolean isRefresh;
    private boolean isPage;
    private CheckBox mCheckAllBtn;

    private View mCheckAllMainV;
    private FingerprintManagerCompat manager;
    private PromptEdittextDialog mPromptEdittextDialog;
    private CancellationSignal mCancellationSignal;
    /**
     * true for the approve button and false for reject. It picks the status sent in handleApproval
     * and the wording of the result message.
     */
    private boolean isAgree;
    private InputAuzPwdWindow mInputAuzPwdWindow;
    /**
     * passWord holds the RSA-encrypted password once verification succeeds. reason is the
     * rejection text, reset to empty on the approve path and when the reason dialog is dismissed.
     */
    private String passWord;
    private String reason;

    private TextView mMsgTv;
    private Animation myAnimationTranslate;
    private ProcessInfoFingptIdctDialog dialog;
    private PromptDialog mPromptDialog;
    /**
     * Set after any successful approval request so that onBackPressed reports RESULT_OK to the
     * calling screen.
     */
    private boolean isApproval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amb_pay_approval);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this)
                .setTitle("需要我确认的阿米巴费用分摊");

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
                if (adpter == null) {
                    return;
                }
                // The box is flipped first, and its new state decides whether this click selects
                // or clears the rows.
                mCheckAllBtn.setChecked(!mCheckAllBtn.isChecked());
                ArrayList<AMBPALIRes.AMBPALI> subDatas = adpter.getSubDatas();
                if (mCheckAllBtn.isChecked()) {

                    int selectCount = 0;
                    BigDecimal money = new BigDecimal("0");
                    // Select-all checks at most the first 200 loaded rows and unchecks anything
                    // beyond index 199. With 250 rows loaded, indexes 0 to 199 end up checked, 200
                    // to 249 unchecked, and the count shows 200.
                    for (int i = 0; i < subDatas.size(); i++) {
                        AMBPALIRes.AMBPALI subData = subDatas.get(i);
                        if (i < 200 && !subData.isCheck) {
                            subData.isCheck = true;
                        } else if (i > 199) {
                            subData.isCheck = false;
                        }
                        if (subData.isCheck) {
                            selectCount++;
                            money = money.add(new BigDecimal(subData.apportionMoney));
                        }
                    }
                    // The approval bar slides in only if it is hidden, so repeated select-all
                    // clicks do not replay the animation.
                    if (approvalView.getVisibility() == View.GONE) {
                        headerAnimationTranslat(0, 0, 0.1f, 0);
                    }

                    adpter.setSelectCount(selectCount);
                    mSizeTv.setText(selectCount + "笔");
                    mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(money) + "元");
                } else {
                    // Clearing resets the adapter's count and every row's flag, then slides the
                    // bar out if it is showing.
                    adpter.setSelectCount(0);
                    for (int i = 0; i < subDatas.size(); i++) {
                        AMBPALIRes.AMBPALI subData = subDatas.get(i);
                        subData.isCheck = false;
                    }
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0, 0, 0, 1);
                    }
                }
                adpter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adapter callback after one row's check box changes. The select-all box turns on when the
     * adapter's count equals either the row count or the 200 cap, and turns off on any uncheck.
     * The count and amount are always recomputed by scanning every loaded row rather than adjusted
     * by one.
     */
    @Override
    public void checkState(AMBPALIRes.AMBPALI subData) {
        if (subData.isCheck) {
            if (approvalView.getVisibility() == View.GONE) {
                headerAnimationTranslat(0, 0, 0.1f, 0);
            }
            if (adpter.getSelectCount() == adpter.getCount()) {
                mCheckAllBtn.setChecked(true);
            }
            if (adpter.getSelectCount() == 200) {
                mCheckAllBtn.setChecked(true);
            }
            int selectCount = 0;
            BigDecimal money = new BigDecimal("0");
            for (AMBPALIRes.AMBPALI data : adpter.getSubDatas()) {
                if (data.isCheck) {
                    selectCount++;
                    money = money.add(new BigDecimal(data.apportionMoney));
                }
            }
            mSizeTv.setText(selectCount + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(money) + "元");
        } else {
            if (mCheckAllBtn.isChecked()) {
                mCheckAllBtn.setChecked(false);
            }
            // This loop only asks whether any row is still checked, so it stops at the first one.
            // If none is found, the bar slides out.
            int selectCount = 0;
            for (AMBPALIRes.AMBPALI data : adpter.getSubDatas()) {
                if (data.isCheck) {
                    selectCount++;
                }
                if (selectCount > 0) {
                    break;
                }
            }
            if (selectCount == 0) {
                if (approvalView.getVisibility() == View.VISIBLE) {
                    headerAnimationTranslat(0, 0, 0, 1);
                }
            }

            // A second full pass computes the real count and amount, because the loop above may
            // have stopped early.
            selectCount = 0;
            BigDecimal money = new BigDecimal("0");
            for (AMBPALIRes.AMBPALI data : adpter.getSubDatas()) {
                if (data.isCheck) {
                    selectCount++;
                    money = money.add(new BigDecimal(data.apportionMoney));
                }
            }
            mSizeTv.setText(selectCount + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(money) + "元");
        }

    }

    /**
     * The fingerprint manager, cancellation signal and dialog are prepared before the first load,
     * which goes through onRefresh so that the busy flags are set.
     */
    private void initData() {

        manager = FingerprintManagerCompat.from(this);

        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(this);

        onRefresh();
    }


    @Override
    public void onPageLoad() {

        // Load-more is ignored while a refresh or another page load is still waiting for its
        // response.
        if (isRefresh || isPage) {
            return;
        }
        // 加载更多
        showProgress("正在加载数据请稍等");
        isPage = true;
        // Pre-increment: with page 2 shown, page becomes 3 and "3" is sent. A failed response
        // decrements it back in onCompleted.
        req.page = "" + ++page;
        req.rows = "20";
        queryShouldpayData();

    }

    @Override
    public void onRefresh() {
        if (isRefresh || isPage) {
            return;
        }
        // 刷新
        showProgress("正在加载数据请稍等");
        isRefresh = true;
        // If this refresh fails, onCompleted restores page from prevPage. For example, a refresh
        // from page 4 that fails leaves page at 4 again.
        prevPage = page;
        page = 1;
        req.page = "" + page;
        req.rows = "20";
        queryShouldpayData();
    }

    private void queryShouldpayData() {
        req.queryType = "2";
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }


    @Override
    public void onCompleted(BaseResponse response) {
        if (response instanceof AMBPALIRes) {
            dismissProgress();
            // The refresh flag is cleared before the success check, so a failed refresh does not
            // block later requests.
            if (isRefresh) {
                // 刷新完毕
                isRefresh = false;
            }
            mListView.onRefreshComplete();
            AMBPALIRes res = (AMBPALIRes) response;

            if (res.isSuccess()) {
                if (isPage) {
                    isPage = false;
                }

                // A page-1 result replaces the adapter, which drops all earlier selections. The
                // bar and the select-all box are reset to match.
                if (page == 1) {

                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0, 0, 0, 1);
                    }
                    if (mCheckAllBtn.isChecked()) {
                        mCheckAllBtn.setChecked(false);
                    }

                    adpter = new AMBPALIAdpter(res.data.list);
                    mListView.setAdapter(adpter);
                    adpter.setCallBack(this);
                    // Fewer than 20 rows means this is the last page, so load-more is turned off.
                    // A full page of 20 turns it back on.
                    if (res.data.list.size() < 20) {
                        // 屏蔽加载更多
                        mListView.setShowFooterOnLastPage(true);
                        mListView.setCanLoadMore(false);
                    } else {
                        mListView.setCanLoadMore(true);
                    }
                    // With no rows at all, the select-all row is disabled, which keeps its click
                    // handler from acting on an empty list.
                    if (res.data.list.size() == 0) {
                        mCheckAllMainV.setEnabled(false);
                    } else {
                        mCheckAllMainV.setEnabled(true);
                    }
                } else {
                    // Later pages are appended. New rows arrive unchecked, so a ticked select-all
                    // box would no longer be true and is cleared.
                    adpter.addDatas(res.data.list);
                    if (res.data.list.size() > 0) {
                        if (mCheckAllBtn.isChecked()) {
                            mCheckAllBtn.setChecked(false);
                        }
                    }
                    if (res.data.list.size() < 20) {
                        // 屏蔽加载更多
                        mListView.setShowFooterOnLastPage(true);
                        mListView.setCanLoadMore(false);
                    }
                }
                // The summary line counts and sums every loaded row, checked or not, unlike the
                // bar, which covers only checked rows.
                int total = 0;
                BigDecimal money = new BigDecimal("0");
                for (AMBPALIRes.AMBPALI data : adpter.getSubDatas()) {
                    total++;
                    money = money.add(new BigDecimal(data.apportionMoney));
                }

                mMsgTv.setText("总计:" + total + "笔"
                        + ",总额:" + FormatUtils.saveTwoDecimalPlaces(money) + "元");
            } else {
                // Rollback on failure: a failed load-more returns page to its previous value, and
                // a failed refresh restores the value saved in prevPage.
                if (isPage) {
                    page--;
                    isPage = false;
                } else {
                    page = prevPage;
                }
                // When the error text matches this message, CommonUtils.doLogin is called and the
                // toast is skipped.
                if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                    return;
                }

                App.showToast(res.getErrMsg());
            }


        } else if (response instanceof AmbPaAPRes) {
            AmbPaAPRes res = (AmbPaAPRes) response;
            dismissProgress();
            // The approval request succeeded as a whole. errList carries the ids the server could
            // not process, and its size is added to the message as a failure count.
            if (response.isSuccess()) {
                String message = "阿米巴费用分摊" + (isAgree ? "授权" : "驳回") + "成功";
                isApproval = true;
                if (res.errList.size() > 0) {
                    message = "阿米巴费用分摊" + (isAgree ? "授权" : "驳回") + "成功" +
                            ",有" + res.errList.size() + "笔" + (!isAgree ? "驳回" : "授权") + "失败";
                }
                showDialog(message);
            } else {
                if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                    return;
                }
                App.showToast(res.getErrMsg());
            }
        }
    }

    /**
     * The result dialog is created once and reused, with only a confirm button. Confirming clears
     * the selection UI and reloads page 1 through onRefresh.
     */
    private void showDialog(String msg) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
            mPromptDialog.setOnlySureBtn(true);
            mPromptDialog.setCallback(new PromptDialog.Callback() {
                @Override
                public void onLeftButtonClick() {

                }

                @Override
                public void onRightButtonClick() {
                    showProgress2("正在刷新数据");
                    if (mCheckAllBtn.isChecked()) {
                        mCheckAllBtn.setChecked(false);
                    }
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0, 0, 0, 1);
                    }
                    onRefresh();
                }
            });
        }
        mPromptDialog.setMessage(msg);
        mPromptDialog.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's id opens the detail screen for a result, so a change made there can
        // trigger a reload here.
        AMBPALIRes.AMBPALI ambpali = adpter.getItem(position);
        startActivityForResult(AMBPAINActivity.getLaunchIntent(this, ambpali.id), REQUSET_INFO);
    }


    /**
     * Offsets are fractions of the parent's size. (0, 0, 0.1f, 0) slides the bar up from 10% of
     * the parent height and marks it VISIBLE. (0, 0, 0, 1) slides it down by a full parent height
     * and marks it GONE.
     */
    private void headerAnimationTranslat(float X, float x, float y1, float y2) {
        // 动画效果
        myAnimationTranslate = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, X, Animation.RELATIVE_TO_PARENT, x,
                Animation.RELATIVE_TO_PARENT, y1, Animation.RELATIVE_TO_PARENT, y2);

        myAnimationTranslate.setDuration(1000);
        myAnimationTranslate.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator));
        approvalView.startAnimation(myAnimationTranslate);
        // Visibility is decided by the start offset alone: any y1 above zero counts as showing the
        // bar.
        if (y1 > 0) {
            approvalView.setVisibility(View.VISIBLE);
        } else {
            approvalView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUSET_INFO) {
                // A change made on the detail screen invalidates the current list, so selections
                // are cleared before page 1 is reloaded.
                if (mCheckAllBtn.isChecked()) {
                    mCheckAllBtn.setChecked(false);
                }
                if (approvalView.getVisibility() == View.VISIBLE) {
                    headerAnimationTranslat(0, 0, 0, 1);
                }
                // This reload calls queryShouldpayData directly instead of onRefresh, so it does
                // not check or set the isRefresh and isPage flags.
                prevPage = page;
                page = 1;
                req.page = "" + page;
                req.rows = "20";
                showProgress2("正在刷新数据");
                queryShouldpayData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree:
                // Approval needs no reason, so any text left over from an earlier rejection is
                // cleared before it could be sent.
                isAgree = true;
                reason = "";
                if (SpApi.getFingerprintIdct()) {
                    fingerprint();
                } else {
                    showInputAuzPwdWindow();
                }
                break;
            case R.id.btn_disagree:
                // Rejection first opens the reason dialog. Identity verification starts only after
                // a non-empty reason is confirmed there.
                isAgree = false;
                showDialog();
                break;
        }
    }

    private void fingerprint() {
        // 显示指纹识别器
        showFingerptIdctDialog();
        // A cancelled CancellationSignal cannot be reused, so a fresh one replaces it before each
        // authenticate call.
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
        }
        // Authenticates with no crypto object, no flags and no handler. The outcome arrives in
        // MyCallBack, where only success continues to handleApproval.
        manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);
    }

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
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(AmbPAAPLiActivity.this));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        // The password window is built once and reset on each showing, so input typed for an
        // earlier attempt is not carried over.
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }

    /**
     * The typed password is checked on the server first. Only on success is it encrypted into
     * passWord and the approval sent. The progress shown here stays up until the approval response
     * dismisses it in onCompleted.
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
     * Collects the id of every checked row in the adapter and sends them in one request. The
     * result comes back to this activity's onCompleted as an AmbPaAPRes.
     */
    private void handleApproval() {
        AmbPaAPReq req = new AmbPaAPReq();
        for (AMBPALIRes.AMBPALI ambpali : adpter.getSubDatas()) {
            if (ambpali.isCheck) {
                req.ids.add(ambpali.id);
            }
        }
        req.priPassWd = passWord;
        req.reason = reason;
        // Status "1" is sent for approve and "2" for reject, following isAgree.
        req.status = isAgree ? "1" : "2";
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    @Override
    public void onBackPressed() {

        // After a successful approval the caller receives RESULT_OK. Otherwise back behaves as
        // usual.
        if (isApproval) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fingerprint results: an error, a help hint or a failed match only shows a toast. Success
     * closes the dialog and submits the approval.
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
            // On fingerprint success the password sent is the authorization password read from
            // SpApi, encrypted the same way as on the typed-password path.
            passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
            showProgress2("正在审批，请稍等");
            handleApproval();
        }
    }

    /**
     * Both the dialog's cancel callback and the back key cancel the running authentication. The
     * key listener returns false so that back still closes the dialog.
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
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mCancellationSignal.cancel();
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Configures the reason dialog with a 300-character limit on every showing. Confirming with
     * text stores it in reason and moves on to fingerprint or password verification.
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
                // Pressing cancel drops any partly entered reason so it cannot reach a later
                // request.
                reason = "";
            }

            @Override
            public void onRightButtonClick(Editable mEditable) {
                // An empty reason shows a toast and returns early, leaving the dialog for the user
                // to fill in.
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
        // Dismissing the dialog by cancel also clears reason and empties the text field for the
        // next showing.
        mPromptEdittextDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                reason = "";
                mPromptEdittextDialog.setMessage("");
            }
        });
        mPromptEdittextDialog.show();
    }

    /**
     * Builds the intent that opens this list screen. It needs no extras, because the list is
     * always fetched from page 1 on creation.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AmbPAAPLiActivity.class);
    }

}
