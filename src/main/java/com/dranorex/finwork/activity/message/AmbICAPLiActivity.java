/*
 * Shows a paged, pull-to-refresh list of 阿米巴 income allocation items that wait for the user's
 * confirmation, lets the user tick rows, and submits the ticked ids as one approval or one
 * rejection. Loading runs from onRefresh or onPageLoad through queryShouldpayData to NetworkTool.
 * The AMBPALIRes reply arrives in onCompleted, which rebuilds or extends the adapter, and the
 * isRefresh/isPage flags keep only one load in flight. Approval runs from onClick (through a
 * reason dialog when rejecting) to fingerprint or password verification, then to handleApproval.
 * Its AmbICAPRes reply is handled in the same onCompleted and ends in a dialog that reloads the
 * list. Selection totals are always recomputed from the adapter's loaded rows, and approvalView
 * slides in while anything is ticked and out when nothing is.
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
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AMBICLIReq;
import com.dranorex.finwork.model.net.AMBPALIRes;
import com.dranorex.finwork.model.net.AmbICAPReq;
import com.dranorex.finwork.model.net.AmbICAPRes;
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
 * 需要我确认的阿米巴收入分配页面
 */
public class AmbICAPLiActivity extends BaseActivity implements OnPtrPageListener, AdapterView.OnItemClickListener, OnPtrRefreshListener, ServerListener, AMBICLIAdpter.CallBack, View.OnClickListener {
    private BackHeaderHelper mHelper;
    private PtrPageListView mListView;
    private CheckBox mCheckAllBtn;
    private TextView mMsgTv;
    private AMBICLIAdpter adpter;
    /**
     * One request object is reused for every load; page and rows are overwritten before each send,
     * and queryShouldpayData always sets queryType.
     */
    private AMBICLIReq req = new AMBICLIReq();
    /**
     * Holds the number of the most recently requested page; onPageLoad pre-increments it, and a
     * refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Keeps the page number from before a refresh, so a failed refresh can put page back to it.
     */
    private int prevPage = 1;
    /**
     * isPage and isRefresh are set when a load starts and cleared in onCompleted; while either is
     * true, onPageLoad and onRefresh return at once.
     */
    private boolean isPage;
    private boolean isRefresh;
    /**
     * Set only after a successful approval reply; onBackPressed then reports RESULT_OK to the
     * caller.
     */
    private boolean isApproval;//是否已操作
    private PromptDialog mPromptDialog;
    private static final int REQUSET_INFO = 1000;//要求刷新请求码

    //合计
    private TextView mSizeTv;//选中总条数
    private TextView mMoneyTv;//选中总钱数
    private View approvalView;//审批视图
    private Animation myAnimationTranslate;

    private PromptEdittextDialog mPromptEdittextDialog;
    /**
     * reason is cleared when agreeing and filled from the reject dialog; passWord holds the
     * RSA-encrypted password and is set just before handleApproval reads it.
     */
    private String reason;//审批意见
    private String passWord;//密码
    /**
     * Chooses status "1" or "2" in handleApproval and the 授权/驳回 wording of the result message.
     */
    private boolean isAgree;//是否是同意

