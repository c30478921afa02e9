/*
 * Handles the pending income approvals page: it builds a selectable list from the refresh result,
 * tracks which rows are checked along with their count and summed amount, and slides an approval
 * bar in or out as the selection becomes non-empty or empty. Agree goes straight to password
 * entry, while reject first asks for a written opinion. Either password path then sends the
 * checked ids in one request. The fields isAgree and reason carry the user's choice from the
 * buttons to the request, and passWord is set just before the request is built. A successful
 * result shows a dialog whose button clears the selection and reloads the list.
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
import com.dranorex.finwork.model.net.NewIncomeApprovalReq;
import com.dranorex.finwork.model.net.NewIncomeApprovalRes;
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
 * 待处理 审批 收入处理
 */

public class ToMeIncomeVH extends ToMeGeneryVH implements View.OnClickListener,ToMeAdapter.CallBack{

    //整体
    private View mCheckAllMainV;
    //全部审批处理中布局
    private View approvalView;//全部审批处理中布局
    private CheckBox mCheckAllBtn;//全选
    private TextView mMsgTv;//总计消息：
    private TextView mSizeTv;//选中个数
    private TextView mMoneyTv;//选中金额
    //列表
    private PtrPageListView mListView;

    /**
     * Both dialogs are created on first use and reused afterwards.
     */
    private PromptDialog mPromptDialog;
    private PromptEdittextDialog mPromptEdittextDialog;

    private Animation myAnimationTranslate;//动画

    /**
     * Set by the agree or reject button before the password prompt; handleApproval maps true to
     * status "1" and false to "2".
     */
    private boolean isAgree;//是否同意
    /**
     * Empty for agree. For reject it holds the non-empty text from the opinion dialog, and it is
     * cleared again when that dialog is cancelled or closed with the left button.
     */
    private String reason;//原因

    private PasswordManageHelper mHelper;
    /**
     * Filled by either password callback immediately before handleApproval encrypts it.
     */
    private String passWord;

