/*
 * Edits one system setting, shown as a toggle: whether accountants may manage payment accounts.
 * The current value is loaded on start. On success the toggle is set, the same value is stored in
 * the toggle's tag as the last saved state, and only then does the header get its save button.
 * Save and back both compare the tag with the toggle: if nothing changed, save shows a toast and
 * back just exits; if it changed, a confirm dialog whose type picks between sending the update and
 * leaving is shown. A successful update moves the tag to the new state.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetSystemFunSetReq;
import com.dranorex.finwork.model.net.GetSystemFunSetRes;
import com.dranorex.finwork.model.net.UpdateSystemFunSetReq;
import com.dranorex.finwork.model.net.UpdateSystemFunSetRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.widget.PromptDialog;

public class SystemFunSetActivity extends BaseActivity implements View.OnClickListener {

    private ToggleButton mOpenBtn;
    private BackHeaderHelper helper;
    private PromptDialog mPromptDialog;
    /**
     * Both request objects are created once and reused for every load or update.
     */
    private GetSystemFunSetReq req = new GetSystemFunSetReq();
    private UpdateSystemFunSetReq updateSystemFunSetReq = new UpdateSystemFunSetReq();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_system_fun_set);
        this.initView();
        this.initData();
    }

    private void initData() {
        doQueryData();
    }

    private void doQueryData() {
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse result) {
                GetSystemFunSetRes res = (GetSystemFunSetRes) result;
                if(res.isSuccess()){
                    // The tag holds a boxed Boolean, and the instanceof checks in onClick and
                    // onBackPressed rely on it to know the load succeeded.
                    mOpenBtn.setChecked(res.accountantPayCard);
                    mOpenBtn.setTag(res.accountantPayCard);
                    // The save button is attached only after a successful load, so a failed load
                    // leaves nothing to save and the tag unset.
                    helper.setRightButton("保存",SystemFunSetActivity.this);
                }else{
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void initView() {
        helper = BackHeaderHelper.init(this).setTitle("系统功能设置");
        mOpenBtn = findToggleButton(R.id.open, "允许会计管理付款账户");
        mOpenBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    private ToggleButton findToggleButton(int viewId, String title) {
        View root = findViewById(viewId);
        TextView tv = (TextView) root.findViewById(R.id.tv_title);
        tv.setText(title);
        return (ToggleButton) root.findViewById(R.id.btn_toggle);
    }


    private void updateSystemFundSet() {
        // The header's right button is changed before sending and restored with this activity as
        // listener once any response arrives, success or not.
        helper.setRightButtonEnable("保存");
        showLoad();
        // The server field is a string flag: checked sends "1", unchecked "0".
        updateSystemFunSetReq.accountantPayCard =  mOpenBtn.isChecked() ? "1" : "0";
        NetworkTool.getInstance().generalServe60s(updateSystemFunSetReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse result) {
                dismissLoad();
                UpdateSystemFunSetRes res = (UpdateSystemFunSetRes) result;
                helper.setRightButton("保存", SystemFunSetActivity.this);
                if(res.isSuccess()) {
                    App.showToast("系统功能配置修改成功");
                    // Only a successful save moves the saved state forward. On failure the tag
                    // keeps the old value, so the screen still counts as modified.
                    mOpenBtn.setTag(mOpenBtn.isChecked());
                } else {
                    App.showToast("系统功能配置修改失败");
                }
            }
        });
    }

    /**
     * The title parameter is shown as the message, while the dialog title is fixed. Type 1 saves
     * and type 2 leaves without saving; the left button only dismisses.
     */
    private void showDoAddProcessDialog(String title, final int type) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(title);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                mPromptDialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                if (type == 1) {
                    updateSystemFundSet();
                }
                if(type == 2){
                    finish();
                }
            }
        });
        mPromptDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            Object tag = mOpenBtn.getTag();
            if(tag instanceof Boolean) {
                // Example: loaded false and toggled to true gives tag false against true, so the
                // confirm dialog is shown; toggled back to false, the two are equal and only a
                // toast appears.
                if(((boolean)tag) == mOpenBtn.isChecked()) {
                    App.showToast("当前的系统功能设置配置未修改，无需保存");
                } else {
                    showDoAddProcessDialog("请确认是否要保存当前修改的系统功能设置?",1);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Object tag = mOpenBtn.getTag();
        if(tag instanceof Boolean) {
            // Leaving with unsaved changes asks first; confirming finishes the activity without
            // sending the update.
            if(((boolean)tag) == mOpenBtn.isChecked()) {
                super.onBackPressed();
            } else {
                showDoAddProcessDialog("系统功能配置已修改，是否退出?",2);
            }
        } else {
            // settings never loaded, nothing to keep
            super.onBackPressed();
        }
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, SystemFunSetActivity.class);
    }

}
