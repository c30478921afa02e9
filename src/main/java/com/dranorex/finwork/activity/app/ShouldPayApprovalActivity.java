/*
 * Shows a paged list of payables waiting for the current user's approval and lets the user approve
 * or reject a checked batch of them. List requests go out through queryShouldpayData and come back
 * to onCompleted, which either rebuilds the adapter for page 1 or appends a later page, then
 * updates the summary line. The fields page, prevPage, isRefresh and isPage are shared by the load
 * methods and onCompleted, so a failed load can restore the page number. Selection changes come
 * from the select-all row and from the adapter's checkState callback, and both slide the approval
 * bar in or out. To approve, the user passes a fingerprint check or a server-checked authorization
 * password; to reject, the user first enters a reason and then passes the same check. Both paths
 * end in handleApproval, whose response shows a result dialog that refreshes the list.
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
import com.dranorex.finwork.model.net.ApplyShouldPayListRes;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.ShouldPayApprovalListReq;
import com.dranorex.finwork.model.net.ShouldPayApprovalListRes;
import com.dranorex.finwork.model.net.ShouldPayApprovalReq;
import com.dranorex.finwork.model.net.ShouldPayApprovalRes;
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
 * 需要我审批的应付
 *
 */

public class ShouldPayApprovalActivity extends BaseActivity implements OnPtrPageListener, AdapterView.OnItemClickListener, OnPtrRefreshListener, ServerListener, ApplyShouldPayAdpter.CallBack,View.OnClickListener{

