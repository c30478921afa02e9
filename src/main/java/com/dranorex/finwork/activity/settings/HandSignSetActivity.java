/*
 * Edits six on/off handwritten-signature settings, one for each process type. On create it queries
 * the current settings. The activity is its own ServerListener, so both the query reply and the
 * later update reply arrive in onCompleted and are told apart by response type. A successful query
 * fills the toggles, keeps the response in mTempRes as the baseline, and only then adds the Save
 * button. Save and Back both compare the toggles with that baseline and ask for confirmation
 * through a shared PromptDialog before updating or leaving.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.SignInfoReq;
import com.dranorex.finwork.model.net.SignInfoRes;
import com.dranorex.finwork.model.net.UpdateSignSetReq;
import com.dranorex.finwork.model.net.UpdateSignSetRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

public class HandSignSetActivity extends BaseActivity implements ServerListener, View.OnClickListener {

    /**
     * Kept so the Save button can be added to the header once the settings load.
     */
    private BackHeaderHelper mHelper;
    //相关流程开关
    private ToggleButton mPayBtn;//费用流程开关
    private ToggleButton mWorkBtn;//事务流程开关
    private ToggleButton mIncomeBtn;//收入合同开关
    private ToggleButton mZhiChuPayBtn;//支出合同开关
    private ToggleButton mShouldPayBtn;//应付流程开关
    private ToggleButton mShouldIncomeBtn;//应收流程开关

    /**
     * Null until the query succeeds; onBackPressed checks this before comparing.
     */
    private SignInfoRes   mTempRes;//用来判断是否有修改
    /**
     * These tell showDialog's confirm action apart: leave without saving, or send the update.
     */
    private final static int ACTION_BACK = 1000;
    private final static int ACTION_UPDATE = 1001;
    protected PromptDialog mPromptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_sign_set);
        initView();
        initData();
    }

    /**
     * Each row is a layout reused with the same inner ids, so tv_title and btn_toggle are looked
     * up inside the row found by id; the caller casts the returned toggle.
     */
    private View initViewItem(int id,String name){
        View view = findViewById(id);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        textView.setText(name);
        return view.findViewById(R.id.btn_toggle);
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this)
                .setTitle("手动签名设置");
        mPayBtn = (ToggleButton) initViewItem(R.id.pay,"费用流程");
        mWorkBtn = (ToggleButton) initViewItem(R.id.work,"事务流程");
        mIncomeBtn = (ToggleButton) initViewItem(R.id.income,"收入合同");
        mZhiChuPayBtn = (ToggleButton) initViewItem(R.id.zhichu_pay,"支出合同");
        mShouldPayBtn =(ToggleButton) initViewItem(R.id.should_pay,"应付流程");
        mShouldIncomeBtn =(ToggleButton) initViewItem(R.id.should_income,"应收流程");
    }

    private void initData() {
        querySignSet();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_right_button:{
                //保存手动签名设置
                boolean hasChange = isHasChange();
                // With no change the tap does nothing. mTempRes is set by this point, because the
                // button only exists after a successful query.
                if(hasChange){
                    showDialog("手动签名已修改，是否要保存",ACTION_UPDATE);
                }
                break;
            }
            default:{

            }
        }
    }

    @Override
    public void onCompleted(BaseResponse response) {
       // Dispatch is by type because both requests share this single callback.
       if(response instanceof SignInfoRes){
            SignInfoRes signInfoRes = (SignInfoRes) response;
           if(signInfoRes.isSuccess()){
               // Save is offered only once a baseline exists to compare against.
               mHelper.setRightButton("保存", this);
               mTempRes = signInfoRes;
               // Fields map to toggles as follows: reqHandWrite to the expense flow,
               // officeHandWrite to affairs, incomeHandWrite to income contracts, costHandWrite to
               // expenditure contracts, payHandWrite to payables and receHandWrite to receivables.
               // updateSignSet and isHasChange use the same pairing.
               mPayBtn.setChecked(signInfoRes.data.reqHandWrite);
               mWorkBtn.setChecked(signInfoRes.data.officeHandWrite);
               mIncomeBtn.setChecked(signInfoRes.data.incomeHandWrite);
               mZhiChuPayBtn.setChecked(signInfoRes.data.costHandWrite);
               mShouldPayBtn.setChecked(signInfoRes.data.payHandWrite);
               mShouldIncomeBtn.setChecked(signInfoRes.data.receHandWrite);
           }else{
               App.showToast(signInfoRes.getErrMsg());
               if(TextUtils.equals(signInfoRes.getErrMsg(),"该用户无此权限")){
                   CommonUtils.doLogin();//直接登录
               }
           }
        }else if(response instanceof  UpdateSignSetRes){
           UpdateSignSetRes insideRes = (UpdateSignSetRes) response;
           // Only the update shows a progress dialog, so only this branch dismisses one.
           dismissProgress();
           if(insideRes.isSuccess()){
               App.showToast("保存成功");
               // Finishing directly skips onBackPressed, whose comparison would still use the
               // values loaded before saving.
               finish();
           }else{
               App.showToast(insideRes.getErrMsg());
               if(TextUtils.equals(insideRes.getErrMsg(),"该用户无此权限")){
                   CommonUtils.doLogin();//直接登录
               }
           }
       }
    }

    /**
     * 查询手动签名设置
     */
    private void querySignSet() {
        SignInfoReq req = new SignInfoReq();
        // No loader is shown; the toggles stay as inflated until the reply arrives, and Back
        // leaves normally in the meantime.
        NetworkTool.getInstance().generalServe60s(req, mModel, this);

    }

    /**
     * 更新手动签名设置
     */
    private void updateSignSet() {
        showProgress2("请稍等");
        UpdateSignSetReq insideReq = new UpdateSignSetReq();
        // All six flags are sent, not only the changed ones.
        insideReq.reqHandWrite = mPayBtn.isChecked();
        insideReq.officeHandWrite = mWorkBtn.isChecked();
        insideReq.incomeHandWrite = mIncomeBtn.isChecked();
        insideReq.costHandWrite = mZhiChuPayBtn.isChecked();
        insideReq.payHandWrite = mShouldPayBtn.isChecked();
        insideReq.receHandWrite = mShouldIncomeBtn.isChecked();
        NetworkTool.getInstance().generalServe60s(insideReq, mModel, this);
    }

    @Override
    public void onBackPressed() {
        // Before the settings load there is nothing to lose, so Back leaves at once.
        if(mTempRes != null){
            boolean hasChange = isHasChange();
            if(hasChange){
                showDialog("手动签名已修改，是否要退出",ACTION_BACK);
            }else{
                super.onBackPressed();
            }
        }else{
            super.onBackPressed();
        }
    }

    /**
     * One dialog is reused, and its callback is replaced on every call so the confirm button runs
     * the action of the latest request. The left button does nothing here.
     */
    private void showDialog(String content,final int actionType){
        if(mPromptDialog == null){
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }
            @Override
            public void onRightButtonClick() {
                switch (actionType){
                    case ACTION_BACK:{
                        finish();
                        break;
                    }
                    case ACTION_UPDATE:{
                        updateSignSet();
                        break;
                    }
                    default:{
                        break;
                    }
                }
            }

        });
        mPromptDialog.setMessage(content);
        mPromptDialog.show();
    }

    /**
     * True if any toggle differs from its loaded value. For example, loaded reqHandWrite true with
     * the expense toggle switched off gives true even when all the others match. It needs mTempRes
     * to be non-null.
     */
    private boolean isHasChange(){
        return  mTempRes.data.reqHandWrite != mPayBtn.isChecked() ||
                mTempRes.data.officeHandWrite != mWorkBtn.isChecked() ||
                mTempRes.data.incomeHandWrite != mIncomeBtn.isChecked() ||
                mTempRes.data.costHandWrite != mZhiChuPayBtn.isChecked() ||
                mTempRes.data.payHandWrite != mShouldPayBtn.isChecked()||
                mTempRes.data.receHandWrite != mShouldIncomeBtn.isChecked();
    }


    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, HandSignSetActivity.class);

        return intent;
    }
}
