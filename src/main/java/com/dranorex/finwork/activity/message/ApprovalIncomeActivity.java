/*
 * Shows a pull-to-refresh, paged list of income records waiting for the current user's
 * confirmation, lets the user select up to 200 of them, and submits an approve or reject decision
 * for the selection. One shared GetApprovalListReq is reused for every list query: refresh,
 * paging, filtering and returning from the detail screen each set its page fields and send it, and
 * onCompleted merges the reply into the adapter and recomputes the totals. Three lookup requests
 * fetched at start feed the filter popup, and its button appears only after all three succeed.
 * Approval asks for a reason when rejecting, then verifies the user by fingerprint or
 * authorization password, then sends the ids of the checked records.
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
import android.widget.PopupWindow;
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
import com.dranorex.finwork.model.net.GetApprovalListReq;
import com.dranorex.finwork.model.net.GetApprovalListRes;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetClassTypeRes;
import com.dranorex.finwork.model.net.GetIncomeApplyPersonListReq;
import com.dranorex.finwork.model.net.GetIncomeApplyPersonListRes;
import com.dranorex.finwork.model.net.GetIncomeCustomListReq;
import com.dranorex.finwork.model.net.GetIncomeCustomListRes;
import com.dranorex.finwork.model.net.NewIncomeApprovalReq;
import com.dranorex.finwork.model.net.NewIncomeApprovalRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.NewIncomePop;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptEdittextDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 审批流-收入
 */
