/*
 * Drives the receivable approval tab: it shows fetched receivable rows, lets the user tick up to
 * 200 of them, and sends an agree or reject request for the ticked ones. Ticks change through the
 * check-all row or the adapter's checkState callback, and both recount the selection and slide the
 * approval bar in or out. Agree goes straight to the password helper, while reject first collects
 * a reason in a text dialog. The helper's callback calls handleApproval, which reads the isAgree,
 * reason and passWord values set earlier, and the success dialog's OK button triggers a fresh
 * reload.
 */
package com.dranorex.finwork.activity.message;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.model.net.ShouldIncomeApprovalReq;
import com.dranorex.finwork.model.net.ShouldIncomeApprovalRes;
import com.dranorex.finwork.model.net.WorkListRes;
import com.dranorex.finwork.model.net.WorkListRes.WorkListSubData;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptEdittextDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ToMeShouldIcVH extends ToMeGeneryVH implements View.OnClickListener, ToMeAdapter.CallBack {
    /**
     * Bar that slides in while at least one row is ticked; its visibility is checked before each
     * slide so it is not animated in or out twice.
     */
    private View approvalView;
    private TextView mSizeTv;
    private TextView mMoneyTv;
    private CheckBox mCheckAllBtn;
    private View mCheckAllMainV;
    private Animation myAnimationTranslate;
    private PtrPageListView mListView;
    private PromptDialog mPromptDialog;
    /**
     * Plain password from the helper callback; it is encrypted only when handleApproval builds the
     * request.
     */
    private String passWord;
    private PasswordManageHelper mHelper;
    private PromptEdittextDialog mPromptEdittextDialog;
    /**
     * Rejection reason; it is set to empty for agree and cleared when the reason dialog is
     * cancelled or its left button is pressed.
     */
    private String reason;
    /**
     * Set by onClick before the password prompt and read by handleApproval, both for the status
     * code and for the result message.
     */
    private boolean isAgree;
    private TextView mMsgTv;

    public ToMeShouldIcVH(BaseActivity ac, String type) {
        super(ac, type);
        // The approval controls are shown only for type "0"; every other type hides them.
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
        mCheckAllMainV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter stays null until the first successful onFreshFinish, so taps before
                // then do nothing.
                if (mAdapter == null) {
                    return;
                }
                // The box is toggled first, so the branch below follows the new state.
                mCheckAllBtn.setChecked(!mCheckAllBtn.isChecked());
                ArrayList<WorkListSubData> subDatas = mAdapter.getSubDatas();
                if (mCheckAllBtn.isChecked()) {
                    BigDecimal countmoney1 = new BigDecimal("0");
                    int size = 0;
                    // 全选最多选中前200笔
                    for (int i = 0; i < subDatas.size(); i++) {
                        WorkListSubData data = subDatas.get(i);
                        // Rows 0 to 199 are ticked and rows from index 200 are cleared; with 250
                        // rows, 200 end up ticked and the label reads 200笔.
                        if (i < 200 && !data.isCheck) {
                            data.isCheck = true;
                        } else if (i > 199) {
                            data.isCheck = false;
                        }
                        // Only ticked rows go into the count and total. Rows that were already
                        // ticked below index 200 are counted as well.
                        if (data.isCheck) {
                            size++;
                            countmoney1 = countmoney1.add(new BigDecimal(data.amount));
                        }
                    }
                    if (approvalView.getVisibility() == View.GONE) {
                        // fromY of 0.1 is above zero, so the bar is made visible while it slides
                        // up into place.
                        headerAnimationTranslat(0, 0, 100 / 1000f, 0);
                    }
                    // The adapter's select count is what checkState later compares with the row
                    // count and the 200 cap.
                    mAdapter.setSelectCount(size);
                    mSizeTv.setText(size + "笔");
                    mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(countmoney1) + "元");
                } else {
                    mAdapter.setSelectCount(0);
                    for (int i = 0; i < subDatas.size(); i++) {
                        WorkListSubData data = subDatas.get(i);
                        data.isCheck = false;
                    }
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        // Slides the bar down by a full parent height and hides it.
                        headerAnimationTranslat(0, 0, 0, 1);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mHelper = new PasswordManageHelper(mAc);
        mHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {

            @Override
            protected void inputPassword(String password) {
                passWord = password;
                handleApproval();
            }

            @Override
            protected void onFingerprintSuccess() {
                // Stores the saved password as is; handleApproval encrypts passWord before sending.
                passWord = SpApi.getAuzPwd();
                handleApproval();
            }

        });
    }

    /**
     * 审批数据请求
     */
    private void handleApproval() {
        // The progress indicator stays up until the request with a 60-second limit completes.
        mAc.showProgress2(R.string.waiting);
        ShouldIncomeApprovalReq req = new ShouldIncomeApprovalReq();
        ArrayList<WorkListSubData> mListSubDatas = mAdapter.getSubDatas();
        for (WorkListSubData subData : mListSubDatas) {
            if (subData.isCheck) {
                req.confirmReceivableIds.add(subData.id);
            }
        }
        req.priPassWd = CommonUtils.encryptRSA(passWord);
        req.reason = reason;
        // Status "1" means agree and "2" means reject.
        req.status = isAgree ? "1" : "2";
        req.isWithdraw = "0";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                mAc.dismissProgress();
                ShouldIncomeApprovalRes res = (ShouldIncomeApprovalRes) response;
                if (res.isSuccess()) {
                    // The listener is told before the result dialog is shown.
                    if (dataListen != null) {
                        dataListen.onApprovalDatas(ToMeShouldIcVH.this);
                    }
                    String msg = "应收" + (isAgree ? "授权" : "驳回") + "成功";
                    // For example, agreeing where three rows fail gives 应收授权成功,有3笔授权失败.
                    if (res.errList.size() > 0) {
                        msg = "应收" + (isAgree ? "授权" : "驳回") + "成功" + "," + "有" + res.errList.size() + "笔" + (isAgree ? "授权" : "驳回") + "失败";
                    }
                    showDialog(msg);
                } else {
                    App.showToast(res.getErrMsg());
                    // This exact server message is treated as a lost permission and sends the user
                    // to log in again.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * 显示dialog
     */
    private void showDialog(String msg) {
        // The result dialog is built once and reused, and only its message changes between uses.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mAc);
            mPromptDialog.setOnlySureBtn(true);
            mPromptDialog.setCallback(new PromptDialog.Callback() {

                @Override
                public void onRightButtonClick() {
                    // OK clears the check-all box, hides the bar, shows loading and reloads
                    // through the inherited onRefresh.
                    if (mCheckAllBtn.isChecked()) {
                        mCheckAllBtn.setChecked(false);
                    }
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0, 0, 0, 1);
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

    /**
     * 审批动画
     */
    private void headerAnimationTranslat(float fromX, float toX, float fromY, float toY) {
        // Offsets are fractions of the parent's size; for example, 0.1 to 0 starts a tenth of the
        // parent's height below the bar's place and ends on it, over one second.
        myAnimationTranslate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT,
                fromY, Animation.RELATIVE_TO_PARENT, toY);
        myAnimationTranslate.setDuration(1000);
        Interpolator accInter = AnimationUtils.loadInterpolator(mAc, android.R.anim.accelerate_decelerate_interpolator);
        myAnimationTranslate.setInterpolator(accInter);
        approvalView.startAnimation(myAnimationTranslate);
        // Visibility is set at once, not when the animation ends: a positive fromY means slide in
        // and show, and any other value means hide.
        if (fromY > 0) {
            approvalView.setVisibility(View.VISIBLE);
        } else {
            approvalView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFreshFinish(WorkListRes res, int type) {
        // The pull-to-refresh spinner stops whether or not the request succeeded.
        mPageV.onRefreshComplete();
        if (res.isSuccess()) {
            if (approvalView.getVisibility() == View.VISIBLE) {
                headerAnimationTranslat(0, 0, 0, 1);
            }
            if (mCheckAllBtn.isChecked()) {
                mCheckAllBtn.setChecked(false);
            }
            if (res.mShouldIcList.size() == 0) {
                // With no rows, the check-all row is disabled.
                mCheckAllMainV.setEnabled(false);
            } else {
                mCheckAllMainV.setEnabled(true);
            }
            // A new adapter is built on each successful refresh, so ticks held by the old adapter
            // are dropped along with it.
            mAdapter = new ToMeAdapter(res.mShouldIcList);
            mAdapter.setCallBack(this);
            mAdapter.setType(type);
            mPageV.setAdapter(mAdapter);
            BigDecimal countmoney = new BigDecimal("0");
            int count = 0;
            ArrayList<WorkListSubData> allData = mAdapter.getSubDatas();
            // Unlike the selection labels, this summary covers every row, ticked or not.
            for (WorkListSubData data : allData) {
                count++;
                countmoney = countmoney.add(new BigDecimal(data.amount));
            }
            mMsgTv.setText("总计:" + count + "笔,总额:" + FormatUtils.saveTwoDecimalPlaces(countmoney) + "元");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree:
                // Agree clears any reason left over from an earlier reject.
                reason = "";
                isAgree = true;
                mHelper.show();
                break;
            case R.id.btn_disagree:
                isAgree = false;
                // The showDialog overload without an argument opens the reason dialog, not the
                // result dialog.
                showDialog();
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        // The dialog instance is reused, but its texts, limits and callbacks are applied again
        // every time.
        if (mPromptEdittextDialog == null) {
            mPromptEdittextDialog = new PromptEdittextDialog(mAc);
        }
        mPromptEdittextDialog.setTitle("审批意见");
        mPromptEdittextDialog.setHint("请填写审批意见");
        // The reason is limited to 300 characters.
        mPromptEdittextDialog.setEditTextListen("审批意见填写过长.", 300);
        mPromptEdittextDialog.setTips(0, 300);
        mPromptEdittextDialog.setCompleteTips("请填写审批意见.", true);
        mPromptEdittextDialog.setLeftButton("取消");
        mPromptEdittextDialog.setRightButton("确定");
        mPromptEdittextDialog.setCallback(new PromptEdittextDialog.Callback() {

            @Override
            public void onRightButtonClick(Editable mEditable) {
                // An empty reason shows a toast and stops before the password prompt.
                if (TextUtils.isEmpty(mEditable)) {
                    App.showToast("请填写审批意见.");
                    return;
                }
                reason = mEditable.toString();
                mHelper.show();
            }

            @Override
            public void onLeftButtonClick() {
                reason = "";
            }
        });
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
    public void checkState(WorkListSubData subData) {
        // The false branch means this row was just unticked.
        if (!subData.isCheck) {
            if (mCheckAllBtn.isChecked()) {
                mCheckAllBtn.setChecked(false);
            }
            boolean isCheckAll = false;
            for (WorkListSubData data : mAdapter.getSubDatas()) {
                // isCheckAll turns true at the first ticked row and the loop stops there, so it
                // ends up meaning that some row is still ticked.
                if (isCheckAll || data.isCheck) {
                    isCheckAll = true;
                } else {
                    isCheckAll = false;
                }
                if (isCheckAll) {
                    break;
                }
            }
            // When no row is left ticked, the bar slides away.
            if (!isCheckAll) {
                if (approvalView.getVisibility() == View.VISIBLE) {
                    headerAnimationTranslat(0, 0, 0, 1);
                }
            }
            BigDecimal countmoney = new BigDecimal("0");
            int size = 0;
            // The count and total are rebuilt from scratch rather than adjusted by the one changed
            // row.
            for (WorkListSubData data : mAdapter.getSubDatas()) {
                if (data.isCheck) {
                    size++;
                    countmoney = countmoney.add(new BigDecimal(data.amount));
                }
            }
            mSizeTv.setText(size + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(countmoney) + "元");
        } else {
            // The first tick brings the bar in.
            if (approvalView.getVisibility() == View.GONE) {
                headerAnimationTranslat(0, 0, 100 / 1000f, 0);
            }
            // The check-all box turns on when every row is ticked or when the selection reaches
            // the 200 cap; for example, 300 rows with 200 ticked.
            if (mAdapter.getSelectCount() == mAdapter.getCount()) {
                mCheckAllBtn.setChecked(true);
            }
            if (mAdapter.getSelectCount() == 200) {
                mCheckAllBtn.setChecked(true);
            }
            BigDecimal countmoney = new BigDecimal("0");
            int size = 0;
            for (WorkListSubData data : mAdapter.getSubDatas()) {
                if (data.isCheck) {
                    size++;
                    countmoney = countmoney.add(new BigDecimal(data.amount));
                }
            }
            mSizeTv.setText(size + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(countmoney) + "元");
        }
    }

}