    public ToMeIncomeVH(BaseActivity ac, String type) {
       super(ac,type);

        // Only type "0" shows the approval section; any other type hides it.
        if (!TextUtils.equals(type, "0")) {
            mMainV.findViewById(R.id.approval_main).setVisibility(View.GONE);
        } else {
            mMainV.findViewById(R.id.approval_main).setVisibility(View.VISIBLE);
        }

        mCheckAllBtn = (CheckBox) mMainV.findViewById(R.id.checkbox_approval_all);
        mMsgTv = (TextView) mMainV.findViewById(R.id.process_msg_tv);

        approvalView =  mMainV.findViewById(R.id.approval_view);
        mSizeTv = (TextView) mMainV.findViewById(R.id.process_choose_count_tv);
        mMoneyTv = (TextView) mMainV.findViewById(R.id.process_choose_total_tv);


        mMainV.findViewById(R.id.btn_agree).setOnClickListener(this);
        mMainV.findViewById(R.id.btn_disagree).setOnClickListener(this);

        mMainV.findViewById(R.id.btn_agree).setOnClickListener(this);
        mMainV.findViewById(R.id.btn_disagree).setOnClickListener(this);

        mCheckAllMainV =  mMainV.findViewById(R.id.check_all_main);
        // The row, not the box, takes the tap and flips the box's state; the new state then
        // decides whether to select or clear.
        mCheckAllMainV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No adapter exists until the first successful refresh, so taps before that do
                // nothing.
                if(mAdapter == null){
                    return;
                }
                //选择全选后
                mCheckAllBtn.setChecked(!mCheckAllBtn.isChecked());

                ArrayList<WorkListRes.WorkListSubData> subDatas = mAdapter.getSubDatas();
                if (mCheckAllBtn.isChecked()) {
                    BigDecimal BigMoney = new BigDecimal("0");
                    int selectCount = 0;

                    // At most the first 200 rows are selected. With 250 rows, indices 0 to 199 end
                    // checked and 200 to 249 are cleared, giving a count of 200; rows already
                    // checked within the limit stay checked.
                    for (int i = 0; i < subDatas.size(); i++) {
                        WorkListRes.WorkListSubData subData = subDatas.get(i);
                        if (i < 200 && !subData.isCheck) {
                            //设置状态为选中
                            subData.isCheck = true;
                        } else if (i > 199) {
                            subData.isCheck = false;
                        }
                        //计算选中个数和选中总额
                        if (subData.isCheck) {
                            selectCount++;
                            BigMoney = BigMoney.add(new BigDecimal(subData.amount));
                        }
                    }
                    // Slide the bar in only when it is hidden, so repeated select-all taps don't
                    // replay the animation.
                    if (approvalView.getVisibility() == View.GONE) {
                        headerAnimationTranslat(0.0f,0.0f, 0.1f, 0.0f);
                    }

                    // The adapter's count is kept in step here because checkState compares it with
                    // 200 and with the row count.
                    mAdapter.setSelectCount(selectCount);
                    mSizeTv.setText(selectCount + "笔");
                    mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(BigMoney) + "元");
                } else {
                    // Clearing resets the adapter count to zero and hides the bar; the count and
                    // amount labels are not rewritten, as the bar holding them is hidden.
                    mAdapter.setSelectCount(0);
                    //设置状态为未选中
                    for (int i = 0; i < subDatas.size(); i++) {
                        subDatas.get(i).isCheck = false;
                    }
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0.0f,0.0f, 0.0f, 1.0f);
                    }
                }
                //刷新列表
                mAdapter.notifyDataSetChanged();
            }
        });

        // Typed password and fingerprint both end in handleApproval; the fingerprint path reuses
        // the password saved in SpApi.
        mHelper = new PasswordManageHelper(mAc);
        mHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {

            @Override
            protected void inputPassword(String pwd) {
                passWord = pwd;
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
     * Sends one request for all checked rows, using the isAgree, reason and passWord fields set by
     * the earlier steps; the progress indicator stays up until the response arrives.
     */
    private void handleApproval() {
        mAc.showProgress2(R.string.waiting);
        NewIncomeApprovalReq incomeApprovalReq = new NewIncomeApprovalReq();
        ArrayList<WorkListRes.WorkListSubData> subDatas = mAdapter.getSubDatas();
        for (WorkListRes.WorkListSubData subData:subDatas) {
            if (subData.isCheck) {//选择
                incomeApprovalReq.confirmIncomeIds.add(subData.id);
            }
        }

        // The password is RSA-encrypted by CommonUtils before it goes into the request; isWithdraw
        // is always "0" here.
        incomeApprovalReq.priPassWd = CommonUtils.encryptRSA(passWord);
        incomeApprovalReq.reason = reason;
        incomeApprovalReq.status = isAgree?"1":"2";
        incomeApprovalReq.isWithdraw = "0";
        NetworkTool.getInstance().generalServe60s(incomeApprovalReq,mAc.getDestoryModel(),new ServerListener(){

            @Override
            public void onCompleted(BaseResponse result) {
                mAc.dismissProgress();
                NewIncomeApprovalRes incomeApprovalRes = (NewIncomeApprovalRes) result;
                // A successful response can still list per-row failures in errList: on agree with
                // 2 entries in errList, the message reports success with 2 rows failed.
                if (incomeApprovalRes.isSuccess()) {
                    // dataListen is notified before the result dialog is shown.
                    if (dataListen != null) {
                        dataListen.onApprovalDatas(ToMeIncomeVH.this);
                    }

                    //审批成功后提示信息
                    String approvalResult = "收入" + (isAgree ? "授权" : "驳回") + "成功";
                    if (incomeApprovalRes.errList.size() > 0) {
                        approvalResult = "收入" + (isAgree ? "授权" : "驳回")
                                + "成功,有" + incomeApprovalRes.errList.size() + "笔" +
                                (isAgree ? "授权" : "驳回") + "失败";
                    }

                    showDialog(approvalResult);
                } else {
                    App.showToast(incomeApprovalRes.getErrMsg());
                    // Only this exact error text sends the user back to login; any other failure
                    // just shows the toast.
                    if (TextUtils.equals(incomeApprovalRes.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }
    /**刷新回传后*/
    @Override
    public void onFreshFinish(WorkListRes res,int type){
        // The pull-to-refresh indicator stops whether or not the request succeeded; on failure the
        // old adapter and totals stay.
        mPageV.onRefreshComplete();
        if (res.isSuccess()) {
            //消息列表有刷新时需要
            if (approvalView.getVisibility() == View.VISIBLE) {
                headerAnimationTranslat(0.0f,0.0f, 0.0f, 1.0f);
            }
            // Every successful refresh drops the selection: the bar hides, the select-all box
            // clears, and a new adapter replaces the old one with the fresh rows.
            if(mCheckAllBtn.isChecked()){
                mCheckAllBtn.setChecked(false);
            }
            // An empty list disables the select-all row so it cannot bring up the bar with no
            // rows.
            if (res.mIncomeList.size() == 0) {
                mCheckAllMainV.setEnabled(false);//没数据 屏蔽全选框
            } else {
                mCheckAllMainV.setEnabled(true);
            }
            mAdapter = new ToMeAdapter(res.mIncomeList);
            mAdapter.setCallBack(this);
            mAdapter.setType(type);
            mPageV.setAdapter(mAdapter);

            // The summary counts and sums every row, checked or not; two rows of 10.5 and 4.5 give
            // 2 rows and a total of 15.
            int size = 0;
            BigDecimal money = new BigDecimal("0");
            ArrayList<WorkListRes.WorkListSubData> subDatas = mAdapter.getSubDatas();
            for (WorkListRes.WorkListSubData subData : subDatas) {
                size += 1;
                money = money.add(new BigDecimal(subData.amount));
            }
            mMsgTv.setText("总计:" + size + "笔,总额:" + FormatUtils.saveTwoDecimalPlaces(money) + "元");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_agree:
                // Agree needs no opinion, so any earlier reason is cleared before the password
                // prompt.
                reason = "";
                //授权
                isAgree = true;
                mHelper.show();
                break;
            case R.id.btn_disagree:
                //驳回
                isAgree = false;
                // Reject first collects an opinion; the password prompt opens only after it is
                // confirmed.
                showDialog();
                break;
        }
    }
    private void showDialog() {
        // The dialog is reused, but its texts and callback are set again on every show.
        if (mPromptEdittextDialog == null) {
            mPromptEdittextDialog = new PromptEdittextDialog(mAc);
        }
        mPromptEdittextDialog.setTitle("审批意见");
        mPromptEdittextDialog.setHint("请填写审批意见");
        mPromptEdittextDialog.setEditTextListen("审批意见填写过长.", 300);//许0----300字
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
                // Empty input keeps the dialog open and shows a toast, so a rejection always
                // carries a reason.
                if (TextUtils.isEmpty(mEditable)) {
                    App.showToast("请填写审批意见.");
                    return;// 不关闭dialog
                }
                reason =  mEditable.toString();
                mHelper.show();
            }
        });
        mPromptEdittextDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling clears the stored reason as well as the dialog message.
                reason = "";
                mPromptEdittextDialog.setMessage("");
            }
        });
        mPromptEdittextDialog.show();
    }
    //弹出提示的dialog
    private void showDialog(String content) {
        // Built once with only a confirm button; later calls change just the message.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mAc);
            mPromptDialog.setOnlySureBtn(true);
            mPromptDialog.setCallback(new PromptDialog.Callback() {
                @Override
                public void onRightButtonClick() {
                    // Confirming the result clears the select-all box and hides the bar before
                    // reloading, since the approved rows are no longer the same.
                    if(mCheckAllBtn.isChecked()){
                        mCheckAllBtn.setChecked(false);
                    }
                    if (approvalView.getVisibility() == View.VISIBLE){
                        headerAnimationTranslat(0.0f,0.0f, 0.0f, 1.0f);
                    }
                    mAc.showLoad();
                    onRefresh();
                }

                @Override
                public void onLeftButtonClick() {

                }
            });
        }
        mPromptDialog.setMessage(content);
        mPromptDialog.show();
    }

    /**
     * Slides approvalView vertically by fractions of the parent's height over one second.
     * Visibility follows fromYDelta: (0, 0, 0.1, 0) slides in from 10% down and sets VISIBLE,
     * while (0, 0, 0, 1) slides down one full parent height and sets GONE.
     */
    private void headerAnimationTranslat(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        //初始化动画
        myAnimationTranslate = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromXDelta,
                Animation.RELATIVE_TO_PARENT, toXDelta,
                Animation.RELATIVE_TO_PARENT, fromYDelta,
                Animation.RELATIVE_TO_PARENT, toYDelta
        );
        //设置动画时长
        myAnimationTranslate.setDuration(1000);

        //设置先加速后减速
        Interpolator accelerateDecelerateInterpolator = AnimationUtils.loadInterpolator(mAc,
                android.R.anim.accelerate_decelerate_interpolator);
        myAnimationTranslate.setInterpolator(accelerateDecelerateInterpolator);

        //开启动画
        approvalView.startAnimation(myAnimationTranslate);
        // Visibility is set as soon as the animation starts, so the visibility checks elsewhere
        // already see the target state.
        if (fromYDelta > 0.0f) {
            approvalView.setVisibility(View.VISIBLE);
        } else {
            approvalView.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the adapter after a row's check changes; subData is that row in its new state.
     * Unchecking and checking take separate branches that both end by recounting the checked rows.
     */
    @Override
    public void checkState(WorkListRes.WorkListSubData subData) {
        ArrayList<WorkListRes.WorkListSubData> datas = mAdapter.getSubDatas();
        if (subData.isCheck == false) {//设置状态为未选中
            //总计流水中有一项没有选中,全选框则不能选中
            if (mCheckAllBtn.isChecked()) {
                mCheckAllBtn.setChecked(false);
            }

            // flag becomes true at the first checked row and the loop stops; it stays false only
            // if no row is checked.
            boolean flag = false;
            for (WorkListRes.WorkListSubData subdata : datas) {
                if (flag == false && subdata.isCheck == false) {
                    flag = false;
                } else {
                    flag = true;
                }
                if (flag) {
                    break;
                }
            }
            // false表明全部都是未选中的,包括自己在内
            if (!flag && approvalView.getVisibility() == View.VISIBLE) {
                //隐藏动画
                headerAnimationTranslat(0.0f,0.0f, 0.0f, 1.0f);
            }

            int selectCount = 0;
            BigDecimal amountBig = new BigDecimal("0");
            ArrayList<WorkListRes.WorkListSubData> subMsgs = mAdapter.getSubDatas();
            // 计算 选中笔数 和 选中的金额
            for (WorkListRes.WorkListSubData msg : subMsgs) {
                if (msg.isCheck) {
                    //计算选中个数和金额
                    selectCount += 1;
                    amountBig = amountBig.add(new BigDecimal(msg.amount));
                }
            }
            //设置参数
            mSizeTv.setText(selectCount + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(amountBig) + "元");
            return;
        }

        if (approvalView.getVisibility() == View.GONE) {
            //开启动画
            headerAnimationTranslat(0.0f,0.0f, 0.1f, 0.0f);
        }
        // The select-all box turns on when every row is checked or when the 200-row limit is
        // reached, both judged by the adapter's own count.
        if (mAdapter.getSelectCount() == mAdapter.getCount()) {
            mCheckAllBtn.setChecked(true);
        }

        if (mAdapter.getSelectCount() == 200) {//最多选中200条
            mCheckAllBtn.setChecked(true);
        }

        // Count and amount are recomputed from all rows rather than adjusted by one, so the labels
        // always match the rows' flags.
        int selectCount = 0;
        BigDecimal amountBig = new BigDecimal("0");
        ArrayList<WorkListRes.WorkListSubData> subMsgs = mAdapter.getSubDatas();
        // 计算 选中笔数 和 选中的金额
        for (WorkListRes.WorkListSubData msg : subMsgs) {
            if (msg.isCheck) {
                //计算选中个数和金额
                selectCount += 1;
                amountBig = amountBig.add(new BigDecimal(msg.amount));
            }
        }
        //设置参数
        mSizeTv.setText(selectCount + "笔");
        mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(amountBig) + "元");
    }
}
