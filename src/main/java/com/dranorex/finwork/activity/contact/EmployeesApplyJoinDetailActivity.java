/*
 * Shows one join application passed in through getLaunchIntent and lets the reviewer approve or
 * refuse it. Tapping the department or role row opens a multi-select screen. onActivityResult
 * keeps what was picked, both as the selection to hand back on the next visit and as the id list
 * sent on approval. Approving runs field checks first; both buttons then open one shared confirm
 * dialog. Its right button calls addWorker or refuseApplyWorker, and each of these sets RESULT_OK
 * and finishes on success. onCreate must read the extra before initView and initData, because
 * showWorkerMsg reads contactVO.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelperByBCP;
import com.dranorex.finwork.model.net.AddWorkerReq;
import com.dranorex.finwork.model.net.AddWorkerRes;
import com.dranorex.finwork.model.net.GetGroupListRes;
import com.dranorex.finwork.model.net.GetRoleListRes;
import com.dranorex.finwork.model.net.QueryApplyWorkerListRes;
import com.dranorex.finwork.model.net.RefuseApplyWorkerReq;
import com.dranorex.finwork.model.net.RefuseApplyWorkerRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工申请加入企业
 */
public class EmployeesApplyJoinDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key for the serialized application. getLaunchIntent writes it and onCreate reads it
     * back.
     */
    private static final String REQUEST_DEPARTMENT_JOIN_MSG = "intent_employee_join_msg";
    /**
     * Action codes given to showDoAddProcessDialog. They choose what the dialog's right button
     * does.
     */
    private static final int ACTION_ADD = 2000;
    private static final int ACTION_DELETE = 2001;
    private static final int ACTION_BACK = 2002;
    /**
     * Request codes that onActivityResult uses to tell the two picker results apart.
     */
    private static final int REQUEST_CODE_DEPARTMENT = 1000;
    private static final int REQUEST_CODE_ROLE = 1001;
    private TextView mEmployeeNameView;
    private TextView mEmployeePhoneView;
    private TextView mApplyTipsView;
    private TextView mDepartmentNameView;
    private TextView mRoleNameView;
    private Button mAddBtn;
    private Button mDeleteBtn;
    private PromptDialog mPromptDialog;
    private QueryApplyWorkerListRes.Workers contactVO;
    private EditText mApprovalOpinionView;
    /**
     * The current picks, passed to the picker screens when they open. They are replaced with each
     * OK result.
     */
    private GetGroupListRes mGroupChoose = new GetGroupListRes();
    private GetRoleListRes mRoleChoose = new GetRoleListRes();
    /**
     * Only the ids of the picks, copied into AddWorkerReq when approving.
     */
    private List<String> mDepartments = new ArrayList<>();
    private List<String> mRoles = new ArrayList<>();
    /**
     * HTML red asterisk added to the titles of required fields. initItemView turns it into styled
     * text with Html.fromHtml.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window resizes for the keyboard, and the keyboard stays hidden when the screen
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams
                .SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_employees_apply_join_detail);
        // The header height is the header dimension, plus 40dp converted to pixels, plus the px_1
        // dimension.
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int) DensityUtils
                .dp2px(this, 40) + getResources().getDimensionPixelSize(R.dimen.px_1);
        setHeaderHeight(headerHeight);
        // Read before initView and initData, because showWorkerMsg uses this object straight away.
        contactVO = (QueryApplyWorkerListRes.Workers) getIntent().getSerializableExtra(REQUEST_DEPARTMENT_JOIN_MSG);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("申请人信息");
        mEmployeeNameView = (TextView) initItemView(R.id.inc_employee_name, "员工名" + ASTERISK_COLOR + ":", true);
        mEmployeePhoneView = (TextView) initItemView(R.id.inc_employee_phone, "手机号" + ASTERISK_COLOR + ":", false);
        mApplyTipsView = (TextView) initItemView(R.id.inc_tips, "备注:", false);
        mDepartmentNameView = (TextView) initItemView(R.id.inc_departmens, "部门名称:", false);
        mRoleNameView = (TextView) initItemView(R.id.inc_roles, "角色:", false);
        mApprovalOpinionView = (EditText) initItemView(R.id.inc_approval_opinion, "审批意见:", true);
        mAddBtn = (Button) this.findViewById(R.id.btn_ok);
        mDeleteBtn = (Button) this.findViewById(R.id.btn_delete);
        mAddBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        CommonUtils.setTextMarquee(mApplyTipsView);
        findViewById(R.id.inc_departmens).setOnClickListener(this);
        findViewById(R.id.inc_roles).setOnClickListener(this);
    }

    private void initData() {
        showWorkerMsg();
    }

    /**
     * Each included row has a tv_title and a tv_value. The title is set from HTML. When isClear is
     * true, tv_value is cast to EditText and registered with the row's clear button. tv_value is
     * returned for the caller to cast.
     */
    private View initItemView(int parentid, String title, boolean isClear) {
        View view = this.findViewById(parentid);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        Spanned sp = Html.fromHtml(title);
        tvTitle.setText(sp);
        if (isClear) {
            EditTextClearHelperByBCP.register((EditText) view.findViewById(R.id.tv_value),
                    (ImageView) view.findViewById(R.id.btn_bankcard_pwd_clear));
        }
        return view.findViewById(R.id.tv_value);
    }

    /**
     * An empty remark shows "未填写" instead.
     */
    private void showWorkerMsg() {
        mEmployeeNameView.setText(contactVO.name);
        mEmployeePhoneView.setText(contactVO.cellphone);
        String tips = TextUtils.isEmpty(contactVO.content) ? "未填写" : contactVO.content;
        mApplyTipsView.setText(tips);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_ok:
                // Checks run in order: name present, name length 2–10, name passes judgeString,
                // phone present, phone passes isMobileNO, opinion length. The first failure shows
                // a toast and returns without opening the dialog. Example: the name "张" has length
                // 1 and gets the 2~10 message.
                if (TextUtils.isEmpty(mEmployeeNameView.getText())) {
                    App.showToast("请先填写员工名");
                    return;
                } else if (mEmployeeNameView.getText().toString().length() > 10 || mEmployeeNameView.getText().toString().length() < 2) {
                    App.showToast("请先输入2~10位字符的员工名");
                    return;
                } else if (!CommonUtils.judgeString(mEmployeeNameView.getText().toString())) {
                    App.showToast("员工名请输入数字、字母、汉字!");
                    return;
                }
                if (TextUtils.isEmpty(mEmployeePhoneView.getText())) {
                    App.showToast("请先填写手机号");
                    return;
                } else if (!CommonUtils.isMobileNO(mEmployeePhoneView.getText().toString())) {
                    App.showToast("请填写正确的手机号码");
                    return;
                }
                //审批意见不是必填项
                if (!TextUtils.isEmpty(mApprovalOpinionView.getText())) {
                    // An opinion of 40 characters passes; 41 is rejected.
                    if (mApprovalOpinionView.getText().toString().length() > 40) {
                        App.showToast("请先输入0~40位字符的审批意见");
                        return;
                    }
                }
                String tips = "请确认是否同意该员工加入本企业？";
                showDoAddProcessDialog(tips, ACTION_ADD);
                break;

            case R.id.inc_departmens://选择部门
                // The literal 1000 equals REQUEST_CODE_DEPARTMENT, so the result reaches the
                // department branch.
                startActivityForResult(MultiSelectDepartmentListActivity.getLaunchIntent(this, "部门列表", mGroupChoose), 1000);
                break;

            case R.id.inc_roles: //选择角色
                startActivityForResult(MultiSelectRoleListActivity.getLaunchIntent(this, "可用角色列表", "Worker", mRoleChoose), REQUEST_CODE_ROLE);
                break;

            case R.id.btn_delete:
                // Reuses the tips variable declared in the btn_ok case, which is in scope across
                // the whole switch. Refusing skips the field checks.
                tips = "请确认是否拒绝该员工加入本企业？";
                showDoAddProcessDialog(tips, ACTION_DELETE);
                break;
        }
    }

    /**
     * 同意申请员工加入
     */
    private void addWorker() {
        // The request carries the name and phone shown on screen, plus exactly the department and
        // role ids from the latest picker results. Clearing before addAll leaves only the current
        // picks.
        AddWorkerReq req = new AddWorkerReq();
        req.workerName = mEmployeeNameView.getText().toString();
        req.cellphone = mEmployeePhoneView.getText().toString();
        req.groupIds.clear();
        req.groupIds.addAll(mDepartments);
        req.roleIds.clear();
        req.roleIds.addAll(mRoles);
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse resp) {
                AddWorkerRes response = (AddWorkerRes) resp;
                // On success, RESULT_OK is set before finish so the launching screen gets an OK
                // result. The permission-denied message also sends the user to login.
                if (response.isSuccess()) {
                    App.showToast("已同意该员工加入");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    App.showToast(response.getErrMsg());
                    if ("该用户无此权限".equals(response.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });

    }

    /**
     * 申请员工加入拒绝
     */
    private void refuseApplyWorker() {
        RefuseApplyWorkerReq req = new RefuseApplyWorkerReq();
        // Sends the application's id and the opinion text, which may be empty.
        req.id = contactVO.id;
        req.opinion = mApprovalOpinionView.getText().toString();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse resp) {
                // The loading indicator is dismissed first, before success or failure is handled.
                dismissLoad();
                RefuseApplyWorkerRes response = (RefuseApplyWorkerRes) resp;
                if (response.isSuccess()) {
                    App.showToast("已拒绝该员工加入");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    App.showToast(response.getErrMsg());
                    if ("该用户无此权限".equals(response.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * @param content    提示信息内容
     */
    private void showDoAddProcessDialog(String content, final int actionType) {
        // One dialog is created lazily and then reused. Each call resets its texts and replaces
        // the callback, so the latest actionType decides what confirm does.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(EmployeesApplyJoinDetailActivity.this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_ADD:
                        addWorker();
                        break;
                    case ACTION_DELETE:
                        refuseApplyWorker();
                        break;
                    case ACTION_BACK:
                        finish();
                        break;
                }
            }

            // Cancel triggers no action here.
            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of a picker, leaves the earlier
        // picks unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_DEPARTMENT: {
                    // Copies the picked groups into mGroupChoose and rebuilds the display text and
                    // id list together. Example: groups A and B give "A,B" with their two ids,
                    // after the trailing comma is removed. An empty pick gives empty text and no
                    // ids.
                    GetGroupListRes chooseGroupslist = (GetGroupListRes) data.getSerializableExtra("result_data");
                    mGroupChoose.groups.clear();
                    mGroupChoose.groups.addAll(chooseGroupslist.groups);
                    StringBuffer mStringBuffer = new StringBuffer();
                    mDepartments.clear();
                    for (GetGroupListRes.Groups groups : chooseGroupslist.groups) {
                        mStringBuffer.append(groups.name);
                        mStringBuffer.append(",");
                        mDepartments.add(groups.id);
                    }
                    if (mStringBuffer.length() > 0) {
                        mStringBuffer = mStringBuffer.deleteCharAt(mStringBuffer.length() - 1);
                    }
                    mDepartmentNameView.setText(mStringBuffer);
                    break;
                }
                case REQUEST_CODE_ROLE: {
                    // Same handling as departments. Role names are joined with commas for display,
                    // and roleIds go into mRoles in the same order.
                    GetRoleListRes chooseRoleGroupslist = (GetRoleListRes) data.getSerializableExtra("result_data");
                    mRoleChoose.list.clear();
                    mRoleChoose.list.addAll(chooseRoleGroupslist.list);
                    StringBuffer mStringBuffer = new StringBuffer();
                    mRoles.clear();
                    for (GetRoleListRes.List rolelist : chooseRoleGroupslist.list) {
                        mStringBuffer.append(rolelist.roleName);
                        mStringBuffer.append(",");
                        mRoles.add(rolelist.roleId);
                    }
                    if (mStringBuffer.length() > 0) {
                        mStringBuffer = mStringBuffer.deleteCharAt(mStringBuffer.length() - 1);
                    }
                    mRoleNameView.setText(mStringBuffer);
                    break;
                }
            }
        }
    }

    /**
     * The application object goes in as a Serializable extra under the key that onCreate reads.
     */
    public static Intent getLaunchIntent(Context context, QueryApplyWorkerListRes.Workers contacts) {
        Intent intent = new Intent(context, EmployeesApplyJoinDetailActivity.class);
        intent.putExtra(REQUEST_DEPARTMENT_JOIN_MSG, contacts);
        return intent;
    }

}
