/*
 * Runs the "approve payables assigned to me" tab. It shows a list of payable items and lets the
 * user tick up to 200 of them, either one row at a time through the adapter's checkState callback
 * or with the select-all row. A bottom bar shows the ticked count and summed amount, and it slides
 * in and out. Agree goes straight to the password helper, while reject first asks for a reason in
 * an edit dialog. The password or fingerprint callback then calls handleApproval. The fields
 * isAgree, reason and passWord carry state across these dialogs, so each must be set before the
 * helper is shown. A successful result opens a prompt whose confirm button resets the selection
 * and reloads the list.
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
import com.dranorex.finwork.model.net.ShouldPayApprovalReq;
import com.dranorex.finwork.model.net.ShouldPayApprovalRes;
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

/**
 * Describe:应付审批(我审批的)viewholder
 */

public class ToMeShouldPayVH extends ToMeGeneryVH implements View.OnClickListener, ToMeAdapter.CallBack {
    private PtrPageListView mListView;
    private PromptDialog mPromptDialog;
    private PromptEdittextDialog mPromptEdittextDialog;
    private TextView mMsgTv;
    private CheckBox mCheckAllBtn;
    private View mCheckAllMainV;

    private Animation myAnimationTranslate;
    private TextView mSizeTv, mMoneyTv;//底部区域
    private View approvalView;
    private PasswordManageHelper mHelper;
    private String passWord, reason;
    private boolean isAgree;

    /**
     * The approval panel (select-all row and buttons) is shown only when type is "0"; any other
     * type hides it, though its views are still looked up and wired.
     */
    public ToMeShouldPayVH(BaseActivity ac, String type) {
        super(ac, type);


        //全选
        if (!TextUtils.equals(type, "0")) {
            mMainV.findViewById(R.id.approval_main).setVisibility(View.GONE);
        } else {
            mMainV.findViewById(R.id.approval_main).setVisibility(View.VISIBLE);
        }
        mCheckAllBtn = mMainV.findViewById(R.id.checkbox_approval_all);
        mMsgTv = ((TextView) mMainV.findViewById(R.id.process_msg_tv));
        approvalView = mMainV.findViewById(R.id.approval_view);
        mSizeTv = ((TextView) mMainV.findViewById(R.id.process_choose_count_tv));
        mMoneyTv = ((TextView) mMainV.findViewById(R.id.process_choose_total_tv));
        mMainV.findViewById(R.id.btn_agree).setOnClickListener(this);
        mMainV.findViewById(R.id.btn_disagree).setOnClickListener(this);
        mMainV.findViewById(R.id.btn_agree).setOnClickListener(this);
        mMainV.findViewById(R.id.btn_disagree).setOnClickListener(this);
        mCheckAllMainV = mMainV.findViewById(R.id.check_all_main);
        // Tapping the row, not the checkbox itself, toggles the box, so the new state is read
        // right after flipping it.
        mCheckAllMainV.setOnClickListener(new View.OnClickListener() { //全选
            @Override
            public void onClick(View v) {
                // mAdapter stays null until the first successful onFreshFinish, so taps before any
                // data loads do nothing.
                if (mAdapter == null) return;// 没数据时,不允许全选
                mCheckAllBtn.setChecked(!mCheckAllBtn.isChecked());
                ArrayList<WorkListRes.WorkListSubData> subDatas = mAdapter.getSubDatas();
                // Select-all caps at 200 by index: with 250 rows, j 0..199 are ticked and j
                // 200..249 are cleared even if ticked before, giving a count of 200. The count and
                // money are rebuilt from the flags in the same pass.
                if (mCheckAllBtn.isChecked()) {// 全选, 最多200条
                    BigDecimal money = new BigDecimal("0");// 累计选中金额
                    int errorSelect=0;//选中笔数
                    for (int j = 0; j < subDatas.size(); j++) {//正向累加序号
                        WorkListRes.WorkListSubData temp = subDatas.get(j);
                        if (j < 200) {
                            if (!temp.isCheck) {
                                temp.isCheck = true;
                            }
                        } else if (j > 199) {
                            temp.isCheck = false;
                        }
                        if (temp.isCheck) {
                            errorSelect+=1;
                            // Each amount is parsed with new BigDecimal(String), so a value that
                            // is not a plain number throws NumberFormatException here.
                            money = money.add(new BigDecimal(temp.amount));
                        }
                    }
                    // Slides the bar in from 10% of the parent height below only if it is hidden,
                    // so repeated select-all taps don't replay the animation.
                    if (approvalView.getVisibility() == View.GONE) headerAnimationTranslat(0, 0, 0.1f, 0);
                    // Keeps the adapter's selection count in step; checkState compares it with
                    // getCount and 200.
                    mAdapter.setSelectCount(errorSelect);
                    mSizeTv.setText(errorSelect + "笔");
                    mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(money) + "元");
                } else {//全不选
                    // Unselect-all zeroes the count, clears every flag and slides the bar out if
                    // it is showing.
                    mAdapter.setSelectCount(0);
                    int i = 0;
                    while (i < subDatas.size()) {
                        subDatas.get(i).isCheck = false;
                        i++;
                    }
                    if (approvalView.getVisibility() == View.VISIBLE)
                        headerAnimationTranslat(0, 0, 0, 1);
                }
                // Redraws every row so their checkboxes match the changed flags.
                mAdapter.notifyDataSetChanged();
            }
        });

