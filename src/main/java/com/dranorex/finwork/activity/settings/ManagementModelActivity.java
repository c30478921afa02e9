/*
 * Edits one server-side flag, whether a project link is forced, through a toggle row and a header
 * save button. getCustomParam reads the flag into isLinkProject and the toggle. After that, each
 * switch change goes through checkState, which gives the save button a listener only while the
 * toggle differs from isLinkProject. Turning the flag on needs confirmation in a dialog, but
 * turning it off does not. Saving and leaving with changes are also confirmed through one reused
 * PromptDialog, whose action type picks finish, turn-on or update.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetCustomParameterReq;
import com.dranorex.finwork.model.net.GetCustomParameterRes;
import com.dranorex.finwork.model.net.UpdateIsLinkProjectReq;
import com.dranorex.finwork.model.net.UpdateIsLinkProjectRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

/**
 * @description 经营模式设置页面
 */
public class ManagementModelActivity extends BaseActivity implements View.OnClickListener {
    private BackHeaderHelper mBackHeaderHelper;
    private ToggleButton mToggleButton;
    /**
     * Flag as last loaded, the baseline that checkState and onBackPressed compare the toggle
     * against.
     */
    private boolean isLinkProject;
    // 经营模式设置提示dialog
    private PromptDialog mDialog;

    /**
     * Action types read by the dialog's confirm callback: leave, turn the flag on, or send the
     * update.
     */
    private static final int ACTION_TYPE_BACK = 1000;
    private static final int ACTION_TYPE_OPEN = 1001;
    private static final int ACTION_TYPE_SAVE = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_model);
        initView();
        initDate();
    }

    private void initView() {
        // Save starts without a click listener; checkState attaches one once the toggle differs
        // from the loaded value.
        mBackHeaderHelper = BackHeaderHelper.init(this).setTitle("经营模式设置").setRightButtonEnable("保存");
        mToggleButton = findToggleButton(R.id.inc_management_model_toggle, "强制关联阿米巴项目");
        findViewById(R.id.inc_management_model_toggle).setOnClickListener(this);
    }

    private void initDate() {
        getCustomParam();
    }

    // 根据初始化自定义的toggleButton控件
    private ToggleButton findToggleButton(int layoutId, String labelName) {
        View parentV = findViewById(layoutId);
        TextView titleTv = parentV.findViewById(R.id.tv_title);
        titleTv.setText(labelName);
        ToggleButton toggleButton = parentV.findViewById(R.id.btn_toggle);
        // Both the row and its button report to onClick, which tells them apart by view id.
        toggleButton.setOnClickListener(this);
        return toggleButton;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:          // 保存
                showTipDialog("是否确定要保存当前的经营模式设置?", ACTION_TYPE_SAVE);
                break;
            // A click on the row does not change the toggle, so its state is the one from before
            // the tap. If it is on, it is turned off at once; if it is off, it goes on only after
            // confirmation.
            case R.id.inc_management_model_toggle:  // 点击整个组件
                if (mToggleButton.isChecked()) {
                    mToggleButton.setChecked(!mToggleButton.isChecked());
                    checkState();
                } else {
                    showTipDialog("是否确定要开启强制关联阿米巴项目的功能?", ACTION_TYPE_OPEN);
                }
                break;
            // The ToggleButton has already flipped itself when this runs, so checked means it went
            // from off to on. That change is undone and left to the dialog, while a flip to off is
            // kept and just rechecked.
            case R.id.btn_toggle:                   // 点击开关
                if (mToggleButton.isChecked()) {
                    mToggleButton.setChecked(!mToggleButton.isChecked());
                    showTipDialog("是否确定要开启强制关联阿米巴项目的功能?", ACTION_TYPE_OPEN);
                } else {
                    checkState();
                }
                break;
            default:
                break;
        }
    }

    private void checkState() {
        // Example: if the loaded value is false and the toggle is now true, save gets this as its
        // listener. Switching back to false returns the button without a listener.
        if (isLinkProject == mToggleButton.isChecked()) {
            mBackHeaderHelper.setRightButtonEnable("保存");
        } else {
            mBackHeaderHelper.setRightButton("保存", this);
        }
    }

    protected void getCustomParam() {
        showProgress(R.string.waiting);
        GetCustomParameterReq req = new GetCustomParameterReq();
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                GetCustomParameterRes res = (GetCustomParameterRes) response;
                if (res.isSuccess()) {
                    // The baseline and the toggle are set together, so no change is seen right
                    // after loading.
                    isLinkProject = res.isLinkProject;
                    mToggleButton.setChecked(res.isLinkProject);
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    protected void updateIsLinkProject() {
        showProgress(R.string.waiting);
        UpdateIsLinkProjectReq req = new UpdateIsLinkProjectReq();
        // Checked is sent as "2" and unchecked as "1", unlike the boolean read in getCustomParam.
        req.isLinkProject = mToggleButton.isChecked() ? "2" : "1";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                UpdateIsLinkProjectRes res = (UpdateIsLinkProjectRes) response;
                if (res.isSuccess()) {
                    App.showToast("经营模式设置修改成功.");
                    finish();
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Title, message, labels and callback are all reset on each call, so the reused dialog carries
     * nothing over from an earlier prompt. Cancel does nothing.
     */
    private void showTipDialog(String showMsg, final int actionType) {
        if (mDialog == null) {
            mDialog = new PromptDialog(this);
        }
        mDialog.setTitle("提  示");
        mDialog.setMessage(showMsg);
        mDialog.setLeftButton("取消");
        mDialog.setRightButton("确定");
        mDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_TYPE_BACK:
                        finish();
                        break;
                    case ACTION_TYPE_OPEN:
                        // Turns on the toggle that the row or button handler left off, then
                        // updates the save button.
                        mToggleButton.setChecked(!mToggleButton.isChecked());
                        checkState();
                        break;
                    case ACTION_TYPE_SAVE:
                        updateIsLinkProject();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLeftButtonClick() {
            }
        });
        mDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Leaving with a toggle that differs from the loaded flag asks first; confirming finishes
        // without saving.
        if (isLinkProject != mToggleButton.isChecked()) {
            showTipDialog("经营模式设置已修改，是否退出?", ACTION_TYPE_BACK);
        } else {
            super.onBackPressed();
        }
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ManagementModelActivity.class);
    }
}
