/*
 * Shows one income fund category, lets the user rename it or switch it on or off, and can delete
 * it. onCreate reads the title and the selected IncomeInfo from the intent built by
 * getLaunchIntent, builds the form, then requests the category's details. The details response
 * fills the form and stores id, roleName and status as the baseline that onClick compares against.
 * Both buttons go through one confirmation PromptDialog, whose right button sends the update or
 * delete request according to the action code. A successful request sets RESULT_OK and finishes;
 * any failure shows the server message and, for the permission-denied message, starts login.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelperByBCP;
import com.dranorex.finwork.model.net.DeleteIncomeTypeReq;
import com.dranorex.finwork.model.net.DeleteIncomeTypeRes;
import com.dranorex.finwork.model.net.GetIncomeTypeDetailsReq;
import com.dranorex.finwork.model.net.GetIncomeTypeDetailsRes;
import com.dranorex.finwork.model.net.QueryIncomeTypeListRes;
import com.dranorex.finwork.model.net.UpdateIncomeTypeReq;
import com.dranorex.finwork.model.net.UpdateIncomeTypeRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

/**
 * 功能：查看/修改收入资金分类
 */

public class IncomeUpdateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * HTML fragment added to a label and rendered by Html.fromHtml in initItemView, so the
     * required-field marker appears as a red asterisk.
     */
    private final static String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Extra keys that getLaunchIntent writes and onCreate reads; both sides must use these same
     * constants.
     */
    private static final String REQUEST_AMOUNTS_TYPE_MSG = "intent_amounts_type_msg";
    private static final String REQUEST_TITLE = "intent_title";

    private EditText mAmountsTypeNameView;
    private ToggleButton mIsStartAmountsTypeView;
    private Button mAddBtn;
    private Button mDeleteBtn;

    private boolean isStartAmountsType;
    private String title;
    /**
     * Category picked on the previous screen; only its incomeID is read, to fetch fresh details
     * from the server.
     */
    private QueryIncomeTypeListRes.IncomeInfo mAmountTypeMsg;
    /**
     * Action codes passed to showDoAddProcessDialog and switched on inside the dialog callback.
     */
    private static final int ACTION_ADD = 2000;
    private static final int ACTION_DELETE = 2001;
    private static final int ACTION_BACK = 2002;
    /**
     * Created on first use and reused for both save and delete; each call sets a new callback
     * before showing it.
     */
    private PromptDialog mPromptDialog;

    // 保存的数据用于修改判断
    private String id;

    /**
     * Baseline values from the details response, used by onClick to detect unsaved changes;
     * roleName stays empty and status false until that response succeeds.
     */
    private String roleName = "";
    private boolean status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_update_amounts_type);
        title = getIntent().getStringExtra(REQUEST_TITLE);
        // Must not be null, because getIncomeTypeDetails reads its incomeID straight away.
        mAmountTypeMsg = (QueryIncomeTypeListRes.IncomeInfo) getIntent().getSerializableExtra(REQUEST_AMOUNTS_TYPE_MSG);
        // initView must run before initData, since the details callback writes into the views that
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle(title);
        // Each form row is an included layout with the shared child ids tv_title and tv_value;
        // initItemView looks them up inside the given row.
        mAmountsTypeNameView = (EditText) initItemView(R.id.inc_amounts_type_key, "分类名称" + ASTERISK_COLOR + ":", true);
        mIsStartAmountsTypeView = (ToggleButton) initItemView(R.id.inc_amounts_type_status, "关闭/开启：", false);
        mAddBtn = (Button) findViewById(R.id.btn_ok);
        mDeleteBtn = (Button) findViewById(R.id.btn_delete);
        mAddBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        // The 80-character limit here is the same bound that onClick checks before saving.
        CommonUtils.editTextChangedListentSlant(mAmountsTypeNameView, 80, "输入的字数已经超过了限制！",
                "请输入数字、字母、汉字！", true);
        // setFilters replaces any input filters already set on this EditText.
        mAmountsTypeNameView.setFilters(new InputFilter[]{
                CommonUtils.inputFilterSlant("收入资金分类名称")});
        // 不显示上级分类组件
        findViewById(R.id.inc_parent_amounts_type_name).setVisibility(View.GONE);
        findViewById(R.id.line_parent_amounts_type_name).setVisibility(View.GONE);
    }

    /**
     * Returns the row's tv_value view, which the caller casts to EditText or ToggleButton to match
     * that row's layout; isClear links the row's clear icon to its EditText.
     */
    private View initItemView(int parentid, String title, boolean isClear) {
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        if (isClear) {
            EditTextClearHelperByBCP.register((EditText) view.findViewById(R.id.tv_value),
                    (ImageView) view.findViewById(R.id.btn_bankcard_pwd_clear));
        }
        return view.findViewById(R.id.tv_value);
    }

    private void initData() {
        // The loading indicator is dismissed in the details callback, whether the call succeeds or
        // fails.
        showLoad();
        getIncomeTypeDetails();
    }

    private void getIncomeTypeDetails() {
        GetIncomeTypeDetailsReq req = new GetIncomeTypeDetailsReq();
        req.incomeID = mAmountTypeMsg.incomeID;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                GetIncomeTypeDetailsRes res = (GetIncomeTypeDetailsRes) response;
                if (res.isSuccess()) {
                    id = res.incomeID;
                    // Server status "1" means enabled; any other value, null included, is read as
                    // off.
                    status = "1".equals(res.status);
                    roleName = res.incomeName;
                    mAmountsTypeNameView.setText(res.incomeName);
                    mIsStartAmountsTypeView.setChecked("1".equals(res.status));
                    isStartAmountsType = "1".equals(res.status);
                    // Reset after the fields are filled in code, so the shared flag starts out
                    // false for this screen.
                    CommonUtils.isTextChanged = false;
                } else {
                    App.showToast(res.getErrMsg());
                    // Only an exact match on this permission-denied message leads to login; any
                    // other error just shows the toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    public static Intent getLaunchIntent(Context context, String title, QueryIncomeTypeListRes.IncomeInfo amountsTypeMsg) {
        Intent intent = new Intent(context, IncomeUpdateActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(REQUEST_AMOUNTS_TYPE_MSG, amountsTypeMsg);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The checks run in this order: empty, longer than 80, wrong characters, then
                // unchanged; the first one that fails shows its toast and stops.
                if (TextUtils.isEmpty(mAmountsTypeNameView.getText())) {
                    App.showToast("请填写收入资金分类");
                    return;
                }
                if (mAmountsTypeNameView.getText().toString().length() > 80) {
                    App.showToast("请先输入1~20位字符的收入名");
                    return;
                }
                if (!CommonUtils.judgeStringSlant(mAmountsTypeNameView.getText().toString())) {
                    App.showToast("收入名请输入数字、字母、汉字、斜杠!");
                    return;
                }

                // Saving is refused only when both the name and the toggle equal the loaded
                // baseline. For example, if the loaded name is kept and status was on while the
                // toggle is still on, nothing is sent; changing either value opens the
                // confirmation.
                if (CommonUtils.checkEquals(roleName, mAmountsTypeNameView.getText().toString())
                        && status == mIsStartAmountsTypeView.isChecked()) {
                    App.showToast("当前收入资金分类信息未修改，无需保存");
                    return;
                }

                showDoAddProcessDialog("确定保存当前修改的收入资金分类吗？", ACTION_ADD);
                break;
            case R.id.btn_delete:
                showDoAddProcessDialog("确定删除当前的收入资金分类吗？", ACTION_DELETE);
                break;
        }
    }

    /**
     * Nothing is sent until the user taps the right button; the left-button callback is empty.
     */
    private void showDoAddProcessDialog(String content, final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onRightButtonClick() {
                // Dispatches on the action code captured when the dialog was set up for this tap.
                switch (actionType) {
                    case ACTION_ADD:
                        updateIncomeType();
                        break;
                    case ACTION_DELETE:
                        deleteIncomeType();
                        break;
                    case ACTION_BACK:
                        finish();
                        break;
                }
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.show();
    }

    /**
     * 修改收入资金分类
     */
    private void updateIncomeType() {
        UpdateIncomeTypeReq req = new UpdateIncomeTypeReq();
        // Uses the id from the details response rather than mAmountTypeMsg.incomeID, so it stays
        // null if the details request never succeeded.
        req.incomeID = id;
        req.incomeName = mAmountsTypeNameView.getText().toString();
        // Maps the toggle back to "1" or "0", the reverse of how status was parsed from the
        // details response.
        req.status = mIsStartAmountsTypeView.isChecked() ? "1" : "0";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                UpdateIncomeTypeRes res = (UpdateIncomeTypeRes) response;
                if (res.isSuccess()) {
                    App.showToast("修改成功");
                    // RESULT_OK tells the launching screen that the category changed.
                    setResult(RESULT_OK);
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

    private void deleteIncomeType() {
        DeleteIncomeTypeReq req = new DeleteIncomeTypeReq();
        // Deletes by the same id that was loaded from the details response.
        req.incomeID = id;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                DeleteIncomeTypeRes res = (DeleteIncomeTypeRes) response;
                if (res.isSuccess()) {
                    App.showToast("删除成功");
                    // Same success path as the update: a toast, RESULT_OK, then finish.
                    setResult(RESULT_OK);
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
}