        //下方弹框
        mHelper = new PasswordManageHelper(mAc);
        // Both paths end in handleApproval with passWord set; the fingerprint path uses the
        // password kept by SpApi.getAuzPwd instead of typed input.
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
     * Sends one request for all ticked rows, with ids collected in list order. Status is "1" for
     * agree and "2" for reject, isWithdraw is always "0", and the password is RSA-encrypted
     * through CommonUtils.
     */
    private void handleApproval() {
        mAc.showProgress2(R.string.waiting);
        ShouldPayApprovalReq req = new ShouldPayApprovalReq();
        ArrayList<String> datas = new ArrayList<>();
        ArrayList<WorkListRes.WorkListSubData> subDatas = mAdapter.getSubDatas();
        for (WorkListRes.WorkListSubData subData : subDatas) {
            if (subData.isCheck)
                datas.add(subData.id);
        }
        req.confirmPayablesId.addAll(datas);
        req.priPassWd = CommonUtils.encryptRSA(passWord);
        req.reason = reason;
        req.status = isAgree ? "1" : "2";
        req.isWithdraw = "0";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The progress dialog is dismissed before the result is read, on success and
                // failure alike.
                mAc.dismissProgress();
                ShouldPayApprovalRes res = (ShouldPayApprovalRes) response;
                if (res.isSuccess()) {
                    // The listener is told about this holder before the result prompt appears.
                    if (dataListen != null) dataListen.onApprovalDatas(ToMeShouldPayVH.this);
                    String msg = "应付" + (isAgree ? "授权" : "驳回") + "成功";
                    // Partial failures change the message: agreeing with an errList of 2 gives
                    // "应付授权成功,有2笔授权失败".
                    if (res.errList.size() > 0) {
                        msg = "应付" + (isAgree ? "授权" : "驳回") + "成功,有" + res.errList.size()
                                + "笔" + (!isAgree ? "驳回" : "授权") + "失败";
                    }
                    showDialog(msg);
                } else {
                    App.showToast(res.getErrMsg());
                    // Only this exact server message sends the user to login; any other error just
                    // shows a toast.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Builds the dialog once with a single confirm button; later calls only swap the message.
     * Confirm clears select-all, slides the bar out, shows the loading view and reloads through
     * onRefresh.
     */
    private void showDialog(String message) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mAc);
            mPromptDialog.setOnlySureBtn(true);
            mPromptDialog.setCallback(new PromptDialog.Callback() {
                @Override
                public void onRightButtonClick() {// 给的回调
                    if (mCheckAllBtn.isChecked()) mCheckAllBtn.setChecked(false);
                    if (approvalView.getVisibility() == View.VISIBLE)
                        headerAnimationTranslat(0, 0, 0, 1);
                    mAc.showLoad();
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
     * Offsets are fractions of the parent size. Visibility is set right after the animation
     * starts: a positive y1 (entering from below) makes the bar VISIBLE, anything else makes it
     * GONE. Callers use (0,0,0.1f,0) to show the bar and (0,0,0,1) to hide it, and their
     * visibility checks rely on this.
     */
    private void headerAnimationTranslat(float x1, float x2, float y1, float y2) {
        myAnimationTranslate = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, x1,
                Animation.RELATIVE_TO_PARENT, x2,// 沿x轴
                Animation.RELATIVE_TO_PARENT, y1,// 沿y轴
                Animation.RELATIVE_TO_PARENT, y2);
        myAnimationTranslate.setDuration(1000);
        myAnimationTranslate.setInterpolator(AnimationUtils.loadInterpolator(mAc, android.R.anim.accelerate_decelerate_interpolator));
        approvalView.startAnimation(myAnimationTranslate);// 使用画面view启动动画

        if (y1 > 0) approvalView.setVisibility(View.VISIBLE);
        else approvalView.setVisibility(View.GONE);
    }


    @Override
    public void onFreshFinish(WorkListRes res, int type) {
        // The pull-to-refresh state ends whether or not the request succeeded.
        mPageV.onRefreshComplete();// 关闭集合刷新状态
        if (res.isSuccess()) {// 获取数据成功
            // A fresh list starts with nothing ticked, so the bar and select-all box are reset
            // before the adapter is replaced.
            if (approvalView.getVisibility() == View.VISIBLE)
                headerAnimationTranslat(0, 0, 0, 1);
            if (mCheckAllBtn.isChecked()) mCheckAllBtn.setChecked(false);
            // 头部区域
            if (res.mShouldPayList.size() == 0) mCheckAllMainV.setEnabled(false);
            else mCheckAllMainV.setEnabled(true);
            // 应付
            mAdapter = new ToMeAdapter(res.mShouldPayList);
            mAdapter.setCallBack(ToMeShouldPayVH.this);
            mAdapter.setType(type);
            // The new ToMeAdapter holds its own flags, so any previous selection is dropped here.
            mPageV.setAdapter(mAdapter);
            // The header sums every row, not just ticked ones: amounts 10, 20.5 and 5 give a count
            // of 3 and a total of 35.5, passed through saveTwoDecimalPlaces.
            BigDecimal money = new BigDecimal("0");
            int i = 0;
            for (WorkListRes.WorkListSubData subData : mAdapter.getSubDatas()) {
                i += 1;
                money = money.add(new BigDecimal(subData.amount));
            }
            mMsgTv.setText("总计:" + i + "笔,总额:" + FormatUtils.saveTwoDecimalPlaces(money) + "元");
        }
    }

    @Override
    public void onClick(View v) {
        // Agree clears any leftover reject reason before asking for the password. Reject asks for
        // a reason first, and the password helper opens only after one is entered.
        int id = v.getId();
        if (id == R.id.btn_agree) {//同意
            reason = "";
            isAgree = true;
            mHelper.show();
        } else if (id == R.id.btn_disagree) {//驳回
            isAgree = false;
            showDialog();
        }
    }

    /**
     * Reconfigures the reason dialog on every call, capping input at 300 characters. An empty
     * entry only shows a toast and returns, so the dialog flow goes no further. Cancel or back
     * clears both reason and the typed text.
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
        mPromptEdittextDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                reason = "";
                mPromptEdittextDialog.setMessage("");
            }
        });
        mPromptEdittextDialog.show();
    }

    // 选择 时才会 执行
    @Override
    public void checkState(WorkListRes.WorkListSubData subData) {//计算选中的汇总（总额）
        if (!subData.isCheck) {// 未选中 动画才会消失
            if (mCheckAllBtn.isChecked()) mCheckAllBtn.setChecked(false);
            boolean isChecked = false;
            // Stops at the first ticked row; only whether any row is ticked matters here.
            for (WorkListRes.WorkListSubData a : mAdapter.getSubDatas()) {
                isChecked = isChecked || a.isCheck;
                if (isChecked) break;
            }
            if (!isChecked && approvalView.getVisibility() == View.VISIBLE)
                headerAnimationTranslat(0, 0, 0, 1);

            BigDecimal money = new BigDecimal("0");
            int errorSelect=0;//选中笔数
            for (WorkListRes.WorkListSubData a : mAdapter.getSubDatas()) {
                if (a.isCheck) {
                    errorSelect+=1;
                    money = money.add(new BigDecimal(a.amount));
                }
            }
            mSizeTv.setText(errorSelect + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(money) + "元");
        } else {// 选中
            // The first ticked row brings the bar in; later ticks find it visible and skip the
            // animation.
            if (approvalView.getVisibility() == View.GONE) {
                headerAnimationTranslat(0, 0, 0.1f, 0);
            }
            // Select-all turns on when every row is ticked or when the adapter's count reaches the
            // 200 cap, whichever comes first.
            if (mAdapter.getSelectCount() == mAdapter.getCount()) {
                mCheckAllBtn.setChecked(true);// 全选, 最多200条
            }
            if (mAdapter.getSelectCount() == 200) {//选到200条时自动勾选全选
                mCheckAllBtn.setChecked(true);// 全选, 最多200条
            }

            // 计算选中的数量和金额
            BigDecimal money = new BigDecimal("0");
            int errorSelect=0;//选中笔数
            for (WorkListRes.WorkListSubData a : mAdapter.getSubDatas()) {
                if (a.isCheck) {
                    errorSelect += 1;
                    money = money.add(new BigDecimal(a.amount));
                }
            }
            mSizeTv.setText(errorSelect + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(money) + "元");
        }
    }
}