public class ApprovalIncomeActivity extends BaseActivity implements OnPtrPageListener, AdapterView.OnItemClickListener, OnPtrRefreshListener, ServerListener, ApprovalIncomeAdapter.CallBack, View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Builds the header; the right-hand 筛选 button is added later, once all three lookup lists have
     * loaded.
     */
    private BackHeaderHelper mHelper;
    /**
     * The single list query shared by refresh, paging, filtering and onActivityResult. Its page,
     * rows and filter fields persist between calls, so a filter chosen in the popup stays in force
     * for later refreshes and pages.
     */
    private GetApprovalListReq req = new GetApprovalListReq();
    /**
     * Number of the last page requested; onPageLoad raises it before sending and onCompleted
     * lowers it again if that load fails.
     */
    private int page = 1;
    /**
     * Page held before a refresh reset page to 1; a failed refresh restores it.
     */
    private int prevPage = 1;
    /**
     * In-flight flags: while either one is true, onRefresh and onPageLoad return at once, so these
     * two paths never overlap; onCompleted clears them.
     */
    private boolean isRefresh;
    private boolean isPage;
    /**
     * Null until the first successful page-1 reply; the select-all click returns early while it is
     * null.
     */
    private ApprovalIncomeAdapter adpter;
    private View mainV, mCheckAllMainV, approvalView;
    private TextView mSizeTv, mMoneyTv, mMsgTv;
    private CheckBox mCheckAllBtn;
    private PtrPageListView mListView;
    private NewIncomePop pop;
    /**
     * Horizontal offset computed once in initView and used to place the filter popup.
     */
    private int xoff;
    /**
     * The three lookup replies; all must be non-null before the filter button is installed, and
     * they are handed to NewIncomePop when it is built.
     */
    private GetIncomeApplyPersonListRes mApplyPersonRes;//申请人
    private GetClassTypeRes mTypeRes;
    private GetIncomeCustomListRes mCustomListRes;//客户
    /**
     * Once set, it stays true for the life of the activity, so onBackPressed reports RESULT_OK.
     */
    private boolean isApproval;//判断是否审批成功
    private Animation myAnimationTranslate;

    //指纹认证-----------------------------------------------------------------------------
    private ProcessInfoFingptIdctDialog dialog;
    /**
     * Cancelled by the dialog's cancel button or the back key; fingerprint() replaces it before
     * reuse.
     */
    private CancellationSignal mCancellationSignal;
    private FingerprintManagerCompat manager;
    /**
     * Chooses the status sent in handleApproval and the wording of the result message.
     */
    private boolean isAgree;//是否同意
    private PromptDialog mPromptDialog;
    private PromptEdittextDialog mPromptEdittextDialog;
    /**
     * passWord holds the RSA-encrypted authorization password sent with the approval; reason is
     * the approval opinion, empty when approving and cleared when the reason dialog is cancelled.
     */
    private String passWord, reason;
    private InputAuzPwdWindow mInputAuzPwdWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // initData, whose first refresh uses the list view.
        setContentView(R.layout.activity_income_approval);
        initView();
        initData();
    }

    private void initView() {
        mainV = findViewById(R.id.main);
        mHelper = BackHeaderHelper.init(this).setTitle("需要我确认的收入");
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
        //同意/驳回
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_disagree).setOnClickListener(this);

        // Computed once here so each time the popup is shown it uses the same offset.
        xoff = ViewUtils.calWidthAndHeight(this);
        //全选
        mCheckAllMainV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adpter == null) {
                    return;
                }
                // The click lands on the surrounding container, not the checkbox, so the box is
                // toggled by hand and its new state then decides whether to select or clear.
                mCheckAllBtn.setChecked(!mCheckAllBtn.isChecked());
                ArrayList<GetApprovalListRes.Info> subDatas = adpter.getSubDatas();
                if (mCheckAllBtn.isChecked()) {
                    //求和
                    int index = 0;
                    BigDecimal bigDecimal = new BigDecimal("0");
                    for (int i = 0; i < subDatas.size(); i++) {
                        GetApprovalListRes.Info info = subDatas.get(i);
                        // Only the first 200 rows can be selected this way: rows 0 to 199 are
                        // checked and every later row is unchecked. With 250 loaded rows, 200 are
                        // checked and the count shows 200笔 with the sum of those 200 amounts.
                        if (i < 200) {
                            if (!info.isCheck) {
                                info.isCheck = true;
                            }
                        } else if (i > 199) {
                            info.isCheck = false;
                        }
                        if (info.isCheck) {
                            index++;
                            // The amount is parsed as a decimal string, and BigDecimal addition
                            // keeps the cents exact.
                            BigDecimal bigDecimal1 = new BigDecimal(info.amount);
                            bigDecimal = bigDecimal.add(bigDecimal1);
                        }
                    }
                    // The bar is animated in only when it is hidden; passing fromYDelta 0.1 makes
                    // headerAnimationTranslat set approvalView visible.
                    if (approvalView.getVisibility() == View.GONE) {
                        headerAnimationTranslat(0f, 0f, 0.1f, 0.0f);
                    }
                    // The adapter keeps its own selected count, which checkState compares with the
                    // row count and the 200 cap.
                    adpter.setSelectCount(index);
                    mSizeTv.setText(index + "笔");
                    mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(bigDecimal) + "元");
                } else {
                    // Clearing sets the count to 0, unchecks every row (including rows beyond the
                    // first 200) and hides the bar.
                    adpter.setSelectCount(0);
                    for (int i = 0; i < subDatas.size(); i++) {
                        GetApprovalListRes.Info info = subDatas.get(i);
                        info.isCheck = false;
                    }
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0f, 0f, 0.0f, 1.0f);
                    }
                }
                // Redraws the rows so their checkboxes match the changed isCheck flags.
                adpter.notifyDataSetChanged();
            }
        });
    }

    //审批选择状态
    @Override
    public void checkState(GetApprovalListRes.Info subData) {
        // The adapter calls this after a row's isCheck has already been flipped, so the branch
        // follows the row's new state. Both branches recount every checked row instead of
        // adjusting a running total, so the totals always match the flags.
        if (subData.isCheck) {
            if (approvalView.getVisibility() == View.GONE) {
                headerAnimationTranslat(0f, 0f, 0.1f, 0.0f);
            }
            // The select-all box is ticked when every loaded row is selected or when the 200 cap
            // is reached, which mirrors what the select-all click produces.
            if (adpter.getSelectCount() == adpter.getCount()) {
                mCheckAllBtn.setChecked(true);
            }
            if (adpter.getSelectCount() == 200) {
                mCheckAllBtn.setChecked(true);
            }
            int index = 0;
            BigDecimal bigDecimal = new BigDecimal("0");
            ArrayList<GetApprovalListRes.Info> subDatas = adpter.getSubDatas();
            for (GetApprovalListRes.Info info : subDatas) {
                if (info.isCheck) {
                    index++;
                    BigDecimal bigDecimal1 = new BigDecimal(info.amount);
                    bigDecimal = bigDecimal.add(bigDecimal1);
                }
            }
            mSizeTv.setText(index + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(bigDecimal) + "元");
        } else {
            // Unchecking any row means the list is no longer fully selected.
            if (mCheckAllBtn.isChecked()) {
                mCheckAllBtn.setChecked(false);
            }
            // Stops at the first checked row found; the bar is hidden only when no checked rows
            // remain.
            boolean isSelect = false;
            for (GetApprovalListRes.Info info : adpter.getSubDatas()) {
                isSelect = isSelect || info.isCheck;
                if (isSelect) {
                    break;
                }
            }
            if (!isSelect) {
                if (approvalView.getVisibility() == View.VISIBLE) {
                    headerAnimationTranslat(0f, 0f, 0.0f, 1.0f);
                }
            }
            // For example, with rows of 10.50 and 3.25 checked, the count shows 2笔 and the sum
            // 13.75 goes to saveTwoDecimalPlaces.
            int index = 0;
            BigDecimal bigDecimal = new BigDecimal("0");
            ArrayList<GetApprovalListRes.Info> subDatas = adpter.getSubDatas();
            for (GetApprovalListRes.Info info : subDatas) {
                if (info.isCheck) {
                    index++;
                    BigDecimal bigDecimal1 = new BigDecimal(info.amount);
                    bigDecimal = bigDecimal.add(bigDecimal1);
                }
            }
            mSizeTv.setText(index + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(bigDecimal) + "元");
        }
    }

    private void initData() {
        // 状态默认全部
        req.status = null;
        // 收入类型默认都查
        req.amountTypeIds.add("ALL");
        // The three lookups run at the same time; whichever one finishes last installs the filter
        // button.
        getIncomeApplyPersonList();
        getIncomeTypeList();
        getIncomeCustomList();
        //指纹验证
        manager = FingerprintManagerCompat.from(this);
        // A fresh signal for the first scan; fingerprint() replaces it once it has been cancelled.
        mCancellationSignal = new CancellationSignal();
        // Created once and reused for every fingerprint prompt.
        dialog = new ProcessInfoFingptIdctDialog(this);
        // The first list load goes through the same guarded path as pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onPageLoad() {
        // Ignored while a refresh or another page load is pending, so page cannot be advanced
        // twice for one reply.
        if (isRefresh) {
            return;
        }
        if (isPage) {
            return;
        }
        showProgress("正在加载数据请稍等");
        isPage = true;
        // The page is raised before the request; onCompleted undoes this with page-- if the load
        // fails.
        page++;
        req.page = "" + page;
        // Rows are fixed at 20, and onCompleted uses 20 as the threshold for deciding that the
        // last page has been reached.
        req.rows = "20";
        queryShouldpayData();
    }

    @Override
    public void onRefresh() {
        if (isRefresh) {
            return;
        }
        if (isPage) {
            return;
        }
        showProgress("正在加载数据请稍等");
        isRefresh = true;
        // Remembers the current page so that a failed refresh can put it back.
        prevPage = page;
        page = 1;
        req.page = "" + page;
        req.rows = "20";
        queryShouldpayData();
    }

    private void queryShouldpayData() {
        // The reply comes back to this activity's onCompleted, because the activity is passed as
        // the listener.
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    @Override
    public void onCompleted(final BaseResponse response) {
        // The activity's own listener handles both the list query and the approval submission, and
        // tells them apart by response type.
        if (response instanceof GetApprovalListRes) {
            dismissProgress();
            // isRefresh is cleared on both success and failure, before the result is checked.
            if (isRefresh) {
                isRefresh = false;
            }
            mListView.onRefreshComplete();
            GetApprovalListRes res = (GetApprovalListRes) response;
            if (res.isSuccess()) {
                if (isPage) {
                    isPage = false;
                }
                // Page 1 covers refresh, filtering and returning from the detail screen: the
                // selection is cleared, the bar is hidden, and a new adapter replaces the old
                // rows, which drops their check flags.
                if (page == 1) {
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0f, 0f, 0.0f, 1.0f);
                    }
                    if (mCheckAllBtn.isChecked()) {
                        mCheckAllBtn.setChecked(false);
                    }
                    adpter = new ApprovalIncomeAdapter(res.data.list);
                    mListView.setAdapter(adpter);
                    adpter.setCallBack(this);
                    // Fewer than 20 rows marks the last page, so the footer is shown and loading
                    // more is turned off. For example, 20 rows means more may exist, while 7 rows
                    // ends the list.
                    if (res.data.list.size() < 20) {
                        mListView.setShowFooterOnLastPage(true);
                        mListView.setCanLoadMore(false);
                    } else {
                        mListView.setCanLoadMore(true);
                    }
                    // Select-all is disabled when the list is empty.
                    if (res.data.list.size() == 0) {
                        mCheckAllMainV.setEnabled(false);
                    } else {
                        mCheckAllMainV.setEnabled(true);
                    }
                } else {
                    // Later pages are appended. The new rows arrive unchecked, so the list is no
                    // longer fully selected and the box is cleared; checks on earlier rows are
                    // kept.
                    adpter.addDatas(res.data.list);
                    if (res.data.list.size() > 0) {
                        if (mCheckAllBtn.isChecked()) {
                            mCheckAllBtn.setChecked(false);
                        }
                    }
                    if (res.data.list.size() < 20) {
                        mListView.setShowFooterOnLastPage(true);
                        mListView.setCanLoadMore(false);
                    }
                }

                //重新算
                int index2 = 0;
                // This summary counts and sums every loaded row, checked or not, unlike the
                // selection totals. For example, 45 loaded rows give 总计:45笔.
                BigDecimal bigDecimal2 = new BigDecimal("0");
                ArrayList<GetApprovalListRes.Info> subDatas = adpter.getSubDatas();
                for (GetApprovalListRes.Info info : subDatas) {
                    index2++;
                    BigDecimal bigDecimal1 = new BigDecimal(info.amount);
                    bigDecimal2 = bigDecimal2.add(bigDecimal1);
                }
                mMsgTv.setText("总计:" + index2 + "笔,总额:" + FormatUtils.saveTwoDecimalPlaces(bigDecimal2) + "元");
            } else {
                // Rolls back the page number: a failed page load undoes its increment, and a
                // failed refresh restores prevPage. isPage is also cleared here, because the
                // success path clears it only on success.
                if (isPage) {
                    isPage = false;
                    page--;
                } else {
                    page = prevPage;
                }
                // Only this exact error text triggers CommonUtils.doLogin; any other error is
                // shown as a toast.
                if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                    //刷新权限后重新查看
                    CommonUtils.doLogin();
                } else {
                    App.showToast(res.getErrMsg());
                }

            }
        } else if (response instanceof NewIncomeApprovalRes) {
            NewIncomeApprovalRes res = (NewIncomeApprovalRes) response;
            dismissProgress();
            if (response.isSuccess()) {
                // Set on any successful submission, even when some records failed.
                isApproval = true;
                String str = "收入" + (isAgree ? "授权" : "驳回") + "成功";
                // errList holds the records the server did not process, and its size picks the
                // message. Approving 5 records with 2 failures gives 收入授权成功,有2笔授权失败.
                String str2 = "收入" + (isAgree ? "授权" : "驳回") + "成功,有" + res.errList.size() + "笔" + (!isAgree ? "驳回" : "授权") + "失败";
                // Dismissing this dialog clears the selection and reloads the list.
                showDialog(res.errList.size() > 0 ? str2 : str);
            } else {
                if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                    //刷新权限后重新查看
                    CommonUtils.doLogin();
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        }
    }

    //获取申请人列表
    private void getIncomeApplyPersonList() {
        // This local req shadows the shared list query; the cast in the callback assumes the reply
        // type matches the request.
        GetIncomeApplyPersonListReq req = new GetIncomeApplyPersonListReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetIncomeApplyPersonListRes res = (GetIncomeApplyPersonListRes) response;
                if (res.isSuccess()) {
                    mApplyPersonRes = res;
                    // Each of the three loaders checks the other two, so only the last one to
                    // succeed installs the button. If any of them fails, the button never appears
                    // for this activity.
                    if (mTypeRes != null && mCustomListRes != null) {
                        mHelper.setRightButton("筛选", ApprovalIncomeActivity.this);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    //获取收入类型列表
    private void getIncomeTypeList() {
        GetClassTypeReq req = new GetClassTypeReq();
        // The class-type key that selects the income amount types.
        req.classType = "INCOME_AMOUNT_TYPE_LIST";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetClassTypeRes res = (GetClassTypeRes) response;
                if (res.isSuccess()) {
                    mTypeRes = res;
                    if (mApplyPersonRes != null && mCustomListRes != null) {
                        mHelper.setRightButton("筛选", ApprovalIncomeActivity.this);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    //获取收入客户
    private void getIncomeCustomList() {
        GetIncomeCustomListReq req = new GetIncomeCustomListReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetIncomeCustomListRes res = (GetIncomeCustomListRes) response;
                if (res.isSuccess()) {
                    mCustomListRes = res;
                    if (mApplyPersonRes != null && mTypeRes != null) {
                        mHelper.setRightButton("筛选", ApprovalIncomeActivity.this);
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    // 弹框提示
    private void showDialog(String message) {
        // Created lazily and given its callback only once; later calls just change the message.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
            mPromptDialog.setOnlySureBtn(true);
            mPromptDialog.setCallback(new PromptDialog.Callback() {
                @Override
                public void onRightButtonClick() {
                    // After the result is acknowledged, the selection UI is reset and the list
                    // reloads through onRefresh, which does nothing if another list request is
                    // still in flight.
                    if (mCheckAllBtn.isChecked()) {
                        mCheckAllBtn.setChecked(false);
                    }
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0f, 0f, 0.0f, 1.0f);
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
        // Opens the detail screen with request code 1000, which equals REQUSET_INFO, so a
        // RESULT_OK return reloads the list in onActivityResult. This activity is also stored in a
        // static field of the detail screen.
        GetApprovalListRes.Info info = adpter.getItem(position);
        NewIncomeInfoActivity.mAc = this;
        startActivityForResult(NewIncomeInfoActivity.getLaunchIntent(this, info.id), 1000);
    }

    private void headerAnimationTranslat(float fromXDelta, float toXDelta, float fromYDelta,
                                         float toYDelta) {
        // Offsets are fractions of the parent's size. Callers pass 0.1 to 0.0 to slide the bar in
        // from 10% below, and 0.0 to 1.0 to slide it down by a full parent height; the animation
        // lasts 1000 ms.
        myAnimationTranslate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXDelta,
                Animation.RELATIVE_TO_PARENT, toXDelta, Animation.RELATIVE_TO_PARENT, fromYDelta,
                Animation.RELATIVE_TO_PARENT, toYDelta);
        myAnimationTranslate.setDuration(1000);
        myAnimationTranslate.setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator));
        approvalView.startAnimation(myAnimationTranslate);
        // Visibility is set at once and depends only on fromYDelta: a positive start means show,
        // and zero means hide.
        if (fromYDelta > 0) {
            approvalView.setVisibility(View.VISIBLE);
        } else {
            approvalView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the detail screen, under REQUSET_INFO, reloads the list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUSET_INFO:
                    if (mCheckAllBtn.isChecked()) {
                        mCheckAllBtn.setChecked(false);
                    }
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0f, 0f, 0.0f, 1.0f);
                    }
                    // The same reset as onRefresh, but without the in-flight guard and without
                    // setting isRefresh. Because page is 1, onCompleted rebuilds the adapter.
                    prevPage = page;
                    page = 1;
                    req.page = "" + page;
                    req.rows = "20";
                    showProgress2("正在刷新数据");
                    queryShouldpayData();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                // The popup is built once, with the lookup results available at the first tap, and
                // reused after that; setDefaultData seeds its fields from the current query.
                if (pop == null) {
                    pop = new NewIncomePop(this, 2, mApplyPersonRes, mTypeRes, mCustomListRes);
                    pop.setAnimationStyle(R.style.AnimationRightFade);
                    pop.setOnDismissListener(this);
                    pop.setDefaultData(req);
                    pop.setPayCallBack(new NewIncomePop.ShouldPayCallBack() {
                        @Override
                        public void filterReq(GetApprovalListReq req) {
                            // Copies the chosen filter fields into the activity's own query
                            // instead of replacing it, so rows and status are kept. It resets page
                            // to 1 and sets isRefresh, so pull-to-refresh and paging are ignored
                            // until the reply arrives; the list fields are shared by reference
                            // with the popup's request.
                            showProgress("正在加载数据请稍等");
                            prevPage = page;
                            page = 1;
                            isRefresh = true;
                            ApprovalIncomeActivity.this.req.page = "" + page;
                            ApprovalIncomeActivity.this.req.startTime = req.startTime;
                            ApprovalIncomeActivity.this.req.endTime = req.endTime;
                            ApprovalIncomeActivity.this.req.id = req.id;
                            ApprovalIncomeActivity.this.req.amountTypeIds = req.amountTypeIds;
                            ApprovalIncomeActivity.this.req.amountTypeGrade = req.amountTypeGrade;
                            ApprovalIncomeActivity.this.req.applyWorkerIds = req.applyWorkerIds;
                            ApprovalIncomeActivity.this.req.customers = req.customers;
                            queryShouldpayData();
                        }
                    });
                }
                // Dims the background while the popup is open; onDismiss restores full alpha.
                pop.setBackgroundAlpha(0.6f);
                pop.showAsDropDown(mainV, xoff, 0);
                break;
            case R.id.btn_disagree:
                // Rejecting asks for a reason first, and verification starts only after a reason
                // is entered.
                isAgree = false;
                showDialog();
                break;
            case R.id.btn_agree:
                // Approving sends an empty reason and goes straight to verification.
                reason = "";
                isAgree = true;
                // The stored preference decides between the fingerprint scan and the password
                // window.
                if (SpApi.getFingerprintIdct()) {
                    fingerprint();
                } else {
                    //授权密码验证
                    showInputAuzPwdWindow();
                }
                break;
        }
    }

    //指纹验证
    private void fingerprint() {
        showFingerptIdctDialog();
        // A cancelled CancellationSignal stays cancelled, so a new one is made after the user
        // cancels the dialog or presses back.
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
        }
        // Runs without a CryptoObject, with flags 0 and no handler; the results arrive in
        // MyCallBack.
        manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);
    }

    @Override
    public void onDismiss() {
        // Undoes the dimming applied when the popup was shown.
        pop.setBackgroundAlpha(1.0f);
    }

    private void showInputAuzPwdWindow() {
        // Created lazily; reset clears any earlier input each time the window is shown.
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
                @Override
                public void onInputCompleted(String pwd) {
                    doCheckAuzPwd(pwd);
                }

                @Override
                public void onForgetPwd() {
                    // Opens the password-reset screen and closes the window.
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(ApprovalIncomeActivity.this));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }

    private void doCheckAuzPwd(final String pwd) {
        String userId = App.getInstance().mSession.userId;
        // The progress stays up through the approval reply. Only a failure here dismisses it; on
        // success, onCompleted dismisses it when NewIncomeApprovalRes arrives.
        showProgress2("正在审批，请稍等");
        CheckAuzPwdReq req = new CheckAuzPwdReq();
        // The password is sent RSA-encrypted for checking; on success it is encrypted again into
        // passWord for the approval request.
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

    private void handleApproval() {
        // Collects the ids of every checked row across all loaded pages.
        NewIncomeApprovalReq req = new NewIncomeApprovalReq();
        ArrayList<GetApprovalListRes.Info> subDatas = adpter.getSubDatas();
        for (GetApprovalListRes.Info info : subDatas) {
            if (info.isCheck) {
                req.confirmIncomeIds.add(info.id);
            }
        }
        req.priPassWd = passWord;
        req.reason = reason;
        // Status 1 approves and 2 rejects; the same request carries the reason and the encrypted
        // password.
        req.status = isAgree ? "1" : "2";
        req.isWithdraw = "0";//非撤回
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    //指纹验证框
    private void showFingerptIdctDialog() {
        // Configured on every show. Cancelling through the button or the back key cancels the scan
        // so the sensor stops listening.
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
                // Returns false so the back key still reaches the dialog's default handling.
                return false;
            }
        });
        dialog.show();
    }

    //驳回理由
    private void showDialog() {
        // The dialog is created once and reconfigured on each show, with a 300-character limit on
        // the opinion.
        if (mPromptEdittextDialog == null) {
            mPromptEdittextDialog = new PromptEdittextDialog(ApprovalIncomeActivity.this);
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
                // Cancelling through the left button discards any reason.
                reason = "";
            }

            @Override
            public void onRightButtonClick(Editable mEditable) {
                // Empty text blocks the rejection and shows a toast.
                if (TextUtils.isEmpty(mEditable)) {
                    App.showToast("请填写审批意见.");
                    return;
                }
                // The reason is stored before verification so that handleApproval sends it.
                reason = mEditable.toString();
                //指纹验证
                if (SpApi.getFingerprintIdct()) {
                    fingerprint();
                } else {
                    //授权密码验证
                    showInputAuzPwdWindow();
                }
            }
        });
        mPromptEdittextDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog clears both the stored reason and the typed text.
                reason = "";
                mPromptEdittextDialog.setMessage("");
            }
        });
        mPromptEdittextDialog.show();
    }

    //指纹返回结果
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            if (!TextUtils.isEmpty(errString)) {
                App.showToast("" + errString);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // A failed match only shows a toast; the dialog stays open.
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
            // On success the dialog closes, and the authorization password saved through SpApi is
            // RSA-encrypted into passWord, so both verification paths send the password in the
            // same form.
            dialog.dismiss();
            App.showToast("验证成功");
            showProgress2("正在审批，请稍等");
            //验证密码
            passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
            handleApproval();
        }
    }

    @Override
    public void onBackPressed() {
        // After any successful submission, back returns RESULT_OK to the caller and finishes the
        // activity.
        if (isApproval) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Request code for the detail screen; it matches the literal 1000 used in onItemClick.
     */
    private static final int REQUSET_INFO = 1000;

    /**
     * Starts this screen with no extras; the list loads itself in onCreate.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ApprovalIncomeActivity.class);
    }
}
