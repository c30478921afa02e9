/*
 * Shows contracts awaiting the user's approval as a checkable list with a bottom approval bar, and
 * sends batch agree or reject requests for the checked rows. Ticking rows one at a time goes
 * through checkState, and the check-all area ticks up to 200 at once; both slide the bar in and
 * keep the count and money labels current. Agree goes straight to the password helper, while
 * reject first asks for a reason. The helper's password or fingerprint callback runs
 * handleApproval, whose success dialog reloads through onRefresh, after which onFreshFinish
 * rebuilds the adapter and clears the selection.
 */
package com.dranorex.finwork.activity.message;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.model.net.ContractApprovalReq;
import com.dranorex.finwork.model.net.ContractApprovalRes;
import com.dranorex.finwork.model.net.WorkListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptEdittextDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ToMeContractVH extends ToMeGeneryVH implements View.OnClickListener, ToMeAdapter.CallBack {

    private PtrPageListView mListView;
    private Animation myAnimationTranslate;
    private CheckBox mCheckAllBtn;
    private TextView mMsgTv;
    private TextView mSizeTv;
    private TextView mMoneyTv;
    /**
     * Bottom approval bar. In this class its visibility changes only inside
     * headerAnimationTranslat, and every caller reads it to decide whether to slide the bar in or
     * out.
     */
    private View approvalView;
    private View mCheckAllMainV;

    public ToMeContractVH(BaseActivity ac, String type) {
        super(ac, type);
        // Only type "0" shows the approval controls; any other type hides the whole area, so
        // check-all, agree and reject can't be used there.
        if (!TextUtils.equals(type, "0")) {
            mMainV.findViewById(R.id.approval_main).setVisibility(View.GONE);
        } else {
            mMainV.findViewById(R.id.approval_main).setVisibility(View.VISIBLE);
        }
        mCheckAllBtn = (CheckBox) mMainV.findViewById(R.id.checkbox_approval_all);
        mMsgTv = (TextView) mMainV.findViewById(R.id.process_msg_tv);
        approvalView = mMainV.findViewById(R.id.approval_view);
        mSizeTv = (TextView) mMainV.findViewById(R.id.process_choose_count_tv);
        mMoneyTv = (TextView) mMainV.findViewById(R.id.process_choose_total_tv);
        mMainV.findViewById(R.id.btn_agree).setOnClickListener(this);
        mMainV.findViewById(R.id.btn_disagree).setOnClickListener(this);
        mMainV.findViewById(R.id.btn_agree).setOnClickListener(this);
        mMainV.findViewById(R.id.btn_disagree).setOnClickListener(this);
        mCheckAllMainV = mMainV.findViewById(R.id.check_all_main);
        // Flips the check-all box by hand, then applies its new state to every row of the current
        // adapter.
        mCheckAllMainV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No adapter exists until the first successful load, so a click before that is
                // ignored.
                if (mAdapter == null) {
                    return;
                }
                mCheckAllBtn.setChecked(!mCheckAllBtn.isChecked());
                ArrayList<WorkListRes.WorkListSubData> subDatas = mAdapter.getSubDatas();
                // Checks rows 0 to 199 and clears every row after that, counting and summing in
                // the same pass; for example 250 rows give 200 checked, 50 unchecked and a count
                // of 200. Each amount is parsed as a BigDecimal, so it has to be a numeric string.
                if (mCheckAllBtn.isChecked()) {
                    int count = 0;
                    BigDecimal decimal = new BigDecimal("0");
                    for (int i = 0; i < subDatas.size(); i++) {
                        WorkListRes.WorkListSubData workListSubData = subDatas.get(i);
                        if (i < 200) {//最多选中200笔
                            if (!workListSubData.isCheck) {
                                workListSubData.isCheck = true;
                            }
                        } else if (i > 199) {
                            workListSubData.isCheck = false;//大于200条，取消选中
                        }
                        if (workListSubData.isCheck) {
                            count++;
                            decimal = decimal.add(new BigDecimal(workListSubData.amount));
                        }
                    }
                    // Slides the bar in only if it is hidden; a fromYDelta of 0.1 is what
                    // headerAnimationTranslat reads as a show.
                    if (approvalView.getVisibility() == View.GONE) {
                        headerAnimationTranslat(0f, 0f, 0.1f, 0f);
                    }
                    // checkState later compares this stored select count with the row count and
                    // with the 200 cap.
                    mAdapter.setSelectCount(count);
                    mSizeTv.setText(count + "笔");
                    mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(decimal) + "元");
                } else {
                    // Unchecking clears every row, not just the first 200, and hides the bar; the
                    // count and money labels are not rewritten on this path.
                    mAdapter.setSelectCount(0);
                    for (int i = 0; i < subDatas.size(); i++) {
                        WorkListRes.WorkListSubData workListSubData = subDatas.get(i);
                        workListSubData.isCheck = false;
                    }
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0f, 0f, 0f, 1f);
                    }
                }
                // Redraws so each row's checkbox matches the changed isCheck flags.
                mAdapter.notifyDataSetChanged();
            }
        });
        // Both callbacks store the secret in passWord before handleApproval reads it; a
        // fingerprint success substitutes the authorization password kept by SpApi.
        mHelper = new PasswordManageHelper(mAc);
        mHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {

            @Override
            protected void inputPassword(String password) {
                passWord = password;
                handleApproval();
            }

            @Override
            protected void onFingerprintSuccess() {
                passWord = SpApi.getAuzPwd();
                handleApproval();
            }
        });
    }

    /**
     * reason, isAgree and passWord carry the user's choice from onClick and the dialogs into
     * handleApproval; an agree always sends an empty reason.
     */
    private String reason;
    private boolean isAgree;

    private PasswordManageHelper mHelper;
    private String passWord;

    /**
     * Builds the batch from whichever rows are checked when the password callback arrives. A
     * status of "1" means agree and "2" means reject.
     */
    private void handleApproval() {
        mAc.showProgress2(R.string.waiting);
        ContractApprovalReq req = new ContractApprovalReq();
        ArrayList<WorkListRes.WorkListSubData> subDatas = mAdapter.getSubDatas();
        for (WorkListRes.WorkListSubData workListSubData : subDatas) {
            if (workListSubData.isCheck) {
                req.confirmContractIds.add(workListSubData.id);
            }
        }
        // The typed password goes through CommonUtils.encryptRSA before it is placed in the
        // request.
        req.priPassWd = CommonUtils.encryptRSA(passWord);
        req.reason = reason;
        req.status = isAgree ? "1" : "2";
        // The request is tied to the activity's destroy model and uses the 60-second variant of
        // the general call.
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                mAc.dismissProgress();
                ContractApprovalRes res = (ContractApprovalRes) response;
                // Success can still be partial: each errList entry is one contract that failed,
                // and the message appends that count, so 3 entries add ",有3笔…失败".
                if (res.isSuccess()) {
                    // The listener is told about this holder before the result dialog appears.
                    if (dataListen != null) {
                        dataListen.onApprovalDatas(ToMeContractVH.this);
                    }
                    String msg = "合同" + (isAgree ? "授权" : "驳回") + "成功";
                    if (res.errList.size() > 0) {
                        msg = "合同" + (isAgree ? "授权" : "驳回") + "成功" + ",有" + res.errList.size() + "笔" + (!isAgree ? "驳回" : "授权") + "失败";
                    }
                    showDialog(msg);
                } else {//操作失败
                    App.showToast(res.getErrMsg());
                    // This fixed no-permission message from the server sends the user back to
                    // login.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {//无此权限，重新登录
                        CommonUtils.doLogin();
                    }
                }
            }

        });
    }

    private PromptDialog mPromptDialog;

    /**
     * Result dialog created once and reused, with only its message changing. Confirming it clears
     * check-all, hides the bar, shows the loading view and reloads the list.
     */
    private void showDialog(String msg) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mAc);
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
                    mAc.showLoad();
                    onRefresh();
                }

                @Override
                public void onLeftButtonClick() {

                }
            });
        }
        mPromptDialog.setMessage(msg);
        mPromptDialog.show();
    }

    private PromptEdittextDialog mPromptEdittextDialog;

    /**
     * Slides approvalView vertically by fractions of the parent's size over one second. The
     * fromYDelta decides the end state: above 0 shows the bar (0.1 to 0 slides it up into place),
     * otherwise it hides it (0 to 1 slides it down one full parent height). Visibility is set
     * right after the animation starts.
     */
    private void headerAnimationTranslat(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        myAnimationTranslate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXDelta, Animation.RELATIVE_TO_PARENT, toXDelta,
                Animation.RELATIVE_TO_PARENT, fromYDelta, Animation.RELATIVE_TO_PARENT, toYDelta);//平移动画
        myAnimationTranslate.setDuration(1000L);
        myAnimationTranslate.setInterpolator(AnimationUtils.loadInterpolator(mAc, android.R.anim.accelerate_decelerate_interpolator));
        approvalView.startAnimation(myAnimationTranslate);
        if (fromYDelta > 0f) {
            approvalView.setVisibility(View.VISIBLE);
        } else {
            approvalView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the base version, builds the adapter from mContractList and registers this class as
     * its CallBack, so row toggles reach checkState.
     */
    @Override
    public void onFreshFinish(WorkListRes others, int type) {
        mPageV.onRefreshComplete();
        if (others.isSuccess()) {
            // A reload drops any earlier selection, so the bar and the check-all box are reset
            // before the new adapter replaces the rows.
            if (approvalView.getVisibility() == View.VISIBLE) {
                headerAnimationTranslat(0f, 0f, 0f, 1f);
            }
            if (mCheckAllBtn.isChecked()) {
                mCheckAllBtn.setChecked(false);
            }
            // With no contracts the check-all area is disabled, so its handler never runs on an
            // empty list.
            if (others.mContractList.size() == 0) {
                mCheckAllMainV.setEnabled(false);
            } else {
                mCheckAllMainV.setEnabled(true);
            }
            mAdapter = new ToMeAdapter(others.mContractList);
            mAdapter.setCallBack(this);
            mAdapter.setType(type);
            mPageV.setAdapter(mAdapter);
            // The header line counts and sums every row whether checked or not; amounts 10 and 2.5
            // give a count of 2 and a total of 12.5 before formatting.
            int i = 0;
            BigDecimal decimal = new BigDecimal("0");
            ArrayList<WorkListRes.WorkListSubData> checks = mAdapter.getSubDatas();
            for (WorkListRes.WorkListSubData workListSubData : checks) {
                i++;
                decimal = decimal.add(new BigDecimal(workListSubData.amount));
            }
            mMsgTv.setText("总计:" + i + "笔,总额:" + FormatUtils.saveTwoDecimalPlaces(decimal) + "元");
        }
    }

    /**
     * Agree clears any earlier reason and goes straight to password entry; reject sets isAgree to
     * false and asks for a reason first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree:
                reason = "";
                isAgree = true;
                mHelper.show();
                break;
            case R.id.btn_disagree:
                isAgree = false;
                showDialog();
                break;
        }
    }

    /**
     * Reason dialog created once but reconfigured on every call, with input limited to 300
     * characters. Confirm moves on to password entry only when text was typed; empty input shows a
     * toast and keeps the dialog's flow here.
     */
    private void showDialog() {
        if (mPromptEdittextDialog == null) {
            mPromptEdittextDialog = new PromptEdittextDialog(mAc);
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
                mHelper.show();
            }
        });
        // Dismissing the dialog clears both the stored reason and the typed text, so the next
        // reject starts empty.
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
     * Adapter callback for a toggled row; bean.isCheck picks the branch, and both branches recount
     * the checked rows and their total from scratch.
     */
    @Override
    public void checkState(WorkListRes.WorkListSubData bean) {
        int count;
        if (!bean.isCheck) {
            if (mCheckAllBtn.isChecked()) {
                mCheckAllBtn.setChecked(false);
            }
            // Looks for any row still checked and stops at the first one; if none is found and the
            // bar is showing, it slides out.
            boolean isShow = false;
            for (WorkListRes.WorkListSubData workListSubData : mAdapter.getSubDatas()) {
                if (isShow || workListSubData.isCheck) {
                    isShow = true;
                } else {
                    isShow = false;
                }
                if (isShow) {
                    break;
                }
            }
            if (!isShow) {
                if (approvalView.getVisibility() == View.VISIBLE) {
                    headerAnimationTranslat(0f, 0f, 0f, 1f);
                }
            }
            count = 0;
            BigDecimal decimal = new BigDecimal("0");
            for (WorkListRes.WorkListSubData workListSubData : mAdapter.getSubDatas()) {
                if (workListSubData.isCheck) {
                    count++;
                    decimal = decimal.add(new BigDecimal(workListSubData.amount));
                }
            }

            mSizeTv.setText(count + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(decimal) + "元");
            return;
        }
        // A checked row shows the bar if it is hidden, and ticks check-all once every row or the
        // 200-row cap is selected.
        if (approvalView.getVisibility() == View.GONE) {
            headerAnimationTranslat(0f, 0f, 0.1f, 0f);

        }
        if (mAdapter.getSelectCount() == mAdapter.getCount()) {//全部选中
            mCheckAllBtn.setChecked(true);
        }
        if (mAdapter.getSelectCount() == 200) {
            mCheckAllBtn.setChecked(true);
        }
        count = 0;
        BigDecimal decimal = new BigDecimal("0");
        for (WorkListRes.WorkListSubData workListSubData : mAdapter.getSubDatas()) {
            if (workListSubData.isCheck) {
                count++;
                decimal = decimal.add(new BigDecimal(workListSubData.amount));
            }
        }
        mSizeTv.setText(count + "笔");
        mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(decimal) + "元");
    }
}
