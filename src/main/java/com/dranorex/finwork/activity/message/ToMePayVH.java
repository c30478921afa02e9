/*
 * Lists the user's pending payment approvals and runs batch agree or reject on the selected items.
 * Fresh data arrives through onFreshFinish, which builds a ToMeAdapter over one of three lists and
 * shows the totals. Check-all and the adapter's checkState callback keep the selection, the count
 * and amount labels, and the sliding approval bar in step. A click on agree or reject gathers a
 * bank card or a reason through dialogs or the pay-account picker, then opens the password helper,
 * whose callbacks run handleApproval to send the selected auth ids. The fields reason, mBankId,
 * isAgree and passWord carry these choices from step to step.
 */
package com.dranorex.finwork.activity.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.InputAuzPwdWindow;
import com.dranorex.finwork.activity.app.SelectPayAddrListActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.model.net.HandleProcessReq;
import com.dranorex.finwork.model.net.HandleProcessRes;
import com.dranorex.finwork.model.net.QueryDraweeRes;
import com.dranorex.finwork.model.net.WorkListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.LoginFailedDialog;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptEdittextDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 待我付款
 */
public class ToMePayVH extends ToMeGeneryVH implements View.OnClickListener, ToMeAdapter.CallBack {

    /**
     * Passed to the picker when the right button of the bank-card dialog is pressed, and matched
     * in onActivityResult to resume the agree flow.
     */
    public static final int REQUEST_CODE_PAY_ADDR = 0x834;//选择付款账号
    private CheckBox mCheckAllBtn;
    private TextView mMsgTv;
    private View mCheckAllMainV;
    /**
     * Set by the agree or reject click; handleApproval sends it as state "1" for agree and "0" for
     * reject.
     */
    private boolean isAgree;
    private InputAuzPwdWindow mInputAuzPwdWindow;

