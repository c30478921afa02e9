/*
 * Shows the company described by a string passed in the launch intent and lets the user send a
 * join request with an optional note of up to 40 characters. onCreate reads the string before
 * initView. initView binds the rows and then parses the string into the department id, name and
 * size shown on screen. Confirming shows a progress indicator and sends the id, the session user's
 * register name and the note. On success a dialog that cannot be cancelled appears, and its button
 * finishes the screen with RESULT_OK.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ApplyToDepartReq;
import com.dranorex.finwork.model.net.ApplyToDepartRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptForConfirmDialog;

public class CompanyByApplyJoinActivity extends BaseActivity implements View.OnClickListener {

    private TextView    mCompanyName, mCompanySize, mApplyTipsNum;
    private EditText    mApplyTipsContent;
    /**
     * Of the parsed values only departid goes to the server; departName and number are kept but
     * not sent.
     */
    private String      departid, departName, number, companyMsg;


    private PromptForConfirmDialog mPromptDialog;
	private static final String REQUEST_COMPANY_MSG_OF_APPLY = "request_company_msg_of_apply";
    /**
     * Kept as a string so it can go straight into the counter text; afterTextChanged parses it to
     * get the length limit.
     */
    private static final String THE_NUM_OF_APPLY_TIPS = "40";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode keeps the note field above the keyboard, and the keyboard starts out hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_company_apply_join);
        companyMsg = getIntent().getStringExtra(REQUEST_COMPANY_MSG_OF_APPLY);

        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("加入企业");
        mCompanyName = (TextView) initItemView(R.id.inc_company_name, "企业名称:");
        mCompanySize = (TextView) initItemView(R.id.inc_company_size, "企业规模:");
        mApplyTipsNum = (TextView) initItemView(R.id.inc_apply_tips_title, "申请备注:");
        mApplyTipsContent = (EditText) initItemEditView(R.id.inc_apply_tips_content, "申请备注");
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        mApplyTipsNum.setText("0/" + THE_NUM_OF_APPLY_TIPS);
        mContentEditListener();
        getDepartMsg(companyMsg);
    }

    private void initData() {
    }

    /**
     * Each row is an included layout with tv_title and tv_value children; the title is set here
     * and the value view is returned so it can be filled later.
     */
    private View initItemView(int parentid, String title) {
        ((TextView) findViewById(parentid).findViewById(R.id.tv_title)).setText(title);
        return findViewById(parentid).findViewById(R.id.tv_value);
    }

    /**
     * Same included layout, but here tv_value is the note EditText, so only its hint is set before
     * it is returned for the caller to cast.
     */
    private View initItemEditView(int parentid, String title) {
        ((TextView) findViewById(parentid).findViewById(R.id.tv_value)).setHint(title);
        return findViewById(parentid).findViewById(R.id.tv_value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The progress indicator stays up until the server callback dismisses it.
                showProgress(R.string.waiting);
                applyToDepartr();
                break;
            case R.id.btn_delete:
                finish();
                break;
        }
    }

    // 通知服务器申请加入企业
    private void applyToDepartr() {
        ApplyToDepartReq req = new ApplyToDepartReq();
        req.departId = departid;
        req.name = App.getInstance().mSession.userPO.registerName;
        req.remark = mApplyTipsContent.getText().toString();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                ApplyToDepartRes res = (ApplyToDepartRes) response;
                if (res.isSuccess()) {
                    showAddSuccessDialog();
                } else {
                    // If the error text equals exactly this string, the screen calls
                    // CommonUtils.doLogin instead of showing the message; any other failure is
                    // shown as a toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });

    }

    // 解析申请加入的企业信息
    private void getDepartMsg(String companyMsg) {
        // Expects at least three &-separated key=value pairs in a fixed order: id, name, size.
        // Keys are ignored and only the values are used. Example: "id=7&name=abc&num=20" gives
        // departid "7", name "abc" and size "20". Must run after mCompanyName and mCompanySize are
        // bound, since it writes into them.
        String[] comMsg = companyMsg.split("&");
        String[] comId = comMsg[0].split("=");
        String[] comName = comMsg[1].split("=");
        String[] comNumber = comMsg[2].split("=");
        departid = comId[1];
        departName = comName[1];
        number = comNumber[1];
        mCompanyName.setText(comName[1]);
        mCompanySize.setText(comNumber[1]);
    }

    private void mContentEditListener() {
        mApplyTipsContent.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//变化后的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the text is over the limit, this removes everything from one position
                // before the selection start up to the selection end, then sets the text again and
                // restores the cursor start recorded before the delete. Example: typing a 41st
                // character at the end gives start = end = 41, so delete(40, 41) removes that
                // character.
                editStart = mApplyTipsContent.getSelectionStart();
                editEnd = mApplyTipsContent.getSelectionEnd();
                if (temp.length() > Integer.parseInt(THE_NUM_OF_APPLY_TIPS)) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mApplyTipsContent.setText(s);
                    mApplyTipsContent.setSelection(tempSelection);
                    App.showToast("申请事务内容填写过长");
                }
                // The counter shows the current length after any trimming, for example "12/40".
                mApplyTipsNum.setText(s.length() + "/" + THE_NUM_OF_APPLY_TIPS);
            }
        });
    }

    private void showAddSuccessDialog() {
        // Built once and reused. Back presses and outside taps cannot dismiss it, so the user must
        // press its button, which returns RESULT_OK and closes the screen.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptForConfirmDialog(this);
            mPromptDialog.setTitle("提  示");
            mPromptDialog.setMessage("申请加入企业成功");
            mPromptDialog.setRightButton("确定");
            mPromptDialog.setCanceledOnTouchOutside(false);
            mPromptDialog.setCancelable(false);
            mPromptDialog.setCallback(new PromptForConfirmDialog.Callback() {
                @Override
                public void onRightButtonClick() {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
        mPromptDialog.show();
    }


    /**
     * companyMsg must follow the form getDepartMsg parses; it travels under a private extra key
     * that onCreate reads back.
     */
    public static Intent getLaunchIntent(Context context, String companyMsg) {
        Intent intent = new Intent(context, CompanyByApplyJoinActivity.class);
        intent.putExtra(REQUEST_COMPANY_MSG_OF_APPLY, companyMsg);
        return intent;
    }

}
