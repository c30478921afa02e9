/*
 * Runs the office-affairs approval list: the user selects items, either one by one through the
 * adapter callback or with a select-all toggle capped at 200, then approves or rejects every
 * checked item in one request. Agree goes straight to the password helper. Disagree first asks for
 * a reason and then opens the helper. The helper's callback runs handleApproval, which reads the
 * isAgree and reason fields set by the earlier click, so the button handler must run before it.
 * The approval bar slides in while any item is checked and slides out when none is. onFreshFinish
 * swaps in a new adapter and resets the bar and the select-all box.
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

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.model.net.ApproveOfficeReq;
import com.dranorex.finwork.model.net.ApproveOfficeRes;
import com.dranorex.finwork.model.net.WorkListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptEdittextDialog;

import java.util.ArrayList;

/**
 * Handles clicks on the agree and disagree buttons and acts as the adapter's CallBack, so each
 * single check change on an item comes back through checkState.
 */
public class ToMeOfficeVH extends ToMeGeneryVH implements View.OnClickListener, ToMeAdapter.CallBack {

    private PasswordManageHelper mHelper;
    /**
     * isAgree and reason are set by onClick or by the reason dialog before mHelper.show(), and are
     * read later when the password callback triggers handleApproval.
     */
    private boolean isAgree;
    /**
     * passWord holds either the typed password or the one stored in SpApi after a fingerprint
     * match.
     */
    private String passWord, reason;
    private TextView mSizeTv;
    private View approvalView;
    private Animation myAnimationTranslate;//动画对象
    private PromptDialog mPromptDialog;
    private PromptEdittextDialog mPromptEdittextDialog;
    private View mCheckAllMainV;
    private CheckBox mCheckAllBtn;
    private TextView mMsgTv;