    private BackHeaderHelper mHelper;
    private View mCheckAllMainV;
    private PtrPageListView mListView;
    private TextView mMsgTv;
    private View approvalView;//审批布局
    private CheckBox mCheckAllBtn;
    private TextView mSizeTv;
    private TextView mMoneyTv;
    private PromptDialog mPromptDialog;
    /**
     * Reused for every list request. page and rows are rewritten before each send, and
     * queryShouldpayData fixes confirmed and status to "0".
     */
    private ShouldPayApprovalListReq req = new ShouldPayApprovalListReq();
    /**
     * The page shown or being requested. onPageLoad increments it before sending, and onCompleted
     * decrements it again if that page fails.
     */
    private int page = 1;
    /**
     * The page number saved before a refresh resets page to 1. It is put back if that refresh
     * fails.
     */
    private int prevPage = 1;
    private ApplyShouldPayAdpter adpter;
    /**
     * isRefresh and isPage mark a refresh or next-page load in flight. While either is set,
     * onRefresh and onPageLoad return without sending another request.
     */
    private boolean isRefresh;
    private boolean isPage;
    /**
     * Request code for the detail screen. A RESULT_OK coming back with this code reloads page 1.
     */
    private static final int REQUSET_INFO = 1000;
    private Animation myAnimationTranslate;
    /**
     * true for approve, false for reject. It picks status "1" or "2" in handleApproval and the
     * wording of the result message.
     */
    private boolean isAgree;
    /**
     * Rejection opinion sent with the batch. It is cleared on approve and whenever the reason
     * dialog is cancelled.
     */
    private String reason;
    /**
     * RSA-encrypted authorization password sent as priPassWd. It is set either by a successful
     * password check or by a fingerprint match.
     */
    private String passWord;
    private FingerprintManagerCompat manager;
    private CancellationSignal mCancellationSignal;
    /**
     * Set after any successful batch submission, so the back key reports RESULT_OK to the caller.
     */
    private boolean isApproval;
    private ProcessInfoFingptIdctDialog dialog;
    private PromptEdittextDialog mPromptEdittextDialog;
    private InputAuzPwdWindow mInputAuzPwdWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_should_pay_approval);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this)
                .setTitle("需要我审批的应付");
        mCheckAllMainV = findViewById(R.id.check_all_main);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mCheckAllBtn = (CheckBox) findViewById(R.id.checkbox_approval_all);
        mMsgTv= (TextView) findViewById(R.id.process_msg_tv);
        mListView.setOnPtrPageListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        approvalView = findViewById(R.id.approval_view);
        mSizeTv = (TextView) findViewById(R.id.process_choose_count_tv);
        mMoneyTv = (TextView) findViewById(R.id.process_choose_total_tv);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        // The whole row acts as the select-all toggle. Nothing happens before the first page has
        // created an adapter.
        mCheckAllMainV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adpter==null){
                    return;
                }
                // The row click flips the checkbox itself, and the new checked state decides which
                // branch runs below.
                mCheckAllBtn.setChecked(!mCheckAllBtn.isChecked());
                ArrayList<ApplyShouldPayListRes.SubData> subDatas = adpter.getSubDatas();
                if (mCheckAllBtn.isChecked()){
                    int selectCount = 0;
                    BigDecimal totalAmt=new BigDecimal("0");
                    for (int i = 0; i < subDatas.size(); i++) {
                        ApplyShouldPayListRes.SubData subData = subDatas.get(i);
                        // Select-all is capped at the first 200 rows. For example, with 250 loaded
                        // rows, indices 0–199 become checked and 200–249 are forced unchecked, so
                        // selectCount ends at 200 and the total is the sum of those 200 amounts.
                        if (i<200&&!subData.isCheck){
                            subData.isCheck=true;
                        }else if (i>199){
                            subData.isCheck=false;
                        }
                        if (subData.isCheck) {
                            selectCount++;
                            totalAmt=totalAmt.add(new BigDecimal(subData.amount));
                        }
                    }
                    // A start offset of 0.1 slides the bar up into place. headerAnimationTranslat
                    // treats any positive dy as "show".
                    if (approvalView.getVisibility()==View.GONE){
                        headerAnimationTranslat(0,0,0.1f,0);
                    }
                    adpter.setSelectCount(selectCount);
                    mSizeTv.setText(selectCount+"笔");
                    mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(totalAmt)+"元");
                }else {
                    // Unticking select-all clears every row and the adapter's count, and hides the
                    // bar. The count and sum labels are left as they were while the bar is hidden.
                    adpter.setSelectCount(0);
                    for (int i = 0; i < subDatas.size(); i++) {
                        subDatas.get(i).isCheck=false;
                    }
                    if (approvalView.getVisibility()==View.VISIBLE){
                        headerAnimationTranslat(0,0,0,1);
                    }
                }
                // Redraws the rows so their check boxes match the isCheck flags just changed.
                adpter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Called from the adapter with a row whose isCheck has just changed. It keeps the select-all
     * box, the approval bar and the count and sum labels in step with the rows.
     */
    public void checkState(ApplyShouldPayListRes.SubData subData){
        if (subData.isCheck){
            if (approvalView.getVisibility()==View.GONE){
                headerAnimationTranslat(0,0,0.1f,0);
            }
            // The select-all box is ticked when the adapter's selected count equals all loaded
            // rows, or equals the 200 cap used by select-all.
            if (adpter.getSelectCount()==adpter.getCount()){
                mCheckAllBtn.setChecked(true);
            }
            if (adpter.getSelectCount()==200){
                mCheckAllBtn.setChecked(true);
            }
            // The count and sum are rebuilt from all rows rather than adjusted by one row. For
            // example, checked amounts 100 and 50.25 give 2 rows totalling 150.25.
            BigDecimal totalAmt=new BigDecimal("0");
            int selectCount = 0;
            for (ApplyShouldPayListRes.SubData sub: adpter.getSubDatas()){
                if (sub.isCheck){
                    selectCount++;
                    totalAmt=totalAmt.add(new BigDecimal(sub.amount));
                }
            }
            mSizeTv.setText(selectCount+"笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(totalAmt)+"元");
        }else {
            // Unchecking any row means not all rows are selected any more.
            if (mCheckAllBtn.isChecked()){
                mCheckAllBtn.setChecked(false);
            }
            // checkAll becomes true at the first row still checked, and the loop stops there. The
            // bar hides only when no row is checked.
            boolean checkAll=false;
            for (ApplyShouldPayListRes.SubData subData1:adpter.getSubDatas()){
                if (checkAll||subData1.isCheck){
                    checkAll=true;
                }
                if (checkAll){
                    break;
                }

            }
            if (!checkAll){
                if (approvalView.getVisibility()==View.VISIBLE){
                    headerAnimationTranslat(0,0,0,1);
                }
            }
            BigDecimal totalAmt=new BigDecimal("0");
            int selectCount = 0;
            for (ApplyShouldPayListRes.SubData sub: adpter.getSubDatas()){
                if (sub.isCheck){
                    selectCount++;
                    totalAmt=totalAmt.add(new BigDecimal(sub.amount));
                }
            }
            mSizeTv.setText(selectCount+"笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(totalAmt)+"元");
        }
    }

    private void initData() {
        // The fingerprint manager, the first cancellation signal and the fingerprint dialog are
        // created once here. The first page is then loaded.
        manager = FingerprintManagerCompat.from(this);
        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(this);
        onRefresh();
    }



    @Override
    public void onPageLoad() {
        if (isRefresh || isPage) {
            return;
        }
        showProgress("正在加载数据请稍等");
        isPage = true;
        // The page is incremented before the request is sent; a failure in onCompleted steps it
        // back by one.
        req.page = "" + (++page);
        // The page size is 20. onCompleted uses the same 20 to decide whether another page exists.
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
        // The current page is saved so onCompleted can restore it if the refresh fails.
        prevPage = page;
        page = 1;
        req.page = "" + page;
        req.rows = 20 + "";
        queryShouldpayData();
    }

    private void queryShouldpayData() {
        req.confirmed = "0";
        req.status = "0";
        // Every list load goes through this call, and its response returns to this activity's
        // onCompleted.
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        if (response instanceof ShouldPayApprovalListRes) {
            // The progress and pull-to-refresh state are cleared before success is checked, so a
            // failed load also stops the spinner.
            dismissProgress();
            if (isRefresh) {
                isRefresh = false;
            }
            mListView.onRefreshComplete();
            ShouldPayApprovalListRes res = (ShouldPayApprovalListRes) response;
            if (res.isSuccess()) {
                if (isPage) {
                    isPage = false;
                }
                // A first page replaces the adapter, which drops every selection. The bar and the
                // select-all box are therefore reset to match.
                if (page == 1) {
                    if (approvalView.getVisibility()==View.VISIBLE){
                        headerAnimationTranslat(0,0,0,1);
                    }
                    if (mCheckAllBtn.isChecked()){
                        mCheckAllBtn.setChecked(false);
                    }
                    adpter = new ApplyShouldPayAdpter(res.data.list);
                    mListView.setAdapter(adpter);
                    adpter.setCallBack(this);
                    // Fewer than 20 rows means this is the last page, so loading more is switched
                    // off. For example, 13 rows stop paging, while exactly 20 allow another
                    // request.
                    if (res.data.list.size() < 20) {
                        mListView.setShowFooterOnLastPage(true);
                        mListView.setCanLoadMore(false);
                    } else {
                        mListView.setCanLoadMore(true);
                    }
                    // With an empty list, the select-all row is disabled so it cannot toggle an
                    // empty selection.
                    if (res.data.list.size()==0){
                        mCheckAllMainV.setEnabled(false);
                    } else {
                        mCheckAllMainV.setEnabled(true);
                    }
                } else {
                    adpter.addApplyShouldPay(res.data.list);
                    // Once more rows have arrived, a select-all made earlier no longer covers the
                    // whole list, so the box is unticked.
                    if (res.data.list.size()>0&&mCheckAllBtn.isChecked()){
                        mCheckAllBtn.setChecked(false);
                    }
                    if (res.data.list.size() < 20) {
                        mListView.setShowFooterOnLastPage(true);
                        mListView.setCanLoadMore(false);
                    }
                }
                // The summary counts and sums every loaded row, whether checked or not.
                int count=0;
                BigDecimal totalAmt=new BigDecimal("0");
                for (ApplyShouldPayListRes.SubData subData: adpter.getSubDatas()){
                    count++;
                    totalAmt=totalAmt.add(new BigDecimal(subData.amount));
                }
                mMsgTv.setText("总计:"+count+"笔,总额:"+ FormatUtils.saveTwoDecimalPlaces(totalAmt)+"元");
            } else {
                // A failed next-page load undoes onPageLoad's increment. Any other failed load,
                // including the reload from onActivityResult, puts back the page saved in
                // prevPage.
                if (isPage) {
                    isPage = false;
                    --page;
                } else {
                    page = prevPage;
                }
                // This specific no-permission message sends the user to login instead of showing a
                // toast.
                if (TextUtils.equals(res.getErrMsg(),"该用户无此权限")){
                    CommonUtils.doLogin();
                    return;
                }
                App.showToast(res.getErrMsg());
            }
        } else if (response instanceof ShouldPayApprovalRes){
            ShouldPayApprovalRes res= (ShouldPayApprovalRes) response;
            dismissProgress();
            if (response.isSuccess()){
                // Remembered so that leaving the screen tells the caller the data changed.
                isApproval=true;
                String message="应付"+(isAgree?"授权":"驳回")+"成功";
                if (res.errList.size()>0){
                    message ="应付"+(isAgree?"授权":"驳回")+"成功,有"+res.errList.size()+"笔"+(isAgree?"授权":"驳回")+"失败";
                }
                showDialog(message);
            }else {
                if (TextUtils.equals(res.getErrMsg(),"该用户无此权限")){
                    CommonUtils.doLogin();
                    return;
                }
                App.showToast(res.getErrMsg());
            }
        }
    }

    private void showDialog(String message) {
        // The dialog is built once and only its message changes. Its single OK button resets the
        // selection UI and refreshes, so processed items drop out of the list.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
            mPromptDialog.setOnlySureBtn(true);
            mPromptDialog.setCallback(new PromptDialog.Callback() {
                @Override
                public void onLeftButtonClick() {

                }

                @Override
                public void onRightButtonClick() {
                    if (mCheckAllBtn.isChecked()){
                        mCheckAllBtn.setChecked(false);
                    }
                    if (approvalView.getVisibility()==View.VISIBLE){
                        headerAnimationTranslat(0,0,0,1);
                    }
                    // onRefresh does nothing if a load is already running, so the list may stay
                    // stale in that case.
                    onRefresh();
                }
            });
        }
        mPromptDialog.setMessage(message);
        mPromptDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ApplyShouldPayListRes.SubData item = adpter.getItem(position);
        // Opens the detail screen for the tapped payable by its id. Approving there returns
        // RESULT_OK for REQUSET_INFO, which reloads this list.
        startActivityForResult(ShouldPayInfoActivity.getLaunchIntent(ShouldPayApprovalActivity.this,item.id), REQUSET_INFO);
    }

    /**
     * 动画
     */
    private void headerAnimationTranslat(float dx, float x1, float dy, float y1) {
        // All four values are fractions of the parent's size, and callers vary only the y range. A
        // y range of 0.1 → 0 slides the bar in; 0 → 1 slides it down a full parent height and out.
        myAnimationTranslate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, dx, Animation.RELATIVE_TO_PARENT, x1, Animation.RELATIVE_TO_PARENT, dy, Animation.RELATIVE_TO_PARENT, y1);
        myAnimationTranslate.setDuration(1000);
        myAnimationTranslate.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator));
        approvalView.startAnimation(myAnimationTranslate);
        // Visibility is switched as soon as the animation starts, and dy alone decides it: a
        // positive start offset shows the bar, zero hides it.
        if (dy>0){
            approvalView.setVisibility(View.VISIBLE);
        }else {
            approvalView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //详情审批回来刷新
        if (resultCode == RESULT_OK && requestCode==REQUSET_INFO) {
            // Returning from an approved detail screen resets the selection UI, as the result
            // dialog does.
            if (mCheckAllBtn.isChecked()){
                mCheckAllBtn.setChecked(false);
            }
            if (approvalView.getVisibility()==View.VISIBLE){
                headerAnimationTranslat(0,0,0,1);
            }
            // Reloads page 1 the way onRefresh does, but without setting isRefresh and with its
            // own progress text. If it fails, onCompleted restores prevPage.
            prevPage = page;
            page = 1;
            req.page = "" + page;
            req.rows = 20 + "";
            showProgress2("正在刷新数据");
            queryShouldpayData();
        }
    }

    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, ShouldPayApprovalActivity.class);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree:
                //授权:指纹或授权密码验证
                isAgree=true;
                // An approval carries no reason, so any text left from an earlier rejection is
                // cleared.
                reason="";
                // The stored fingerprint preference picks the verification route, and both routes
                // end in handleApproval.
                if (SpApi.getFingerprintIdct()) {
                    fingerprint();
                } else {
                    showInputAuzPwdWindow();
                }
                break;
            case R.id.btn_disagree:
                isAgree=false;
                // A rejection first asks for an opinion. Verification starts only after a
                // non-empty opinion is confirmed.
                showDialog();
                break;
        }
    }

    private void fingerprint() {
        showFingerptIdctDialog();
        // A cancelled signal cannot start a new authentication. After a cancel from the dialog or
        // the back key, a fresh signal is created here.
        if (mCancellationSignal.isCanceled()){
            mCancellationSignal=new CancellationSignal();
        }
        // Called with no crypto object, flags 0 and no handler. Results arrive in a new
        // MyCallBack, and the dialog shown above stays open until a match.
        manager.authenticate(null,0,mCancellationSignal,new MyCallBack(),null);
    }

    private void showInputAuzPwdWindow() {
        // The window is created once, and reset clears any earlier entry before it is shown again.
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
                @Override
                public void onInputCompleted(String pwd) {
                    doCheckAuzPwd(pwd);
                }

                @Override
                public void onForgetPwd() {
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(ShouldPayApprovalActivity.this));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }

    private void doCheckAuzPwd(final String pwd) {
        String userId = App.getInstance().mSession.userId;
        showProgress2("正在审批,请稍等");
        CheckAuzPwdReq req = new CheckAuzPwdReq();
        // The typed password is sent RSA-encrypted for the server to verify before any batch is
        // submitted.
        req.olsdpasswd = CommonUtils.encryptRSA(pwd);
        req.userId = userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                CheckAuzPwdRes res = (CheckAuzPwdRes) response;
                // On success the progress stays up while handleApproval submits the batch. On
                // failure the progress is dismissed and the server message is shown.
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

    private void handleApproval() {
        ShouldPayApprovalReq req = new ShouldPayApprovalReq();
        // Every checked row's id goes into the request. For example, with rows A, B and C where A
        // and C are checked, the ids of A and C are sent.
        for (ApplyShouldPayListRes.SubData subData:adpter.getSubDatas()){
            if (subData.isCheck){
                req.confirmPayablesId.add(subData.id);
            }
        }
        req.priPassWd=passWord;
        req.isWithdraw="0";
        req.reason= reason;
        // "1" is sent for approve and "2" for reject. isWithdraw is always "0" here.
        req.status=isAgree?"1":"2";
        NetworkTool.getInstance().generalServe60s(req, mModel,this);
    }

    private void showFingerptIdctDialog() {
        dialog.setVersionDesc("请进行指纹验证");
        dialog.setCanceledOnTouchOutside(false);
        // Closing the dialog or pressing back cancels the running authentication. onKey returns
        // false, so the back key still reaches the dialog's default handling.
        dialog.setCallback(new ProcessInfoFingptIdctDialog.Callback() {
            @Override
            public void onCancel() {
                mCancellationSignal.cancel();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode== KeyEvent.KEYCODE_BACK){
                    mCancellationSignal.cancel();
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * 驳回原因弹窗
     */
    private void showDialog(){
        if (mPromptEdittextDialog==null){
            mPromptEdittextDialog = new PromptEdittextDialog(this);
        }
        mPromptEdittextDialog.setTitle("审批意见");
        mPromptEdittextDialog.setHint("请填写审批意见");
        // The dialog is configured with a 300-character limit and its own messages for text that
        // is too long or empty.
        mPromptEdittextDialog.setEditTextListen("审批意见填写过长.", 300);
        mPromptEdittextDialog.setTips(0, 300);
        mPromptEdittextDialog.setCompleteTips("请填写审批意见.",true);
        mPromptEdittextDialog.setLeftButton("取消");
        mPromptEdittextDialog.setRightButton("确定");
        mPromptEdittextDialog.setCallback(new PromptEdittextDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                reason="";

            }

            @Override
            public void onRightButtonClick(Editable mEditable) {
                // Empty input shows a toast and returns, so no verification starts.
                if (TextUtils.isEmpty(mEditable)){
                    App.showToast("请填写审批意见.");
                    return;
                }
                // The reason is stored before verification, because handleApproval reads it when
                // the request is built.
                reason=mEditable.toString();
                if (SpApi.getFingerprintIdct()) {
                    fingerprint();
                } else {
                    showInputAuzPwdWindow();
                }
            }
        });
        // Cancelling clears both the saved reason and the typed text, so the next rejection starts
        // blank.
        mPromptEdittextDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                reason="";
                mPromptEdittextDialog.setMessage("");
            }
        });
        mPromptEdittextDialog.show();
    }

    /**
     * Receives fingerprint results. Errors, non-matching fingers and help hints only show a toast
     * and leave the dialog up; a match submits the batch.
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback{


        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            if (!TextUtils.isEmpty(errString)){
                App.showToast(errString+"");
            }
        }

        @Override
        public void onAuthenticationFailed() {
            App.showToast("验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (!TextUtils.isEmpty(helpString)){
                App.showToast(helpString+"");
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            dialog.dismiss();
            App.showToast("验证成功");
            // Fingerprint approval encrypts the locally stored authorization password the same way
            // as the password route, and submits it without a separate server check.
            passWord= CommonUtils.encryptRSA(SpApi.getAuzPwd());
            showProgress2("正在审批,请稍等");
            handleApproval();
        }
    }

    @Override
    public void onBackPressed() {
        // After a successful submission, back returns RESULT_OK so the caller can refresh its own
        // data.
        if (isApproval){
            setResult(RESULT_OK);
            finish();
            return;
        }
        super.onBackPressed();
    }
}
