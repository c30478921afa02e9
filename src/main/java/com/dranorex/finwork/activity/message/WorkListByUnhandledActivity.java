/*
 * Shows the paged list of affairs waiting for the signed-in user's approval and lets the user
 * approve or reject several of them in one request. Pull-to-refresh and page-load callbacks move
 * the shared page counter and send a list request whose approver and status fields are always
 * forced to fixed values. handleResponse routes list, approval and work-type responses by their
 * runtime type. Checking rows, one at a time through the adapter or with the select-all row, fills
 * works with office ids and slides the approval bar in or out. Approving goes through a
 * fingerprint or password check, rejecting first asks for a reason, and every path ends in
 * handleWorkList, whose success reloads the list.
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
import android.view.WindowManager;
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
import com.dranorex.finwork.activity.app.ChooseApplicantByCompanyActivity;
import com.dranorex.finwork.activity.app.ProcessInfoFingptIdctDialog;
import com.dranorex.finwork.activity.settings.ForgetAuzPwdActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ApproveOfficeReq;
import com.dranorex.finwork.model.net.ApproveOfficeRes;
import com.dranorex.finwork.model.net.GetOfficeListReq;
import com.dranorex.finwork.model.net.GetOfficeListRes;
import com.dranorex.finwork.model.net.GetOfficeTypeListReq;
import com.dranorex.finwork.model.net.GetOfficeTypeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.FilterPopWindowForWork;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptEdittextDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Acts as the single listener for the list's refresh and paging, item clicks, button clicks and
 * the adapter's per-row check callbacks.
 */
public class WorkListByUnhandledActivity extends BaseActivity implements OnPtrRefreshListener, OnPtrPageListener, AdapterView.OnItemClickListener, View.OnClickListener, WorkListByUnhandledAdapter.onChooseCheckListen {
    private BackHeaderHelper mHeader;
    private View main;
    private PtrPageListView mListView;
    private WorkListByUnhandledAdapter mAdapter;
    private FilterPopWindowForWork popupWindow;
    /**
     * Horizontal offset from ViewUtils.calWidthAndHeight, computed once in initData and used when
     * dropping down the filter popup.
     */
    private int xoff;
    /**
     * Filter request kept across refreshes: onRefresh and onPageLoad resend it, and the popup's
     * confirm callback copies the chosen applicant phones back into it.
     */
    private GetOfficeListReq getOfficeListReq = new GetOfficeListReq();
    /**
     * Stays true until the popup is first shown, so default filter values are pushed into the
     * popup only once.
     */
    private boolean isDefault = true;
    /**
     * Set from the total of the last successful list response; while it is false, clicks on the
     * select-all row are ignored.
     */
    private boolean isHasData;
    /**
     * Page number saved before jumping to page one, restored if that first-page request fails.
     */
    private int prevPage = 1;
    /**
     * Bar holding the agree and disagree buttons; its current visibility decides which slide
     * animation runs.
     */
    private View approvalView;
    private CheckBox chooseAllCheckBox;
    private PromptDialog mPromptDialog;
    /**
     * Office ids of the checked rows, sent as officeIdArray; cleared whenever the list reloads or
     * an approval succeeds.
     */
    private ArrayList<String> works = new ArrayList<>();
    private PromptEdittextDialog mPromptEdittextDialog;
    /**
     * Approval opinion; handleWorks empties it each time and only the reject dialog fills it, so
     * approvals send an empty reason.
     */
    private String reason;
    private InputAuzPwdWindow mInputAuzPwdWindow;
    private FingerprintManagerCompat manager;
    /**
     * Replaced in fingerprint() once cancelled, because a cancelled signal stays cancelled and
     * would stop a new authentication at once.
     */
    private CancellationSignal mCancellationSignal;
    public ProcessInfoFingptIdctDialog dialog;
    private static final int REQUEST_CODE_ITEM = 100;
    private Animation myAnimationTranslate;
    private TextView mChooseTv;

    /**
     * Set after any successful approval so that onBackPressed returns RESULT_OK to the caller.
     */
    private boolean isApproval;

