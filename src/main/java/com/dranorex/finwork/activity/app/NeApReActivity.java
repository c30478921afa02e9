/*
 * Lists the remittance operations waiting for the current user's confirmation and lets the user
 * approve or reject a chosen batch of them. A reusable list request fetches 20 rows per page
 * through pull-to-refresh and load-more, and every server reply comes back to onCompleted, which
 * tells the list and approval replies apart by their response type. Checking rows updates a
 * sliding bottom bar that shows the selected count and sum; select-all is capped at 200 rows.
 * Approving or rejecting first passes a fingerprint or authorization-password check, then
 * handleApproval sends the checked ids using the isAgree, reason and passWord fields set earlier.
 */
package com.dranorex.finwork.activity.app;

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
import com.dranorex.finwork.activity.settings.ForgetAuzPwdActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.NeedRemintListReq;
import com.dranorex.finwork.model.net.NeedRemintListRes;
import com.dranorex.finwork.model.net.RemintApprovalReq;
import com.dranorex.finwork.model.net.RemintApprovalRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptEdittextDialog;

import java.util.ArrayList;

/**
 * 显示需要我确认的汇款操作
 */

public class NeApReActivity extends BaseActivity implements OnPtrPageListener, AdapterView.OnItemClickListener
        , OnPtrRefreshListener, ServerListener, NeApReAdpter.CallBack, View.OnClickListener {


    private BackHeaderHelper mHelper;
    /**
     * One request object is reused for every load: page and rows are rewritten before each query,
     * and the header button toggles its sort field.
     */
    private NeedRemintListReq req = new NeedRemintListReq();
    private PtrPageListView mListView;

    /**
     * isRefresh and isPage mark a list load in progress so onRefresh and onPageLoad ignore new
     * triggers; onCompleted clears both when a list response arrives.
     */
    private boolean isRefresh;
    private int page = 1;
    /**
     * Holds the page number saved before a refresh, so a failed first-page load can restore page.
     */
    private int prevPage = 1;
    private boolean isPage;
    private NeApReAdpter adpter;
    private CheckBox mCheckAllBtn;
    private TextView mMsgTv;//总计:*笔,总额:*元
    private View approvalView;
    private TextView mSizeTv;//*笔
    private TextView mMoneyTv;
    private Animation myAnimationTranslate;
    /**
     * isAgree, reason and passWord are filled in by the button, dialog and verification callbacks,
     * then read together by handleApproval.
     */
    private boolean isAgree;
    private String reason;
    private String passWord;
    private InputAuzPwdWindow mInputAuzPwdWindow;
    private View mCheckAllMainV;
    private PromptDialog mPromptDialog;
    private PromptEdittextDialog mPromptEdittextDialog;
    private FingerprintManagerCompat manager;
    /**
     * Replaced in fingerprint() once cancelled, because a cancelled signal stays cancelled and
     * would end the next authentication at once.
     */
    private CancellationSignal mCancellationSignal;
    private ProcessInfoFingptIdctDialog dialog;
    /**
     * Request code for the detail screen; a RESULT_OK return with this code reloads page 1.
     */
    private static final int REQUSET_INFO = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_approval_remint);
        // initData ends by calling onRefresh, which needs the views found in initView, so this
        // order matters.
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("需要我确认的汇款操作");
        // The right header button starts with the descending-view label; onClick swaps the label
        // and req.sort each time it is pressed.
        mHelper.setRightButton("倒序查看", this);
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

        // The whole select-all row handles the click and flips the checkbox itself, so the
        // selection logic runs from this listener.
        mCheckAllMainV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adpter exists only after the first successful list response, so clicks before
                // then do nothing.
                if (adpter == null) return;
                mCheckAllBtn.setChecked(!mCheckAllBtn.isChecked());
                ArrayList<NeedRemintListRes.SubData> subDatas = adpter.getSubDatas();
                if (mCheckAllBtn.isChecked()) {//全选按钮选中,需要批量提交.
                    int size = 0;
                    double sum = 0;
                    for (int i = 0; i < subDatas.size(); i++) {
                        NeedRemintListRes.SubData subData = subDatas.get(i);
                        // Select-all checks only the first 200 rows and unchecks any row from
                        // index 200 onward; for example, with 250 rows loaded, rows 0–199 end up
                        // checked and size is 200.
                        if (i < 200 && !subData.isCheck) {//全选
                            subData.isCheck = true;
                        } else if (i > 199) {
                            subData.isCheck = false;
                        }
                        if (subData.isCheck) {
                            size++;
                            // transAmount is parsed as a double for the sum; a value that is not
                            // numeric throws NumberFormatException.
                            sum += Double.parseDouble(subData.transAmount);
                        }
                    }

                    if (approvalView.getVisibility() == TextView.GONE) {//显示 view_approval
                        // Arguments (0,0,0.1f,0) slide the bar up from 10% of the parent's height,
                        // and a start Y above 0 makes headerAnimationTranslat set it VISIBLE.
                        headerAnimationTranslat(0, 0, 0.1f, 0);
                    }
                    // The adapter keeps its own selected count; checkState compares that count
                    // with the row count and with 200.
                    adpter.setSelectCount(size);
                    mSizeTv.setText(size + "笔");
                    mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(sum) + "元");
                } else {//全选按钮没有选中,隐藏view_approval
                    adpter.setSelectCount(0);
                    for (int i = 0; i < subDatas.size(); i++) {
                        NeedRemintListRes.SubData subData = subDatas.get(i);
                        subData.isCheck = false;
                    }
                    if (approvalView.getVisibility() == TextView.VISIBLE) {//隐藏 view_approval
                        // Arguments (0,0,0,1) slide the bar down by the full parent height and set
                        // it GONE.
                        headerAnimationTranslat(0, 0, 0, 1);
                    }
                }
                // Redraws the rows so their checkboxes match the isCheck flags changed above.
                adpter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 单选按钮逻辑
     */
    @Override
    public void checkState(NeedRemintListRes.SubData data) {
        // The adapter calls this after a row is toggled, so data.isCheck already holds the new
        // state.
        if (data.isCheck) {//选中
            if (approvalView.getVisibility() == TextView.GONE) {//显示 view_approval
                headerAnimationTranslat(0, 0, 0.1f, 0);
            }
            // Select-all shows as checked when every loaded row is selected or when the selection
            // reaches the 200 cap.
            if (adpter.getSelectCount() == adpter.getCount()) {
                mCheckAllBtn.setChecked(true);
            }
            if (adpter.getSelectCount() == 200) {
                mCheckAllBtn.setChecked(true);
            }
        } else {//取消选中
            if (mCheckAllBtn.isChecked()) {//不选中
                mCheckAllBtn.setChecked(false);
            }
            // This flag becomes true as soon as any row is still checked, and the loop stops at
            // that row; the bar is hidden only when no row is checked.
            boolean isAllNotCheck = false;
            ArrayList<NeedRemintListRes.SubData> subDatas = adpter.getSubDatas();
            for (NeedRemintListRes.SubData subData : subDatas) {
                isAllNotCheck = isAllNotCheck || subData.isCheck;
                if (isAllNotCheck) {
                    break;
                }
            }
            if (!isAllNotCheck && approvalView.getVisibility() == TextView.VISIBLE) {//隐藏 view_approval
                headerAnimationTranslat(0, 0, 0, 1);
            }
        }
        // The totals are recounted over all rows instead of being adjusted by one row, so they
        // always match the flags.
        int size = 0;
        double sum = 0;
        for (NeedRemintListRes.SubData subData : adpter.getSubDatas()) {
            if (subData.isCheck) {
                size++;
                sum += Double.parseDouble(subData.transAmount);
            }
        }
        mSizeTv.setText(size + "笔");
        mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(sum) + "元");
    }

    private void initData() {
        // The fingerprint manager, the cancellation signal and the prompt dialog are created once
        // here and reused by every approval attempt.
        manager = FingerprintManagerCompat.from(this);
        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(this);
        onRefresh();
    }

    /**
     * 加载更多
     */
    @Override
    public void onPageLoad() {
        // Skipped while a refresh or another page load is running, so a page number is never
        // requested twice at once.
        if (isRefresh || isPage) {
            return;
        }
        showProgress("正在加载数据请稍等");
        isPage = true;
        // page is increased before the request; on failure onCompleted restores page only when it
        // is 1.
        req.page = "" + (++page);
        req.rows = "20";
        queryShouldpayData();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        if (isRefresh || isPage) {
            return;
        }
        showProgress("正在加载数据请稍等");
        isRefresh = true;
        // The current page is saved so a failed refresh can put it back (see the list failure
        // branch in onCompleted).
        prevPage = page;
        page = 1;
        req.page = "" + page;
        req.rows = "20";
        queryShouldpayData();
    }

    private void queryShouldpayData() {
        // This activity is the listener for both list and approval requests; onCompleted routes
        // each reply by its response type.
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    @Override
    public void onCompleted(BaseResponse t) {
        if (t instanceof NeedRemintListRes) {
            dismissProgress();
            // Both in-flight flags are cleared whether or not the list call succeeded, so later
            // refreshes are not blocked.
            if (isRefresh) {
                isRefresh = false;
            }
            if (isPage) {
                isPage = false;
            }
            mListView.onRefreshComplete();
            NeedRemintListRes res = (NeedRemintListRes) t;
            if (res.isSuccess()) {
                // Page 1 means a fresh list: a new adapter replaces the old rows and their
                // selections, so the bar and select-all are reset to match.
                if (page == 1) {//隐藏已经显示的view_approval
                    if (approvalView.getVisibility() == TextView.VISIBLE) {
                        headerAnimationTranslat(0, 0, 0, 1);
                    }
                    if (mCheckAllBtn.isChecked()) {//移开全选按钮
                        mCheckAllBtn.setChecked(false);
                    }
                    adpter = new NeApReAdpter(res.data.confirmList);
                    mListView.setAdapter(adpter);
                    adpter.setCallBack(this);
                    // A page with fewer than 20 rows is taken as the last; for example, 13 rows
                    // turns load-more off and shows the footer.
                    if (res.data.confirmList.size() < 20) {//数据都已经加载完毕
                        mListView.setShowFooterOnLastPage(true);
                        mListView.setCanLoadMore(false);
                    } else {
                        mListView.setCanLoadMore(true);
                    }
                    // With an empty list the select-all row is disabled, so no empty batch can be
                    // selected.
                    if (res.data.confirmList.size() == 0) {//如果没有数据的话,全选按钮不可用
                        mCheckAllMainV.setEnabled(false);

                    } else {
                        mCheckAllMainV.setEnabled(true);
                    }
                } else {
                    // Later pages are appended; new rows arrive unchecked, so select-all is
                    // cleared when any are added.
                    adpter.addApplyShouldPay(res.data.confirmList);
                    if (res.data.confirmList.size() > 0 && mCheckAllBtn.isChecked()) {//如果有新页面数据马上取消全选
                        mCheckAllBtn.setChecked(false);
                    }
                    if (res.data.confirmList.size() < 20) {//数据都已经加载完毕
                        mListView.setShowFooterOnLastPage(true);
                        mListView.setCanLoadMore(false);
                    }
                }
                // This header total counts every loaded row, not only the checked ones, and sets
                // the summary line.
                int size = 0;
                double sum = 0;
                ArrayList<NeedRemintListRes.SubData> subDatas = adpter.getSubDatas();
                for (NeedRemintListRes.SubData subData : subDatas) {
                    size++;
                    sum += Double.parseDouble(subData.transAmount);
                }
                mMsgTv.setText("总计:" + size + "笔,总额:" + FormatUtils.saveTwoDecimalPlaces(sum) + "元");
            } else {
                // Only a failed first-page load rolls page back to the value saved by onRefresh or
                // onActivityResult.
                if (page == 1) page = prevPage;
                // This exact server message sends the user to login and skips the toast.
                if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                    return;
                }
                App.showToast(res.getErrMsg());
            }

        } else if (t instanceof RemintApprovalRes) {
            RemintApprovalRes res = (RemintApprovalRes) t;
            dismissProgress();
            if (t.isSuccess()) {
                String msg = "汇款操作" + (isAgree ? "授权" : "驳回") + "成功";
                // errList holds the operations the server could not process; for example, 5
                // checked with 2 in errList gives a success message that also reports 2 failures.
                if (res.errList.size() > 0) {
                    msg = "汇款操作" + (isAgree ? "授权" : "驳回") + "成功," + "有" + res.errList.size() + "笔" + (isAgree ? "授权" : "驳回") + "失败";
                }
                showDialog(msg);
            } else {
                if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                    return;
                }
                App.showToast(res.getErrMsg());
            }

        }
    }

    private void showDialog(String msg) {
        // The result dialog and its callback are built once; later calls only change the message.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
            mPromptDialog.setOnlySureBtn(true);
            mPromptDialog.setCallback(new PromptDialog.Callback() {
                @Override
                public void onLeftButtonClick() {

                }

                @Override
                public void onRightButtonClick() {
                    // Confirming the result resets the selection UI and reloads from page 1, so
                    // handled operations drop off the list.
                    showProgress2("正在刷新数据");
                    if (mCheckAllBtn.isChecked()) {//移开全选按钮
                        mCheckAllBtn.setChecked(false);
                    }
                    if (approvalView.getVisibility() == TextView.VISIBLE) {//隐藏已经显示的view_approval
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
        // Opens the detail screen for the tapped row's transId; a RESULT_OK return triggers a
        // reload in onActivityResult.
        startActivityForResult(RemintInfoActivity.getLaunchIntent(NeApReActivity.this, adpter.getItem(position).transId), REQUSET_INFO);
    }

    /**
     * 位置变化动画
     */
    private void headerAnimationTranslat(float startX, float endX, float startY, float endY) {
        // All coordinates are fractions of the parent's size; a new animation is built on every
        // call and runs for 1000 ms with accelerate-decelerate easing.
        myAnimationTranslate = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT,//X轴为相对位置
                startX,//开始的x坐标
                TranslateAnimation.RELATIVE_TO_PARENT,//X轴为相对位置
                endX,//结束的x坐标
                TranslateAnimation.RELATIVE_TO_PARENT,//y轴为相对位置
                startY,//开始的y坐标
                TranslateAnimation.RELATIVE_TO_PARENT,//y轴为相对位置
                endY);//结束的y坐标
        myAnimationTranslate.setDuration(1000);
        Interpolator interpolator = AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator);
        myAnimationTranslate.setInterpolator(interpolator);//设置插入器
        approvalView.startAnimation(myAnimationTranslate);
        // Visibility follows the start Y: the show call starts at 0.1 and the hide call starts at
        // 0.
        if (startY > 0) {
            approvalView.setVisibility(View.VISIBLE);
        } else {
            approvalView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 by setting the request fields directly instead of calling onRefresh, so
        // isRefresh is not set and the onRefresh guard does not apply.
        if (resultCode == RESULT_OK && requestCode == REQUSET_INFO) {
            if (mCheckAllBtn.isChecked()) {//移开全选按钮
                mCheckAllBtn.setChecked(false);
            }
            if (approvalView.getVisibility() == TextView.VISIBLE) {//隐藏已经显示的view_approval
                headerAnimationTranslat(0, 0, 0, 1);
            }
            prevPage = page;
            page = 1;
            req.page = "" + page;
            req.rows = "20";
            showProgress2("正在刷新数据");
            queryShouldpayData();
        }

    }

    /**
     * Builds the plain explicit intent used to open this screen; it takes no extras.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, NeApReActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree://授权
                // Approval needs no reason, so any earlier rejection text is cleared before
                // verification starts.
                isAgree = true;
                reason = "";
                // The stored fingerprint setting picks between fingerprint authentication and the
                // password window; both paths end in handleApproval.
                if (SpApi.getFingerprintIdct()) {//如果是指纹验证的话,走的是指纹验证码的流程
                    fingerprint();
                } else {//走的是中金密码授权的流程
                    showInputAuzPwdWindow();
                }
                break;
            case R.id.btn_disagree://驳回
                isAgree = false;
                // Rejection first asks for a reason with the no-argument showDialog, then runs the
                // same verification choice.
                showDialog();
                break;
            case R.id.header_right_button:
                // sort "0" becomes "1" and the label switches to ascending view; any other value
                // becomes "0" with the descending label, and the list is refreshed.
                boolean isAsc = req.sort.equalsIgnoreCase("0");
                req.sort = isAsc ? "1" : "0";
                mHelper.setRightButtonName(isAsc ? "正序查看" : "倒序查看");
                onRefresh();
                break;
        }
    }

    private void fingerprint() {
        showFingerptIdctDialog();
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
        }
        // Authenticates with no crypto object, flags 0 and no handler; results arrive in
        // MyCallBack.
        manager.authenticate(null, 0, mCancellationSignal, new NeApReActivity.MyCallBack(), null);
    }

    /**
     * 点击授权的话，首先显示输入密码框
     */
    private void showInputAuzPwdWindow() {
        // The password window and its callback are created once; reset clears any earlier input
        // before each showing.
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
                @Override
                public void onInputCompleted(String password) {
                    doCheckAuzPwd(password);
                }

                @Override
                public void onForgetPwd() {
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(NeApReActivity.this));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }

    private void doCheckAuzPwd(final String password) {
        String userId = App.getInstance().mSession.userId;
        showProgress2(R.string.waiting);
        CheckAuzPwdReq checkAuzPwdReq = new CheckAuzPwdReq();
        // The password is RSA-encrypted before it is sent for checking.
        checkAuzPwdReq.olsdpasswd = CommonUtils.encryptRSA(password);
        checkAuzPwdReq.userId = userId;
        // An inner listener receives this reply, so it never reaches the activity's onCompleted;
        // on success the progress stays shown until the approval reply dismisses it.
        NetworkTool.getInstance().generalServe60s(checkAuzPwdReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                CheckAuzPwdRes t = (CheckAuzPwdRes) response;
                if (t.isSuccess()) {//密码校验成功
                    // The checked password is encrypted again and kept in passWord for the
                    // approval request.
                    passWord = CommonUtils.encryptRSA(password);
                    handleApproval();
                } else {
                    dismissProgress();
                    App.showToast(t.getErrMsg());
                }

            }
        });

    }

    private void handleApproval() {
        // This local request hides the list request field; it collects the transId of every
        // checked row across all loaded pages.
        RemintApprovalReq req = new RemintApprovalReq();
        for (NeedRemintListRes.SubData data : adpter.getSubDatas()) {
            if (data.isCheck) {
                req.ids.add(data.transId);
            }
        }
        req.priPassWd = passWord;
        req.reason = reason;//驳回才需要填写原因,同意的时候置空即可
        req.status = isAgree ? "1" : "2";//1 表示授权  2表示驳回
        // The reply is routed to the RemintApprovalRes branch of onCompleted.
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }


    private void showFingerptIdctDialog() {
        dialog.setVersionDesc("请进行指纹验证");
        dialog.setCanceledOnTouchOutside(false);
        // The callbacks are set again on each showing; closing the dialog or pressing back cancels
        // the running authentication through the shared signal.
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
                // Returning false lets the dialog still handle the back key after the signal is
                // cancelled.
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Errors, help text and failed matches only show toasts and leave the dialog open; only
     * success moves on to approval.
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
            //请求数据
            passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
            showProgress2(R.string.waiting);
            handleApproval();
        }
    }

    /**
     * Builds the rejection-reason dialog, limited to 300 characters; an empty reason is refused
     * before verification starts.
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
                if (TextUtils.isEmpty(mEditable)) {
                    App.showToast("请填写审批意见.");
                    return;
                }
                reason = mEditable.toString();
                if (SpApi.getFingerprintIdct()) {//如果是指纹验证的话,走的是指纹验证码的流程
                    fingerprint();
                } else {//走的是中金密码授权的流程
                    showInputAuzPwdWindow();
                }
            }
        });
        // Cancelling clears both the stored reason and the typed text, so a later rejection starts
        // empty.
        mPromptEdittextDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                reason = "";
                mPromptEdittextDialog.setMessage("");
            }
        });
        mPromptEdittextDialog.show();
    }


}