    private ProcessInfoFingptIdctDialog dialog;
    private FingerprintManagerCompat manager;
    /**
     * A cancelled signal is replaced in fingerprint() before the next authenticate call.
     */
    private CancellationSignal mCancellationSignal;
    private View mCheckAllMainV;
    private InputAuzPwdWindow mInputAuzPwdWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amb_pay_approval);
        initView();
        // initView must run first, because initData starts the first load, and the reply to that
        // load touches the views.
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("需要我确认的阿米巴收入分配");
        mCheckAllMainV = findViewById(R.id.check_all_main);
        mListView = findViewById(R.id.listView);
        mCheckAllBtn = findViewById(R.id.checkbox_approval_all);
        mMsgTv = findViewById(R.id.process_msg_tv);
        // The activity itself receives the paging, item-click and pull-to-refresh events.
        mListView.setOnPtrPageListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        approvalView = findViewById(R.id.approval_view);
        mSizeTv = findViewById(R.id.process_choose_count_tv);
        mMoneyTv = findViewById(R.id.process_choose_total_tv);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        // The whole select-all row acts as the toggle, so the checkbox state is flipped by hand
        // here.
        mCheckAllMainV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the first successful load there is no adapter, so the click does nothing.
                if (adpter == null)
                    return;
                mCheckAllBtn.setChecked(!mCheckAllBtn.isChecked());
                ArrayList<AMBPALIRes.AMBPALI> datas = adpter.getSubDatas();
                if (mCheckAllBtn.isChecked()) {
                    BigDecimal temp_d = new BigDecimal("0");
                    int count = 0;
                    // Selection is capped at the first 200 loaded rows; rows at index 200 and
                    // beyond are unticked. For example, with 250 rows loaded, indices 0–199 end up
                    // ticked, 200–249 cleared, and count is 200.
                    for (int i = 0; i < datas.size(); i++) {
                        AMBPALIRes.AMBPALI d = datas.get(i);
                        if (i < 200 && (!d.isCheck)) {
                            d.isCheck = true;
                        } else if (i > 199) {
                            d.isCheck = false;
                        }
                        if (d.isCheck) {
                            count++;
                            // Amounts are summed as BigDecimal, starting from zero, so the total
                            // shown is the exact sum of the ticked apportionMoney values.
                            temp_d = temp_d.add(new BigDecimal(d.apportionMoney));
                        }
                    }
                    // A first tick slides the panel in: a fromY of 0.1 makes
                    // headerAnimationTranslat set it VISIBLE.
                    if (approvalView.getVisibility() == View.GONE) {
                        headerAnimationTranslat(0, 0, 0.1f, 0);
                    }
                    // Keeps the adapter's selected count in step, because checkState compares it
                    // with the row count and the 200 cap.
                    adpter.setSelectCount(count);
                    mSizeTv.setText(count + "笔");
                    mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(temp_d) + "元");
                } else {
                    adpter.setSelectCount(0);
                    for (int i = 0; i < datas.size(); i++) {
                        AMBPALIRes.AMBPALI d = datas.get(i);
                        d.isCheck = false;
                    }
                    // A fromY of 0 makes headerAnimationTranslat hide the panel once nothing is
                    // ticked.
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0, 0, 0, 1);
                    }
                }
                // One redraw after all isCheck flags change, so every row's checkbox reflects the
                // new state.
                adpter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void checkState(AMBPALIRes.AMBPALI d) {
        if (d.isCheck) {
            if (approvalView.getVisibility() == View.GONE) {
                headerAnimationTranslat(0, 0, 0.1f, 0);
            }
            // Select-all shows ticked when every loaded row is ticked, or when the selection has
            // reached the 200 cap.
            if (adpter.getSelectCount() == adpter.getCount())
                mCheckAllBtn.setChecked(true);
            if (adpter.getSelectCount() == 200) {
                mCheckAllBtn.setChecked(true);
            }
            // Totals are recomputed over all loaded rows rather than adjusted by d alone, so they
            // cannot drift from the actual flags.
            BigDecimal temp_d = new BigDecimal("0");
            int count = 0;
            ArrayList<AMBPALIRes.AMBPALI> list = adpter.getSubDatas();
            for (AMBPALIRes.AMBPALI l : list) {
                if (l.isCheck) {
                    count++;
                    temp_d = temp_d.add(new BigDecimal(l.apportionMoney));
                }
            }
            mSizeTv.setText(count + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(temp_d) + "元");
        } else {
            if (mCheckAllBtn.isChecked())
                mCheckAllBtn.setChecked(false);
            // isNoCheck becomes true as soon as any row is still ticked, and the loop stops at
            // that first one.
            boolean isNoCheck = false;
            ArrayList<AMBPALIRes.AMBPALI> datas = adpter.getSubDatas();
            for (AMBPALIRes.AMBPALI l : datas) {
                isNoCheck = isNoCheck || l.isCheck;
                if (isNoCheck) {
                    break;
                }
            }
            // The panel is hidden only when no loaded row remains ticked.
            if (!isNoCheck && approvalView.getVisibility() == View.VISIBLE) {
                headerAnimationTranslat(0, 0, 0, 1);
            }

            BigDecimal temp_d = new BigDecimal("0");
            int count = 0;
            ArrayList<AMBPALIRes.AMBPALI> list = adpter.getSubDatas();
            for (AMBPALIRes.AMBPALI l : list) {
                if (l.isCheck) {
                    count++;
                    temp_d = temp_d.add(new BigDecimal(l.apportionMoney));
                }
            }
            mSizeTv.setText(count + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(temp_d) + "元");
        }
    }

    private void initData() {
        //指纹初始化
        manager = FingerprintManagerCompat.from(this);
        // The signal is passed to authenticate and cancelled from the fingerprint dialog.
        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(this);
        // Starts the first load, for page 1.
        onRefresh();
    }

    @Override
    public void onPageLoad() {
        if (isRefresh || isPage) {
            return;
        }
        showProgress("正在加载数据请稍等");
        isPage = true;
        // Pre-increments page: after page 1 is shown, the next scroll asks for page 2.
        req.page = ++page + "";
        // Always 20 rows per page; onCompleted uses the same 20 to detect the last page.
        req.rows = 20 + "";
        queryShouldpayData();
    }

    @Override
    public void onRefresh() {
        if (isRefresh || isPage) {
            return;
        }
        showProgress("正在加载数据请稍等");
        isRefresh = true;
        // Saves the current page before resetting it, so the failure branch in onCompleted can
        // restore it.
        prevPage = page;
        page = 1;
        req.page = page + "";
        req.rows = 20 + "";
        queryShouldpayData();
    }

    private void queryShouldpayData() {
        req.queryType = "2";
        // The reply comes back to this activity's onCompleted, because it is passed as the
        // ServerListener.
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        if (response instanceof AMBPALIRes) {
            dismissProgress();
            // isRefresh is cleared whatever the outcome; isPage is cleared separately in the
            // success and failure branches.
            if (isRefresh) {
                isRefresh = false;
            }
            mListView.onRefreshComplete();
            AMBPALIRes l = (AMBPALIRes) response;
            if (l.isSuccess()) {
                if (isPage) {
                    isPage = false;
                }
                // Page 1 replaces the adapter, so earlier ticks are lost; the panel and select-all
                // are reset to match.
                if (page == 1) {
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0, 0, 0, 1);
                    }
                    if (mCheckAllBtn.isChecked()) {
                        mCheckAllBtn.setChecked(false);
                    }
                    adpter = new AMBICLIAdpter(l.data.list);
                    mListView.setAdapter(adpter);
                    adpter.setCallBack(this);
                    // Fewer than 20 rows marks the last page. For example, 13 rows turns load-more
                    // off and shows the footer.
                    if (l.data.list.size() < 20) {
                        mListView.setShowFooterOnLastPage(true);
                        mListView.setCanLoadMore(false);
                    } else {
                        mListView.setCanLoadMore(true);
                    }
                    if (l.data.list.size() == 0) {
                        // With an empty list, select-all is disabled, so its handler cannot run on
                        // nothing.
                        mCheckAllMainV.setEnabled(false);
                    } else {
                        mCheckAllMainV.setEnabled(true);
                    }
                } else {
                    // Appended rows widen the list, so a select-all tick that was set earlier is
                    // cleared.
                    adpter.addDatas(l.data.list);
                    if (l.data.list.size() > 0 && mCheckAllBtn.isChecked()) {
                        mCheckAllBtn.setChecked(false);
                    }
                    if (l.data.list.size() < 20) {
                        mListView.setShowFooterOnLastPage(true);
                        mListView.setCanLoadMore(false);
                    }
                }

                // This summary counts every loaded row, ticked or not. For example, three rows of
                // 10, 20.5 and 5 give 3笔 and a total built from 35.5.
                BigDecimal temp_d = new BigDecimal("0");
                int count = 0;
                ArrayList<AMBPALIRes.AMBPALI> list = adpter.getSubDatas();
                for (AMBPALIRes.AMBPALI l1 : list) {
                    count++;
                    temp_d = temp_d.add(new BigDecimal(l1.apportionMoney));
                }
                mMsgTv.setText("总计:" + count + "笔,总额:" + (FormatUtils.saveTwoDecimalPlaces(temp_d)) + "元");
            } else {
                // A failed page steps page back, so requesting page 3 and failing leaves page at
                // 2, and the next scroll retries page 3; a failed refresh restores prevPage.
                if (isPage) {
                    isPage = false;
                    page -= 1;
                } else {
                    page = prevPage;
                }
                // This exact error text sends the user to login through CommonUtils.doLogin
                // instead of showing a toast.
                if (TextUtils.equals(l.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                    return;
                }
                App.showToast(l.getErrMsg());
            }
        } else if (response instanceof AmbICAPRes) {
            AmbICAPRes d = (AmbICAPRes) response;
            dismissProgress();
            if (response.isSuccess()) {
                // Recorded even when some items failed, so going back makes the caller reload too.
                isApproval = true;
                String msg = "阿米巴收入分配" + (isAgree ? "授权" : "驳回") + "成功";
                AmbICAPRes obj = (AmbICAPRes) response;
                // A non-empty errList adds the failure count to the message. For example, 2 failed
                // rejections give "…驳回成功,有2笔驳回失败".
                if (obj.errList.size() > 0) {
                    msg = "阿米巴收入分配" + (isAgree ? "授权" : "驳回") + "成功,有" + obj.errList.size() + "笔";
                    msg += isAgree ? "授权失败" : "驳回失败";
                }

                showDialog(msg);
            } else {
                if (TextUtils.equals(d.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                    return;
                }
                App.showToast(d.getErrMsg());
            }
        }
    }

    /**
     * The dialog is created once and reused with only a confirm button; confirming clears the
     * selection UI and reloads the list from page 1.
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
                    if (mCheckAllBtn.isChecked()) {
                        mCheckAllBtn.setChecked(false);
                    }
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0, 0, 0, 1);
                    }
                    // Reloads through onRefresh, which does nothing if a load is already in
                    // flight.
                    onRefresh();
                }
            });
        }
        mPromptDialog.setMessage(msg);
        mPromptDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AMBPALIRes.AMBPALI d = adpter.getItem(position);
        // Opens the detail screen for the row's id; a RESULT_OK return there triggers the reload
        // in onActivityResult.
        startActivityForResult(AMBICINActivity.getLaunchIntent(this, d.id), REQUSET_INFO);
    }

    /**
     * Every value is a fraction of the panel's own size. Visibility is set right after the
     * animation starts and depends only on fromYType: (0,0,0.1f,0) shows the panel, (0,0,0,1)
     * hides it.
     */
    private void headerAnimationTranslat(float fromXType, float toXType, float fromYType, float toYType) {
        myAnimationTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXType,
                Animation.RELATIVE_TO_SELF, toXType, Animation.RELATIVE_TO_SELF,
                fromYType, Animation.RELATIVE_TO_SELF, toYType);
        // The slide lasts one second.
        myAnimationTranslate.setDuration(1000);
        myAnimationTranslate.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));// 设置动画插入器
        approvalView.startAnimation(myAnimationTranslate);
        if (fromYType > 0) {
            approvalView.setVisibility(View.VISIBLE);
        } else {
            approvalView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the detail screen reloads page 1. This path sets up the
        // request itself and does not go through onRefresh's busy check or set isRefresh.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUSET_INFO) {
                if (mCheckAllBtn.isChecked()) {
                    mCheckAllBtn.setChecked(false);
                }
                if (approvalView.getVisibility() == View.VISIBLE) {
                    headerAnimationTranslat(0, 0, 0, 1);
                }
                prevPage = page;
                page = 1;
                req.page = page + "";
                req.rows = 20 + "";
                showProgress2("正在刷新数据");
                queryShouldpayData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Agreeing needs no reason, so reason is cleared and verification starts at once.
            case R.id.btn_agree://同意
                reason = "";
                isAgree = true;
                // A stored preference picks fingerprint verification; otherwise the authorisation
                // password window is shown.
                if (SpApi.getFingerprintIdct()) {
                    fingerprint();
                } else {
                    showInputAuzPwdWindow();
                }
                break;
            case R.id.btn_disagree://不同意
                isAgree = false;
                // Rejecting first collects a reason in the text dialog, which then starts the same
                // verification.
                showDialog();
                break;
        }
    }

    private void fingerprint() {
        showFingerptIdctDialog();
        // A signal cancelled by an earlier dialog cannot be reused, so a fresh one is made before
        // authenticating.
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
        }
        // Authenticates with no crypto object, flags 0 and no handler; the outcome is delivered to
        // a new MyCallBack.
        manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);
    }

    private void showInputAuzPwdWindow() {
        // The window and its callback are built once; reset clears earlier input before each
        // showing.
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
                @Override
                public void onInputCompleted(String password) {
                    doCheckAuzPwd(password);
                }

                @Override
                public void onForgetPwd() {
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(AmbICAPLiActivity.this));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }

    /**
     * The password is first checked with the server; only on success is it RSA-encrypted into
     * passWord and the approval submitted.
     */
    private void doCheckAuzPwd(final String password) {
        String userId = App.getInstance().mSession.userId;
        showProgress2("正在审批，请稍等");
        ServerApi.checkAuzPwd(mHttpClient, userId, password, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                CheckAuzPwdRes l = (CheckAuzPwdRes) response;
                if (l.isSuccess()) {
                    passWord = CommonUtils.encryptRSA(password);
                    handleApproval();
                } else {
                    // Progress is dismissed here only on failure; on success it stays up until the
                    // approval reply reaches onCompleted.
                    dismissProgress();
                    App.showToast(l.getErrMsg());
                }
            }
        });
    }

    /**
     * Collects, in list order, the id of every ticked row among the loaded rows; the server reply
     * goes to this activity's onCompleted.
     */
    private void handleApproval() {
        final AmbICAPReq l = new AmbICAPReq();
        ArrayList<AMBPALIRes.AMBPALI> datas = adpter.getSubDatas();
        for (AMBPALIRes.AMBPALI d : datas) {
            if (d.isCheck) {
                l.ids.add(d.id);
            }
        }
        l.priPassWd = passWord;
        l.reason = reason;
        // Status is "1" when agreeing and "2" when rejecting.
        l.status = isAgree ? "1" : "2";// 1：同意 2：不同意
        ServerApi.general(mHttpClient, l, this);
    }

    /**
     * Receives the fingerprint outcome; only success closes the dialog and submits, while errors,
     * help and failures just show toasts.
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // Empty error text is not shown.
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
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult
                                                      result) {
            dialog.dismiss();
            App.showToast("验证成功");
            showProgress2("正在审批，请稍等");
            // Fingerprint success submits with the stored authorisation password from SpApi,
            // encrypted the same way as a typed password.
            passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
            handleApproval();
        }
    }

    /**
     * Both the dialog's cancel callback and the back key cancel the signal, which ends the pending
     * authenticate call.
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
                if (keyCode == KeyEvent.KEYCODE_BACK) {//按下的如果是BACK
                    mCancellationSignal.cancel();
                }
                // Returning false lets the dialog carry on with its own handling of the key.
                return false;
            }
        });
        dialog.show();
    }

    /**
     * The reason dialog is created once but reconfigured on every showing, with the title, hint,
     * 300-character limits, button labels and callback.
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
            public void onRightButtonClick(Editable editable) {
                // An empty reason is refused with a toast, and the dialog is left for another try.
                if (TextUtils.isEmpty(editable)) {
                    App.showToast("请填写审批意见.");
                    return;
                }
                reason = editable.toString();
                // With a reason stored, rejection takes the same fingerprint-or-password route as
                // approval.
                if (SpApi.getFingerprintIdct()) {
                    fingerprint();
                } else {
                    showInputAuzPwdWindow();
                }
            }
        });
        // Cancelling drops the typed reason and clears the field, so the next showing starts
        // empty.
        mPromptEdittextDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                reason = "";
                mPromptEdittextDialog.setMessage("");
            }
        });
        mPromptEdittextDialog.show();
    }

    @Override
    public void onBackPressed() {
        // After a successful approval, leaving returns RESULT_OK so the caller can reload.
        if (isApproval) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AmbICAPLiActivity.class);
    }
}