    public ToMePayVH(BaseActivity ac, String type) {
        super(ac, type);
        // Only type "0" shows the approval area with the agree and reject buttons; any other
        // value, null included, hides it.
        if (!TextUtils.equals(type, "0")) {
            mMainV.findViewById(R.id.approval_main).setVisibility(View.GONE);
        } else {
            mMainV.findViewById(R.id.approval_main).setVisibility(View.VISIBLE);
        }

        mCheckAllBtn = mMainV.findViewById(R.id.checkbox_approval_all);
        mMsgTv = mMainV.findViewById(R.id.process_msg_tv);
        approvalView = mMainV.findViewById(R.id.approval_view);
        mSizeTv = mMainV.findViewById(R.id.process_choose_count_tv);
        mMoneyTv = mMainV.findViewById(R.id.process_choose_total_tv);
        mMainV.findViewById(R.id.btn_agree).setOnClickListener(this);
        mMainV.findViewById(R.id.btn_disagree).setOnClickListener(this);

        mCheckAllMainV = mMainV.findViewById(R.id.check_all_main);
        // Check-all toggles the selection of selectable items and updates the count, the amount
        // and the approval bar in one pass.
        mCheckAllMainV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter == null) {
                    return;
                }
                // The box is flipped first, so the branch below reads the new state.
                mCheckAllBtn.setChecked(!mCheckAllBtn.isChecked());
                ArrayList<WorkListRes.WorkListSubData> subDatas = mAdapter.getSubDatas();
                if (mCheckAllBtn.isChecked()) {
                    BigDecimal totalMoney = new BigDecimal("0");
                    int count = 0;
                    for (int i = 0; i < subDatas.size(); i++) {
                        WorkListRes.WorkListSubData subData = subDatas.get(i);
                        if (subData.canAuth) {
                            // The 200 cap uses the position among all items, not among selectable
                            // ones. For example, with 250 selectable items, indexes 0 to 199 are
                            // checked and 200 to 249 are cleared, so count ends at 200.
                            if (i < 200 && !subData.isCheck) {
                                subData.isCheck = true;
                            } else if (i > 199) {
                                subData.isCheck = false;
                            }
                            if (subData.isCheck) {
                                count += 1;
                                totalMoney = totalMoney.add(new BigDecimal(subData.transAmount));
                            }
                        }
                    }


                    // Slides the approval bar in if it is hidden; the arguments (0,0,0.1f,0) take
                    // the show branch of headerAnimationTranslat.
                    if (approvalView.getVisibility() == View.GONE) {
                        headerAnimationTranslat(0, 0, 0.1f, 0);
                    }

                    // Keeps the adapter's selection count in line with check-all; checkState
                    // compares against it.
                    mAdapter.setSelectCount(count);
                    mSizeTv.setText(count + "笔");
                    mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(totalMoney) + "元");
                } else {
                    // Unchecking clears every item, including those with canAuth false.
                    mAdapter.setSelectCount(0);
                    for (int i = 0; i < subDatas.size(); i++) {
                        WorkListRes.WorkListSubData subData = subDatas.get(i);
                        subData.isCheck = false;
                    }

                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0, 0, 0, 1f);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        // Both password paths end in handleApproval, so this helper is the last step before the
        // request for both agree and reject.
        mHelper = new PasswordManageHelper(mAc);
        mHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {
            @Override
            protected void inputPassword(String passWord) {
                ToMePayVH.this.passWord = passWord;
                handleApproval();
            }

            @Override
            protected void onFingerprintSuccess() {
                //指纹支付成功
                passWord = SpApi.getAuzPwd();
                handleApproval();
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // 数据处理

    private String passWord, reason, isAutoType;
    private TextView mSizeTv;
    private TextView mMoneyTv;
    private Animation myAnimationTranslate;
    private PromptDialog mPromptDialog;
    private PromptEdittextDialog mPromptEdittextDialog;
    private View approvalView;

    /**
     * Recounted by getAuthid on each request and read when the result message is built.
     */
    private int approvalCount;//审批的总数

    private void handleApproval() {
        mAc.showProgress2(R.string.waiting);
        HandleProcessReq req = new HandleProcessReq();
        req.reason = this.reason;
        // getAuthid also recounts approvalCount. Because it runs while the request is built, the
        // count matches the ids sent.
        req.authId = getAuthid();
        req.transCode = req.authId;
        req.userId = App.getInstance().mSession.userId;
        // These flags are sent with the same fixed values for every batch.
        req.budget = "1";
        req.isWithdraw = "0";
        // mBankId is null when no card was chosen and on reject.
        req.bankId = mBankId;
        req.paymentMethod = "-100";
        req.preinstall = "0";
        req.state = isAgree ? "1" : "0";
        // Both password callbacks end here, and the value is encrypted once at this point.
        req.priPassWd = CommonUtils.encryptRSA(passWord);
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                mAc.dismissProgress();
                HandleProcessRes res = (HandleProcessRes) response;
                // On success, dataListen is told first, then the result is shown as a dialog or a
                // toast.
                if (res.isSuccess()) {
                    if (dataListen != null) {
                        dataListen.onApprovalDatas(ToMePayVH.this);
                    }
                    String msg = getApprovalMsg(approvalCount, res.prompt.size()
                            , res.refused.size(), res.noBankList.size(), res.noStarTimeList.size(), res.noEndTimeList.size(), res.errList.size());
                    // Any warning or failure opens the result dialog, and the list reloads when
                    // that dialog reports cancel. Only a fully clean batch gets a toast and an
                    // immediate reload.
                    if (res.prompt.size() > 0) {
                        showLoginFaileDialog("批量审批结果", msg, Gravity.LEFT, "确   定");
                    } else {
                        if (res.refused.size() > 0 || res.noBankList.size() > 0 || res.noStarTimeList.size() > 0 ||
                                res.noEndTimeList.size() > 0 || res.errList.size() > 0) {
                            showLoginFaileDialog("批量审批结果", msg, Gravity.LEFT, "确   定");
                        } else {
                            App.showToast("审批操作成功");
                            mAc.showLoad();
                            onRefresh();
                        }
                    }
                } else {
                    App.showToast(res.getErrMsg());
                    // This one permission error message sends the user back to login; other errors
                    // only show a toast.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Shows a one-button result dialog that cannot be closed by touching outside. An empty message
     * is replaced with a generic fallback, and the list reloads through the cancel callback.
     */
    private void showLoginFaileDialog(String title, String failMsg, int gravity, String buttonName) {
        if (TextUtils.isEmpty(failMsg)) {
            failMsg = "未知错误，请稍后再试";
        }
        LoginFailedDialog dialog = new LoginFailedDialog(mAc);
        dialog.setTitle(title);
        dialog.setLoginDesc(failMsg, ContextCompat.getColor(mAc, R.color.text_black), gravity);
        dialog.setButton(buttonName);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(new LoginFailedDialog.Callback() {
            @Override
            public void onCancel() {
                mAc.showLoad();
                onRefresh();
            }
        });
        dialog.show();
    }


    /**
     * The success count is the total minus every warning and failure. For example, 10 items with 2
     * refused and 1 prompt give "7笔成功". The message then lists each non-zero failure line and ends
     * with a question when there are warnings, or a full stop when there are none.
     */
    private String getApprovalMsg(int mSize, int prompt, int refused, int noBankList, int noStarTimeList, int noEndTimeList, int errList) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("总共" + mSize + "笔审批:\n");
        stringBuffer.append((mSize - (prompt + refused + noBankList + noStarTimeList + noEndTimeList + errList)) + "笔成功");
        if (refused > 0) {
            stringBuffer.append(",\n" + refused + "笔失败" + "(预算超限强制拒绝)");
        }
        if (noBankList > 0) {
            stringBuffer.append(",\n" + noBankList + "笔失败" + "(未选择付款银行卡)");
        }
        if (noStarTimeList > 0) {
            stringBuffer.append(",\n" + noStarTimeList + "笔授权失败" + "(阿米巴项目未开始)");
        }
        if (noEndTimeList > 0) {
            stringBuffer.append(",\n" + noEndTimeList + "笔授权失败" + "(阿米巴项目已结束)");
        }
        if (errList > 0) {
            stringBuffer.append(",\n" + errList + "笔授权失败" + "(未知错误)");
        }
        if (prompt > 0) {
            stringBuffer.append(",\n" + prompt + "笔预警(预算超限提示),是否确定要授权这" + prompt + "笔审批？\n");
        } else {
            stringBuffer.append(".\n");
        }
        return stringBuffer.toString();
    }

    /**
     * Joins the authid of every checked, selectable item with commas and counts them into
     * approvalCount. Ids a and b give "a,b"; with no selection the result is empty and the count
     * is 0.
     */
    private String getAuthid() {
        StringBuffer uuidSb = new StringBuffer();
        approvalCount = 0;
        ArrayList<WorkListRes.WorkListSubData> subDatas = mAdapter.getSubDatas();
        for (WorkListRes.WorkListSubData subData : subDatas) {
            if (subData.canAuth && subData.isCheck) {
                approvalCount++;
                // The first id goes in without a leading comma.
                if (TextUtils.isEmpty(uuidSb)) {
                    uuidSb.append(subData.authid);
                } else {
                    uuidSb.append(",").append(subData.authid);
                }
            }
        }
        return uuidSb.toString();
    }

    private String mBankId;
    private PasswordManageHelper mHelper;
    private static final int ACTION_BANK = 2000;

    /**
     * Asks whether to pay from a specific card. One answer goes straight to the password with no
     * card; the other opens the pay-account picker.
     */
    private void showDialog(String message, int action) {

        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mAc);
        }
        mPromptDialog.setLeftButton("不选银行卡");
        mPromptDialog.setRightButton("选择银行卡");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                // No card: clears the reason and bank id, then asks for the password directly.
                reason = "";
                mBankId = null;
                mHelper.show();
            }

            @Override
            public void onRightButtonClick() {
                // The picker's result comes back through onActivityResult, which stores the card
                // and opens the password helper.
                mAc.startActivityForResult(SelectPayAddrListActivity.getLaunchIntent(mAc), REQUEST_CODE_PAY_ADDR);
            }
        });
        mPromptDialog.setMessage(message, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mPromptDialog.show();
    }

    /**
     * Slides the approval bar by fractions of its own size. A positive fromY means slide in, and
     * the bar becomes visible; anything else slides it out and hides it.
     */
    private void headerAnimationTranslat(float fromX, float toX, float fromY, float toY) {
        myAnimationTranslate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        myAnimationTranslate.setDuration(1000);
        myAnimationTranslate.setInterpolator(AnimationUtils.loadInterpolator(mAc,
                android.R.anim.accelerate_decelerate_interpolator));
        approvalView.startAnimation(myAnimationTranslate);
        if (fromY > 0) {
            approvalView.setVisibility(View.VISIBLE);
        } else {
            approvalView.setVisibility(View.GONE);
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // 父类 ToMeGeneryVH



    @Override
    public void onFreshFinish(WorkListRes res, int type) {
        // The pull-to-refresh state ends even when the load failed; the views below change only on
        // success.
        mPageV.onRefreshComplete();
        if (res.isSuccess()) {
            // A new adapter replaces the old items, so the bar and the check-all box are reset to
            // the no-selection state.
            if (approvalView.getVisibility() == View.VISIBLE) {
                headerAnimationTranslat(0, 0, 0, 1);
            }
            if (mCheckAllBtn.isChecked()) {
                mCheckAllBtn.setChecked(false);
            }
            // Check-all is enabled from mCostList even when a filtered list is displayed.
            if (res.mCostList.size() == 0) {
                mCheckAllMainV.setEnabled(false);
            } else {
                mCheckAllMainV.setEnabled(true);
            }
            // isAutoType "1" shows the auto list, "2" the non-auto list, and any other value the
            // full list.
            if (TextUtils.equals("1", isAutoType)) {
                mAdapter = new ToMeAdapter(res.mCostAutoList);
            } else if (TextUtils.equals("2", isAutoType)) {
                mAdapter = new ToMeAdapter(res.mCostNoAutoList);
            } else {
                mAdapter = new ToMeAdapter(res.mCostList);
            }
            mAdapter.setCallBack(this);
            mAdapter.setType(type);
            mPageV.setAdapter(mAdapter);

            // The header totals cover every item in the adapter, not just selectable or checked
            // ones.
            int size = 0;
            BigDecimal totalMoney = new BigDecimal("0");
            for (WorkListRes.WorkListSubData sub : mAdapter.getSubDatas()) {
                size += 1;
                totalMoney = totalMoney.add(new BigDecimal(sub.transAmount));
            }


            mMsgTv.setText("总计:" + size + "笔,总额:" + FormatUtils.saveTwoDecimalPlaces(totalMoney) + "元");
        }
    }

    /**
     * isAutoType must be stored before delegating, because the two-argument version reads it to
     * pick the list.
     */
    public void onFreshFinish(WorkListRes res, int type, String isAutoType) {
        this.isAutoType = isAutoType;
        this.onFreshFinish(res, type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree://同意
                mBankId = null;
                reason = "";
                isAgree = true;
                // Users whose authtype includes "202" are first asked about a payment card; others
                // go straight to the password.
                if (CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "202")) {
                    showDialog("是否为本次批量审批选择付款卡?", ACTION_BANK);
                    return;
                }
                mHelper.show();
                break;
            case R.id.btn_disagree://不同意
                isAgree = false;
                mBankId = null;
                // Reject needs a reason, so it opens the reason dialog instead of the card dialog.
                showDialog();
                break;
        }

    }

    private void showDialog() {

        if (mPromptEdittextDialog == null) {
            mPromptEdittextDialog = new PromptEdittextDialog(mAc);
        }

        mPromptEdittextDialog.setTitle("审批意见");
        mPromptEdittextDialog.setHint("请填写审批意见");
        // The reason is limited to 300 characters, with a warning when it runs over.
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
                // An empty reason keeps the dialog at this step and opens no password prompt.
                if (TextUtils.isEmpty(mEditable)) {
                    App.showToast("请填写审批意见.");
                    return;
                }
                reason = mEditable.toString();
                mHelper.show();
            }
        });
        // Cancelling clears both the stored reason and the typed text, so the next reject starts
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

    /**
     * Called back by the adapter with one item and branches on that item's isCheck; both branches
     * recount the checked items into the labels.
     */
    @Override
    public void checkState(WorkListRes.WorkListSubData subData) {

        if (!subData.isCheck) {
            if (mCheckAllBtn.isChecked()) {
                mCheckAllBtn.setChecked(false);
            }
            // isCheckcount turns true at the first checked item and the loop stops there; it stays
            // false only if no item is checked.
            boolean isCheckcount = false;
            for (WorkListRes.WorkListSubData item : mAdapter.getSubDatas()) {
                if (!isCheckcount && !item.isCheck) {
                    isCheckcount = false;
                } else {
                    isCheckcount = true;
                }

                if (isCheckcount) {
                    break;
                }
            }
            // When no item is left checked, the visible bar slides out.
            if (!isCheckcount && approvalView.getVisibility() == View.VISIBLE) {
                headerAnimationTranslat(0, 0, 0, 1);
            }

            int size = 0;
            BigDecimal totalMoney = new BigDecimal("0");
            for (WorkListRes.WorkListSubData sub : mAdapter.getSubDatas()) {
                if (sub.isCheck) {
                    size += 1;
                    totalMoney = totalMoney.add(new BigDecimal(sub.transAmount));
                }
            }
            mSizeTv.setText(size + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(totalMoney) + "元");
        } else {
            if (approvalView.getVisibility() == View.GONE) {
                headerAnimationTranslat(0, 0, 0.1f, 0);
            }

            // Counts the selectable items for comparison with the adapter's selection count.
            int count = 0;//可以审批的总数
            for (WorkListRes.WorkListSubData subData1 : mAdapter.getSubDatas()) {
                if (subData1.canAuth) {
                    count += 1;
                }
            }
            // Check-all turns on when every selectable item is chosen, or when the selection
            // reaches the 200 cap used by check-all.
            if (mAdapter.getSelectCount() == count) {
                mCheckAllBtn.setChecked(true);
            }
            if (mAdapter.getSelectCount() == 200) {
                mCheckAllBtn.setChecked(true);
            }

            int size = 0;
            BigDecimal totalMoney = new BigDecimal("0");
            for (WorkListRes.WorkListSubData sub : mAdapter.getSubDatas()) {
                if (sub.isCheck) {
                    size += 1;
                    totalMoney = totalMoney.add(new BigDecimal(sub.transAmount));
                }
            }
            mSizeTv.setText(size + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(totalMoney) + "元");
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // 生命周期

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker does nothing; a chosen account resumes the agree flow.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PAY_ADDR) {// 付款账号返回
                // Reads the chosen account from the result_data extra and keeps its uuid as the
                // bank id for the request.
                QueryDraweeRes.List item = (QueryDraweeRes.List) data.getSerializableExtra("result_data");
                mBankId = item.uuid;
                reason = ""; // 清空审批意见
                mHelper.show();
            }
        }
    }
}
