/*
 * Lets the user view and change one server-side on/off setting through a toggle row and a header
 * save button. onCreate loads the current value with GetIncomePathSwitchReq, keeps it in status
 * and shows it on the toggle. Save and back both compare the toggle with status, and a confirmed
 * save sends SetIncomePathSwitchReq and closes the page on success. One PromptDialog is reused,
 * and the type given to showDialog decides whether its confirm button saves or exits.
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
import com.dranorex.finwork.model.net.GetIncomePathSwitchReq;
import com.dranorex.finwork.model.net.GetIncomePathSwitchRes;
import com.dranorex.finwork.model.net.SetIncomePathSwitchReq;
import com.dranorex.finwork.model.net.SetIncomePathSwitchRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

public class IncomePathSwitchActivity extends BaseActivity
        implements View.OnClickListener {
    private BackHeaderHelper mHelper;
    private ToggleButton mIncomeSwitchBtn;
    private PromptDialog mPromptDialog;
    /**
     * Value last read from the server, true only when its status field equals "1"; it stays false
     * until the load succeeds.
     */
    private boolean status;

    /**
     * PROMPT_UPDATE makes the dialog's confirm call updateIncomeSwitch; any other value, such as
     * PROMPT_BACK, makes it finish the activity.
     */
    private static final int PROMPT_UPDATE = 1000;
    private static final int PROMPT_BACK = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_path_switch);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this)
                .setTitle("企业收入审批设置");
        mIncomeSwitchBtn = findToggleButton(R.id.income_path_switch, "收入关联审批流程");
    }

    /**
     * The row layout must contain both tv_title and btn_toggle, or this throws a
     * NullPointerException.
     */
    private ToggleButton findToggleButton(int viewId, String title) {
        View parentV = findViewById(viewId);
        TextView titleTv = parentV.findViewById(R.id.tv_title);
        titleTv.setText(title);
        return parentV.findViewById(R.id.btn_toggle);
    }

    private void initData() {
        showLoad();
        GetIncomePathSwitchReq req = new GetIncomePathSwitchReq();
        NetworkTool.getInstance().generalServe60s(req,
                mModel, new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse response) {
                        dismissLoad();
                        GetIncomePathSwitchRes res = (GetIncomePathSwitchRes) response;
                        if (res.isSuccess()) {
                            // The save button gets its listener only here, so a failed load leaves
                            // the header without a working save.
                            mHelper.setRightButton("保存", IncomePathSwitchActivity.this);
                            status = TextUtils.equals(res.mData.status, "1");
                            mIncomeSwitchBtn.setChecked(status);
                        } else {
                            App.showToast(res.getErrMsg());
                            // The message is always toasted first; only an error text equal to
                            // this exact string also calls CommonUtils.doLogin.
                            if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                                CommonUtils.doLogin();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.header_right_button) {
            // Nothing is sent when the toggle matches the loaded value. Turning on shows a warning
            // about approval and turning off a plain question, but both lead to the same save.
            if (mIncomeSwitchBtn.isChecked() != status) {
                if (mIncomeSwitchBtn.isChecked()) {
                    showDialog("开启后申请收入需进行审批，是否开启?", PROMPT_UPDATE);
                } else {
                    showDialog("是否确定要保存当前的企业收入审批设置?", PROMPT_UPDATE);
                }
            } else {
                App.showToast("没有修改，无需保存");
            }
        }
    }

    private void showDialog(CharSequence msg, final int type) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        // The callback is replaced on each call, so the dialog acts on the type from its latest
        // showDialog; the left button takes no action.
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                if (type == PROMPT_UPDATE) {
                    updateIncomeSwitch();
                } else {
                    finish();
                }

            }
        });
        mPromptDialog.setMessage(msg);
        mPromptDialog.show();
    }

    private void updateIncomeSwitch() {
        SetIncomePathSwitchReq req = new SetIncomePathSwitchReq();
        // Checked is sent as "1" and unchecked as "0", the same coding initData reads back.
        req.status = mIncomeSwitchBtn.isChecked() ? "1" : "0";
        showProgress2(R.string.waiting);
        // While the request runs, the save button is shown without a listener, which blocks repeat
        // saves. It is restored in the callback whatever the outcome.
        mHelper.setRightButtonEnable("保存");
        NetworkTool.getInstance().generalServe60s(req,
                mModel, new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse response) {
                        dismissProgress();
                        mHelper.setRightButton("保存", IncomePathSwitchActivity.this);
                        SetIncomePathSwitchRes res = (SetIncomePathSwitchRes) response;
                        if (res.isSuccess()) {
                            App.showToast("设置成功");
                            finish();
                        } else {
                            // Unlike the load path, the permission error calls doLogin without a
                            // toast. Other errors are toasted and the page stays open.
                            if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                                CommonUtils.doLogin();
                            } else {
                                App.showToast(res.getErrMsg());
                            }
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Leaving with an unsaved change asks first; confirming finishes without saving.
        if (mIncomeSwitchBtn.isChecked() != status) {
            showDialog("您已修改企业收入审批设置，是否退出?", PROMPT_BACK);
        } else {
            super.onBackPressed();
        }
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, IncomePathSwitchActivity.class);
    }
}