    public ToMeOfficeVH(BaseActivity ac,String order) {
        super(ac,order);
        // The approval area is shown only when order is "0"; any other value hides it.
        if(!TextUtils.equals(order,"0")){
            mMainV.findViewById(R.id.approval_main).setVisibility(View.GONE);
        }else {
            mMainV.findViewById(R.id.approval_main).setVisibility(View.VISIBLE);
        }
        mCheckAllBtn = mMainV.findViewById(R.id.checkbox_approval_all);
        mMsgTv = mMainV.findViewById(R.id.process_msg_tv);
        approvalView = mMainV.findViewById(R.id.approval_view);
        mSizeTv = mMainV.findViewById(R.id.process_choose_count_tv);
        mMainV.findViewById(R.id.btn_agree).setOnClickListener(this);
        mMainV.findViewById(R.id.btn_disagree).setOnClickListener(this);
        mMainV.findViewById(R.id.btn_agree).setOnClickListener(this);
        mMainV.findViewById(R.id.btn_disagree).setOnClickListener(this);
        mMainV.findViewById(R.id.amount_main).setVisibility(View.GONE);
        int v_pd = (int) DensityUtils.dp2px(mAc, 5);
        int h_pd = (int) DensityUtils.dp2px(mAc, 20);
        approvalView.setPadding(h_pd, v_pd, h_pd, v_pd);
        mCheckAllMainV = mMainV.findViewById(R.id.check_all_main);
        mMsgTv.setText("总计:0笔");
        // The listener sits on the container, so it flips the checkbox itself before acting on the
        // new state.
        mCheckAllMainV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAdapter == null) return;
                mCheckAllBtn.setChecked(!mCheckAllBtn.isChecked());
                int size = 0;
                ArrayList<WorkListRes.WorkListSubData> subDatas = mAdapter.getSubDatas();
                if(mCheckAllBtn.isChecked()){
                    for(int i = 0;i < subDatas.size();i++){
                        WorkListRes.WorkListSubData subData = subDatas.get(i);
                        // Selection is capped at the first 200 items (indices 0–199); anything
                        // from index 200 on is cleared. For example, 250 items give 200 checked,
                        // and items below 200 that were already checked stay checked and are
                        // counted.
                        if(i < 200 && !subData.isCheck){
                            subData.isCheck = true;
                        }else if(i > 199){
                            subData.isCheck = false;
                        }
                        if(subData.isCheck){
                            size ++;
                        }
                    }
                    if(approvalView.getVisibility() == View.GONE){
                        // Slides the bar up from 10% of the parent height to its place and makes
                        // it visible.
                        headerAnimationTranslat(0f, 0f, 0.1f, 0f);
                    }
                    mAdapter.setSelectCount(size);
                    mSizeTv.setText(size+"笔");
                }else {
                    mAdapter.setSelectCount(0);
                    for(int i = 0;i < subDatas.size();i++){
                        subDatas.get(i).isCheck = false;
                    }
                    if(approvalView.getVisibility() == View.VISIBLE){
                        headerAnimationTranslat(0f, 0f, 0f, 1f);
                    }
                }
                // Redraws the list so every item's checkbox matches the changed isCheck flags.
                mAdapter.notifyDataSetChanged();
            }
        });
        mHelper = new PasswordManageHelper(mAc);
        // Both paths end in handleApproval; they differ only in where the password comes from.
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
     * Gathers the ids of the checked items and RSA-encrypts the password. It sends state "1" for
     * agree or "0" for reject through the 60-second call, which is tied to the activity's destroy
     * model. The progress view stays up until the response arrives.
     */
    private void handleApproval() {
        mAc.showProgress2(R.string.waiting);
        ApproveOfficeReq req = new ApproveOfficeReq();
        ArrayList<WorkListRes.WorkListSubData> subDatas = mAdapter.getSubDatas();
        for (WorkListRes.WorkListSubData subData : subDatas) {
            if (subData.isCheck) {
                req.officeIdArray.add(subData.id);
            }
        }
        req.priPassWd = CommonUtils.encryptRSA(passWord);
        req.reason = reason;
        req.state = isAgree ? "1" : "0";
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                mAc.dismissProgress();
                // The response is cast straight to ApproveOfficeRes, so this request type must
                // yield that response class.
                ApproveOfficeRes mOfficeRes = (ApproveOfficeRes) response;
                if (mOfficeRes.isSuccess()) {
                    if (dataListen != null) {
                        dataListen.onApprovalDatas(ToMeOfficeVH.this);
                    }
                    String msg = "事务" + (isAgree ? "授权" : "驳回") + "成功";
                    // A success can still include partial failures. For example, 10 ids sent with
                    // 2 in errList gives the "成功,有2笔…失败" text.
                    if (mOfficeRes.errList.size() > 0) {
                        msg = "事务" + (isAgree ? "授权" : "驳回") + "成功,有" + mOfficeRes.errList.size() + "笔" + (!isAgree ? "驳回" : "授权") + "失败";
                    }
                    showDialog(msg);
                } else {
                    App.showToast(mOfficeRes.getErrMsg());
                    // When the server returns exactly this no-permission message, the toast is
                    // followed by a login call.
                    if (TextUtils.equals(mOfficeRes.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * The result dialog is built once and reused with a new message each time. Its only button
     * clears the selection UI, shows loading and reloads the list through onRefresh.
     */
    private void showDialog(String msg) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mAc);
            mPromptDialog.setOnlySureBtn(true);
            mPromptDialog.setCallback(new PromptDialog.Callback() {
                @Override
                public void onLeftButtonClick() {

                }

                @Override
                public void onRightButtonClick() {

                    if (mCheckAllBtn.isChecked())
                        mCheckAllBtn.setChecked(false);
                    if (approvalView.getVisibility() == View.VISIBLE)
                        headerAnimationTranslat(0f, 0f, 0f, 1f);
                    mAc.showLoad();
                    onRefresh();
                }
            });
        }
        mPromptDialog.setMessage(msg);
        mPromptDialog.show();
    }

    /**
     * 头布局的移动动画
     */
    private void headerAnimationTranslat(float fx, float tx, float fy, float ty) {
        // The Y values are fractions of the parent's height: 0.1→0 enters from slightly below, and
        // 0→1 moves the bar down by a full parent height.
        myAnimationTranslate = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fx, Animation.RELATIVE_TO_PARENT, tx,         //X轴移动
                Animation.RELATIVE_TO_PARENT, fy, Animation.RELATIVE_TO_PARENT, ty         //Y轴移动
        );
        myAnimationTranslate.setDuration(1000);//设置播放时长
        myAnimationTranslate.setInterpolator(AnimationUtils.loadInterpolator(mAc, android.R.anim.accelerate_decelerate_interpolator));
        approvalView.startAnimation(myAnimationTranslate);
        // Visibility is set as soon as the animation starts; fy > 0 is used only by the slide-in
        // calls, so every other call hides the bar.
        if (fy > 0) {
            approvalView.setVisibility(View.VISIBLE);
        } else {
            approvalView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFreshFinish(WorkListRes result, int type) {
        mPageV.onRefreshComplete();
        if (result.isSuccess()) {
            if (approvalView.getVisibility() == View.VISIBLE)
                headerAnimationTranslat(0f, 0f, 0f, 1f);
            if (mCheckAllBtn.isChecked()) {
                mCheckAllBtn.setChecked(false);
            }
            if (result.mOfficeList.size() == 0) {
                mCheckAllMainV.setEnabled(false);
            } else {
                mCheckAllMainV.setEnabled(true);
            }
            // A new adapter replaces the old one, so earlier check states are dropped along with
            // it.
            mAdapter = new ToMeAdapter(result.mOfficeList);
            mAdapter.setCallBack(ToMeOfficeVH.this);
            mAdapter.setType(type);
            mPageV.setAdapter(mAdapter);
            mMsgTv.setText("总计:" + mAdapter.getSubDatas().size() + "笔");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree:
                // Clears any reason left from an earlier rejection so an approval sends an empty
                // reason.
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
     * The dialog object is reused, but its texts and callbacks are set again on each open.
     * Confirming stores the reason and opens the password helper; cancelling or backing out clears
     * the reason and the typed text.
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
                // With empty text the dialog callback returns early, so no password step and no
                // request happen.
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

    @Override
    public void checkState(WorkListRes.WorkListSubData subData) {
        int size;
        if (subData.isCheck) {
            if (approvalView.getVisibility() == View.GONE)
                headerAnimationTranslat(0f, 0f, 0.1f, 0f);
            // Select-all is marked when every item is selected or when the count reaches the 200
            // cap, matching the limit the select-all handler applies.
            if (mAdapter.getSelectCount() == mAdapter.getCount()) {
                mCheckAllBtn.setChecked(true);
            }
            if (mAdapter.getSelectCount() == 200) {
                mCheckAllBtn.setChecked(true);
            }
            // The label count is recounted from the flags rather than taken from the adapter's
            // select count.
            size = 0;
            for (WorkListRes.WorkListSubData data : mAdapter.getSubDatas()) {
                if (data.isCheck) {
                    size++;
                }
            }
            mSizeTv.setText(size + "笔");
        } else {
            if (mCheckAllBtn.isChecked()) {
                mCheckAllBtn.setChecked(false);
            }
            boolean haschoose = false;
            // Looks for any item that is still checked and stops at the first one found.
            for (WorkListRes.WorkListSubData data : mAdapter.getSubDatas()) {
                if (haschoose || data.isCheck) {
                    haschoose = true;
                }
                if (haschoose) {
                    break;
                }
            }
            // The bar slides out only when no checked item remains and it is currently shown.
            if (!haschoose && approvalView.getVisibility() == View.VISIBLE)
                headerAnimationTranslat(0f, 0f, 0f, 1f);
            size = 0;
            for (WorkListRes.WorkListSubData data : mAdapter.getSubDatas()) {
                if (data.isCheck) {
                    size++;
                }
            }
            mSizeTv.setText(size + "笔");
        }
    }
}