    /**
     * The password window's callback is built only once and would otherwise keep the agree value
     * of the first call, so every showInputAuzPwdWindow stores the current value here for the
     * callback to read.
     */
    private boolean mPwdAgree;

    /**
     * 工作类型列表
     */
    private ArrayList<GetOfficeTypeListRes.List> lists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //默认隐藏软键盘，弹出时调整布局大小
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_work_list_by_unhandled);
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height)
                + getResources().getDimensionPixelSize(R.dimen.px_1));
        // Views must exist before initData, because its responses update mListView, mHeader and
        // chooseAllCheckBox.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the analytics can
        // pair start and end.
        MobclickAgent.onPageStart("需要我审批的事务列表");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("需要我审批的事务列表");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // showData later registers this activity as the right button's listener, so onClick only
        // sees the filter button after a list response.
        mHeader = BackHeaderHelper.init(this).setTitle("需要我审批的事务").setRightButtonEnable("筛选");
        main = findViewById(R.id.main);

        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        ViewUtils.setOnItemClickListener(mListView.getRefreshableView(), this);
        // Shown by the list whenever the adapter holds no rows.
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有需要我审批的事务"));

        approvalView = findViewById(R.id.approval_view);

        chooseAllCheckBox = (CheckBox) findViewById(R.id.checkbox_approval_all);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);

        // One signal is made here; fingerprint() swaps in a fresh one after a cancel.
        mCancellationSignal = new CancellationSignal();
        // Built once and reused for every fingerprint prompt; MyCallBack dismisses it on success.
        dialog = new ProcessInfoFingptIdctDialog(this);
        mChooseTv = (TextView) findViewById(R.id.choose_tv);

        // The whole select-all row takes the click, and onClick toggles the checkbox itself.
        findViewById(R.id.check_all_main).setOnClickListener(this);

    }

    private void initData() {
        // Fills the default filters before the first list request, which then runs alongside the
        // work-type request; their responses can arrive in either order.
        setInitValues();
        manager = FingerprintManagerCompat.from(this);
        xoff = ViewUtils.calWidthAndHeight(this);
        showLoad();
        onRefresh();
        getWorkType();
    }

    /**
     * Fetches the work types for the filter popup; handleResponse stores them in lists, which the
     * popup gets when it is first built.
     */
    private void getWorkType()  {
        GetOfficeTypeListReq req = new GetOfficeTypeListReq();
        req.status = "2";
        NetworkTool.getInstance().generalServe60s(req, mModel,new BaseServerListener(this));
    }

    /**
     * 设置默认初始值
     */
    private void setInitValues() {
        // Clearing first leaves exactly one approver, the session user, even if this runs again.
        this.getOfficeListReq.approvalWorkerPhone.clear();
        this.getOfficeListReq.approvalWorkerPhone.add(App.getInstance().mSession.userId);
        //全部
        this.getOfficeListReq.approvalMode = "ALL";
        //未审批
        this.getOfficeListReq.approvalProgress = "UNAPPROVED";
        //审批中
        this.getOfficeListReq.affairProgress = "AUDITING";
        //发起和审批
        this.getOfficeListReq.applyApproval ="ANDAPPLY";
    }

    @Override
    public void onRefresh() {
        // Saves the current page so showData can return to it if the page-one request fails.
        prevPage = mPage.getCurrentPage();
        mPage.firstPage();
        doQueryWorkList(getOfficeListReq);
    }

    @Override
    public void onPageLoad() {
        // The page moves forward before the request; showData steps back one page if the load
        // fails.
        mPage.nextPage();
        doQueryWorkList(getOfficeListReq);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree:
                handleWorks(true);
                break;
            case R.id.btn_disagree:
                handleWorks(false);
                break;
            case R.id.check_all_main:
                // With no rows from the last load, select-all would have nothing to mark.
                if(!isHasData){
                    return;
                }
                // The click lands on the row, not the checkbox, so the state is flipped here
                // before the selection is rebuilt.
                chooseAllCheckBox.setChecked(!chooseAllCheckBox.isChecked());
                handleAllCheckedChanged(chooseAllCheckBox.isChecked());
                break;
            case R.id.header_right_button:
                showPopupWindow();
                break;
        }
    }


    /**
     * Approval goes straight to identity checking, while rejection first asks for a reason in
     * showDialog, whose confirm leads to the same fingerprint-or-password choice.
     */
    private void handleWorks(boolean agree) {
        reason = "";
        if (agree) {
            // Stored preference that decides between the fingerprint sensor and typing the
            // authorization password.
            if (SpApi.getFingerprintIdct()) {
                /**有指纹信息跳指纹认证*/
                fingerprint(agree);
            } else {
                /**没有指纹信息*/
                showInputAuzPwdWindow(agree);
            }
        } else {
            showDialog(agree);
        }
    }


    private void showInputAuzPwdWindow(final boolean agree) {
        mPwdAgree = agree;
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {

                @Override
                public void onInputCompleted(String s) {
                    doCheckEncryptHandleProcess(mPwdAgree, s);
                }

                @Override
                public void onForgetPwd() {
                    // Opens the screen for resetting the forgotten password and closes the input
                    // window.
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(WorkListByUnhandledActivity.this));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }

    private void doCheckEncryptHandleProcess(boolean agree, String s) {
        // The waiting progress is dismissed when the ApproveOfficeRes arrives in handleResponse.
        showProgress2(R.string.waiting);
        handleWorkList(agree, s);
    }

    /**
     * 处理工作列表
     *
     * @param agree true 通过  false  未通过
     * @param s     //密码
     */
    private void handleWorkList(boolean agree, String s) {
        // Builds one batch request for all checked ids. For example, two rows checked and rejected
        // with reason "x" give state "0", reason "x" and both ids in officeIdArray. The password
        // is RSA-encrypted by CommonUtils; the fingerprint path passes the stored
        // SpApi.getAuzPwd() value instead of typed input.
        ApproveOfficeReq req = new ApproveOfficeReq();
        req.state = agree ? "1" : "0";
        req.priPassWd = CommonUtils.encryptRSA(s);
        req.reason = reason;
        req.officeIdArray.addAll(works);
        NetworkTool.getInstance().generalServe60s(req, mModel, new BaseServerListener(this));
    }



    private void doQueryWorkList(GetOfficeListReq req) {

        // The approver, approval mode, progress and applyApproval fields are overwritten on
        // whatever request is passed in, including one from the filter popup, so only other fields
        // such as applicant and paging differ between queries.
        req.approvalWorkerPhone.clear();
        req.approvalWorkerPhone.add(App.getInstance().mSession.userId);
        //全部
        req.approvalMode = "ALL";
        //未审批
        req.approvalProgress = "UNAPPROVED";
        //审批中
        req.affairProgress = "AUDITING";
        //发起和审批
        req.applyApproval ="ANDAPPLY";

        // Paging comes from mPage, which callers have already set to the first or the next page.
        req.page = CommonUtils.getRequestPage(mPage);
        req.rows = CommonUtils.getRequestRows(mPage);
        NetworkTool.getInstance().generalServe60s(req, mModel, new BaseServerListener(this));
    }

    @Override
    protected void handleResponse(BaseResponse baseResponse) {
        // A fresh list replaces the rows, so the select-all mark is dropped and the approval bar
        // slides down out of view.
        if (baseResponse instanceof GetOfficeListRes) {
            if(chooseAllCheckBox.isChecked()){
                chooseAllCheckBox.setChecked(false);
            }
            if(approvalView.getVisibility() == View.VISIBLE){
                headerAnimationTranslat(0,0,0,1);
            }
            showData(baseResponse);
        } else if (baseResponse instanceof ApproveOfficeRes) {
            dismissProgress();
            if(baseResponse.isSuccess()){
                isApproval = true;
                // When everything was selected, handleAllCheckedChanged(false) clears row flags
                // and hides the bar; otherwise only the bar needs hiding.
                if(chooseAllCheckBox.isChecked()){
                    chooseAllCheckBox.setChecked(false);
                    handleAllCheckedChanged(chooseAllCheckBox.isChecked());
                }else if(approvalView.getVisibility() == View.VISIBLE){
                    headerAnimationTranslat(0,0,0,1);
                }
                works.clear();
                ApproveOfficeRes res = ((ApproveOfficeRes) baseResponse);
                // Reloads page one so that handled affairs drop out of the list.
                onRefresh();
                // errList holds the items that failed; with three of them the message reports
                // success with three failures, and with none it reports plain success.
                showPromot(res.errList.size() > 0 ? "审批事务成功，其中有"+res.errList.size()+"笔审批失败": "审批事务成功");
            }else {
                App.showToast(baseResponse.getErrMsg());
            }
        }else if(baseResponse instanceof GetOfficeTypeListRes){
            GetOfficeTypeListRes res = (GetOfficeTypeListRes) baseResponse;
            if(res.isSuccess()){
                lists = res.list;
            }else {
                // This particular server message sends the user back to login instead of showing a
                // toast.
                if(TextUtils.equals("该用户无此权限", res.getErrMsg())){
                    CommonUtils.doLogin();
                    return;
                }
                App.showToast(res.getErrMsg());
            }
        }
    }

    /**
     * Reuses one dialog with only a confirm button and empty callbacks, so it only shows the
     * approval result.
     */
    private void showPromot(String message) {
        if(mPromptDialog == null){
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(message);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setOnlySureBtn(true);
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
            }
        });
        mPromptDialog.show();
    }


    private void showData(BaseResponse baseResponse) {
        // Selections from the previous load are cleared before rows are replaced or appended, so
        // works and the adapter's count start from zero.
        works.clear();
        if (mAdapter != null) {
            for (GetOfficeListRes.List data : mAdapter.getDataList()) {
                data.isCheck = false;
            }
            mAdapter.setDaGouCount(0);
            mAdapter.notifyDataSetChanged();
        }
        mHeader.setRightButton("筛选", this);
        dismissLoad();
        // Stops the pull indicator whether or not the request succeeded.
        mListView.onRefreshComplete();
        GetOfficeListRes res = (GetOfficeListRes) baseResponse;
        if (res.isSuccess()) {
            showProcessList(res);
        } else {
            // Rolls back the page counter on failure. For example, a load of page 3 after page 2
            // goes back to 2, while a pull-to-refresh made from page 3 restores prevPage, which is
            // 3.
            if (mAdapter != null && !mPage.isFirstPage()) {
                // 请求网络时页码已经+1，失败时回退到当前页
                mPage.setCurrentPage(mPage.getCurrentPage() - 1);
            } else {
                mPage.setCurrentPage(prevPage);
            }
            App.showToast(res.getErrMsg());
        }
    }

    private void showProcessList(GetOfficeListRes res) {
        // The total drives setCanLoadMore, which decides whether further pages can be loaded.
        mPage.setTotalRow(res.total);
        isHasData = res.total>0;
        mListView.setCanLoadMore(mPage);
        // Later pages are appended to the existing adapter; page one, or the first ever load,
        // builds a new adapter and registers the check listener again.
        if (!mPage.isFirstPage() && mAdapter != null) {
            mAdapter.addDataList(res.list);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new WorkListByUnhandledAdapter(this, res.list);
            mListView.setAdapter(mAdapter);
            mAdapter.setCheckListen(this);
        }
        mHeader.setTitle("需要我审批的事务(" + res.total + ")");
    }

    /**
     * Deltas are fractions of the parent's size. Visibility is set at once from fromYDelta:
     * (0,0,0.1f,0) slides the bar up into place and makes it VISIBLE, while (0,0,0,1) slides it
     * down a full parent height and sets it GONE.
     */
    private void headerAnimationTranslat(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        myAnimationTranslate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXDelta, Animation.RELATIVE_TO_PARENT, toXDelta,
                Animation.RELATIVE_TO_PARENT, fromYDelta,Animation.RELATIVE_TO_PARENT, toYDelta);
        myAnimationTranslate.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator));
        myAnimationTranslate.setDuration(1000);
        approvalView.startAnimation(myAnimationTranslate);
        if(fromYDelta > 0){
            approvalView.setVisibility(View.VISIBLE);
        }else {
            approvalView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GetOfficeListRes.List item = mAdapter.getItem(position);
        // Opens the detail screen for the clicked affair; a RESULT_OK returned under
        // REQUEST_CODE_ITEM reloads the list.
        startActivityForResult(WorkInfoActivity.getLaunchIntent(this, String.valueOf(item.officeId), item.procStatus, "0","审批事务",true), REQUEST_CODE_ITEM);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case REQUEST_CODE_ITEM:
                    showLoad();
                    onRefresh();
                    break;
                // The results under 7001 and 7002 fill the popup's applicant fields for applying
                // and approving respectively, but only when the popup exists and both name and
                // phone are non-empty.
                case 7001:
                    String name = ChooseApplicantByCompanyActivity.getUserNameIntent(data);
                    final String phone = ChooseApplicantByCompanyActivity.getUserIdIntent(data);
                    if(popupWindow !=null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)){
                        popupWindow.setApplicationDataForAply(name,phone);
                    }
                    break;
                case 7002:
                    String name2 = ChooseApplicantByCompanyActivity.getUserNameIntent(data);
                    final String phone2 = ChooseApplicantByCompanyActivity.getUserIdIntent(data);
                    if(popupWindow !=null && !TextUtils.isEmpty(name2) && !TextUtils.isEmpty(phone2)){
                        popupWindow.setApplicationDataForApprove(name2,phone2);
                    }
                    break;
            }
        }
    }

    private void showPopupWindow() {
        // Built lazily with the work types loaded so far.
        if (this.popupWindow == null) {
            this.popupWindow = new FilterPopWindowForWork(this,8001);
            this.popupWindow.setLists(lists);
        }
        this.popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        this.popupWindow.setBackgroundAlpha(this, 0.6f);
        this.popupWindow.showAsDropDown(this.main, this.xoff, 0);
        // Pushes the default filters into the popup only on its first showing.
        if (this.isDefault) {
            this.isDefault = false;
            //审批中
            this.popupWindow.setDefaultDate("AUDITING","UNAPPROVED");
            this.popupWindow.setValues(this.getOfficeListReq,"");
        }
        // The callback is set again on every showing.
        this.popupWindow.setCallback(new FilterPopWindowForWork.Callback() {

            @Override
            public void onCollectioneButtonClick(boolean state) {

            }

            @Override
            public void onSureButtonClick(GetOfficeListReq getOfficeListReq) {
                // Any current selection is dropped because the list is about to be replaced.
                if(chooseAllCheckBox.isChecked()){
                    chooseAllCheckBox.setChecked(false);
                    handleAllCheckedChanged(false);
                }else if(approvalView.getVisibility() == View.VISIBLE){
                    headerAnimationTranslat(0,0,0,1);
                }
                // Same first-page reset as onRefresh, so a failed filtered query restores the
                // previous page.
                prevPage = mPage.getCurrentPage();
                mPage.firstPage();
                doQueryWorkList(getOfficeListReq);
                // Copies the chosen applicants into the stored request so that later refreshes and
                // page loads keep that filter.
                WorkListByUnhandledActivity.this.getOfficeListReq.applyWorkerPhone.clear();
                WorkListByUnhandledActivity.this.getOfficeListReq.applyWorkerPhone.addAll(getOfficeListReq.applyWorkerPhone);

            }
        });
    }


    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, WorkListByUnhandledActivity.class);
        return intent;
    }

    /**
     * Marks the first 200 loaded rows and forces the rest unchecked. For example, with 250 rows
     * loaded, selecting all checks rows 0 to 199, works holds 200 ids and the label shows 200.
     * Unchecking leaves works empty and hides the bar.
     */
    private void handleAllCheckedChanged(boolean isChecked){
        works.clear();
        int i = 0 ;
        for (GetOfficeListRes.List data : mAdapter.getDataList()) {
            if(i < 200){
                data.isCheck = isChecked;
            }else if(i >= 200){
                data.isCheck = false;
                App.showToast("最多审批200笔事务");
            }
            // Ids are collected only when selecting, so deselecting leaves works empty.
            if(isChecked && data.isCheck){
                works.add(data.officeId);
            }
            i++;
        }
        mAdapter.setDaGouCount(works.size());
        mAdapter.notifyDataSetChanged();
        mChooseTv.setText("已选:"+works.size()+"笔");
        if(isChecked && approvalView.getVisibility() == View.GONE){
            headerAnimationTranslat(0,0,0.1f,0);
        }else if(approvalView.getVisibility() == View.VISIBLE && !isChecked){
            headerAnimationTranslat(0,0,0,1);
        }
    }

    @Override
    public void checkState(boolean isCheck, GetOfficeListRes.List data,int position) {
        String officeId =data.officeId;
        if(isCheck){
            works.add(officeId);
        }else {
            if(works.contains(officeId)){
                works.remove(officeId);
            }
        }
        mChooseTv.setText("已选:"+works.size()+"笔");
        // The first check slides the bar in; unchecking the last selected row slides it out.
        if(isCheck){
            if(approvalView.getVisibility() == View.GONE){
                headerAnimationTranslat(0,0,0.1f,0);
            }
        }else {
            if(works.size() == 0){
                headerAnimationTranslat(0,0,0,1);
            }
        }
        // Select-all shows as checked only when every loaded row is selected; for example, 10 rows
        // loaded with 10 ids in works.
        if(mAdapter.getDataList().size() == works.size()){
            chooseAllCheckBox.setChecked(true);
        }else {
            chooseAllCheckBox.setChecked(false);
        }
    }

    @Override
    public void daGouOver200() {
        chooseAllCheckBox.setChecked(true);
    }

    /**
     * Reason dialog limited to 300 characters. Confirming with empty text shows a toast and keeps
     * the dialog's flow from going on; otherwise the reason is stored and the same
     * fingerprint-or-password choice follows.
     */
    private void showDialog(final boolean isAgree) {
        if(mPromptEdittextDialog == null){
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
                if(TextUtils.isEmpty(mEditable)){
                    App.showToast("请填写审批意见.");
                    return;
                }
                reason = mEditable.toString();
                if (SpApi.getFingerprintIdct()) {
                    /**有指纹信息跳指纹认证*/
                    fingerprint(isAgree);
                } else {
                    /**没有指纹信息*/
                    showInputAuzPwdWindow(isAgree);
                }
            }
        });
        // Cancelling clears the dialog's message text.
        mPromptEdittextDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mPromptEdittextDialog.setMessage("");
            }
        });
        mPromptEdittextDialog.show();
    }


    /**
     * Shows the prompt first, then starts sensor authentication with no crypto object and flags 0;
     * the signal lets the prompt's cancel stop the sensor.
     */
    private void fingerprint(boolean agree) {
        showFingerptIdctDialog(agree);
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
        }
        manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(agree,this), null);
    }


    /**
     * The cancel button and the back key both cancel the signal; onKey returns false so the back
     * key still gets the dialog's normal handling.
     */
    private void showFingerptIdctDialog(final boolean agree) {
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
     * Receives sensor results for one attempt. Errors, failures and help messages only show
     * toasts; success dismisses the prompt and sends the approval with the stored password.
     */
    class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback{
        SoftReference<WorkListByUnhandledActivity> softReference = null;
        private static final String TAG = "MyCallBack";
        boolean isAgree;
        MyCallBack(boolean isAgree,WorkListByUnhandledActivity activity){
            softReference = new SoftReference<WorkListByUnhandledActivity>(activity);
            this.isAgree = isAgree;
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            if (!TextUtils.isEmpty(errString))
                App.showToast(errString + "");
        }

        @Override
        public void onAuthenticationFailed() {
            App.showToast("验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (!TextUtils.isEmpty(helpString))
                App.showToast(helpString + "");
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            // Does nothing if the activity reference has been cleared.
            if(softReference.get() == null) return;
            softReference.get().dialog.dismiss();
            App.showToast("验证成功");
            showProgress2(R.string.waiting);
            handleWorkList(isAgree, SpApi.getAuzPwd());
        }
    }

    @Override
    public void onBackPressed() {
        if(isApproval){
            setResult(RESULT_OK);
            finish();
        }else {
            super.onBackPressed();
        }

    }
}
