/*
 * Loads one worker's details from the server, keeps the editable values in views and fields, and
 * sends them all back on save. getWorkerDetails fills the views and the picker selections. Each
 * picker result in onActivityResult replaces one value and marks the screen unsaved. Save, delete
 * and leave-without-saving all go through one confirmation dialog, keyed by an action code.
 * Position, leader and salary live in their views' tags, while department and role ids live in
 * lists kept beside the picker selection objects. A handover is sent at once instead of waiting
 * for save, and only records that the list must reload.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelperByBCP;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.DeleteWorkerReq;
import com.dranorex.finwork.model.net.DeleteWorkerRes;
import com.dranorex.finwork.model.net.EnWoMaListRes;
import com.dranorex.finwork.model.net.GetGroupListRes;
import com.dranorex.finwork.model.net.GetRoleListRes;
import com.dranorex.finwork.model.net.GetWorkerDetailsReq;
import com.dranorex.finwork.model.net.GetWorkerDetailsRes;
import com.dranorex.finwork.model.net.UpdateWorkeReq;
import com.dranorex.finwork.model.net.UpdateWorkeRes;
import com.dranorex.finwork.model.net.WorkHandoverReq;
import com.dranorex.finwork.model.net.WorkHandoverRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * One employee of the company, opened from the employee list. It loads the worker's details and
 * lets the manager change name, departments, roles, position, leader, salary and the disable
 * flag, hand the worker's work over to another employee, or delete the worker. Any change that
 * reaches the server returns RESULT_OK so the list reloads.
 */
public class EmployeesDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action codes passed to showDoAddProcessDialog and switched on in its confirm callback.
     */
    private static final int ACTION_UPDATE = 2000;
    private static final int ACTION_DELETE = 2001;
    private static final int ACTION_BACK = 2002;
    /**
     * Appended to a row title and rendered by initItemView through Html.fromHtml to mark a
     * required field.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Extra key for the ContactVO that getLaunchIntent stores and onCreate reads.
     */
    private static final String REQUEST_CONTACT = "request_contact";
    /**
     * Request codes that tell onActivityResult which picker or screen has returned.
     */
    private static final int REQUEST_CODE_DEPARTMENT = 1000;
    private static final int REQUEST_CODE_ROLE = 1001;
    private static final int REQUEST_CODE_COMPANY_WORK = 1002;
    private static final int REQUEST_PRINCIPAL = 1003;
    private static final int REQUEST_SALARY = 1004;
    private static final int REQUEST_HANDOVER = 1005;

    /**
     * The list row this screen was opened for; its workerId names the worker in every request.
     */
    private ContactVO mContactVO;

    private EditText mEmployeeNameView;
    private TextView mEmployeePhoneView;
    private TextView mDepartmentNameView;
    private TextView mRoleNameView;
    /**
     * mCompanyWorkTv and mFenManageTv keep the selected id in their tag, null when nothing is
     * chosen, and updateWorker reads the tag, not the text.
     */
    private TextView mCompanyWorkTv;
    private TextView mFenManageTv;
    /**
     * Its tag holds the SalaryEditActivity.SalaryInfo that updateWorker sends, or null when there
     * is no salary.
     */
    private TextView mSalaryTv;
    private ToggleButton mDisableBtn;
    /**
     * Created on first use by showDoAddProcessDialog and reused for every prompt.
     */
    private PromptDialog mPromptDialog;

    /**
     * Current selections in the form the pickers take and return, so a picker opens with them
     * already checked.
     */
    private GetGroupListRes mGroupChoose = new GetGroupListRes();
    private GetRoleListRes mRoleChoose = new GetRoleListRes();
    /**
     * Only the ids, in the same order as the selections above; these lists are what updateWorker
     * sends.
     */
    private List<String> mDepartments = new ArrayList<>();
    private List<String> mRoles = new ArrayList<>();

    /**
     * Set by every picker result and by the disable toggle, so leaving asks before dropping them.
     */
    private boolean isNeedSave = false;
    /**
     * Set once the server has taken a change (handover), so the list reloads even if the user
     * leaves without saving.
     */
    private boolean isChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees_detail);
        // initData reads displayName and phone from this contact straight away, so the extra has
        // to be set by getLaunchIntent.
        mContactVO = (ContactVO) getIntent().getSerializableExtra(REQUEST_CONTACT);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("员工详情")
                .setRightButton("保存", this);
        // Only the name row is an EditText with a clear button; the other rows show values the
        // user can't type into.
        mEmployeeNameView = (EditText) initItemView(R.id.inc_employee_name, "员工名" + ASTERISK_COLOR + ":", true);
        mEmployeePhoneView = (TextView) initItemView(R.id.inc_employee_phone, "手机号:", false);
        mDepartmentNameView = (TextView) initItemView(R.id.inc_departmens, "部门名称:", false);
        mRoleNameView = (TextView) initItemView(R.id.inc_roles, "角色:", false);
        mCompanyWorkTv = (TextView) initItemView(R.id.cop_wo, "企业岗位:", false);
        mFenManageTv = (TextView) initItemView(R.id.fen_man, "分管领导:", false);
        mSalaryTv = (TextView) initItemView(R.id.salary, "员工薪资:", false);
        // The hint stays visible while the salary text is empty, which is the case whenever the
        // worker has no salary.
        mSalaryTv.setHint("暂无");
        // This row has no tv_value, so initItemView returns its toggle, and clicks on it reach
        // onClick with the id btn_toggle.
        mDisableBtn = (ToggleButton) initItemView(R.id.disable_work_set, "禁用员工:", false);
        mDisableBtn.setOnClickListener(this);
        mEmployeeNameView.setFilters(new InputFilter[]{CommonUtils.inputFilter("员工名")});

        // The listener is set on the whole row, so onClick switches on the row ids rather than on
        // the value views.
        findViewById(R.id.inc_departmens).setOnClickListener(this);
        findViewById(R.id.inc_roles).setOnClickListener(this);
        findViewById(R.id.cop_wo).setOnClickListener(this);
        findViewById(R.id.fen_man).setOnClickListener(this);
        findViewById(R.id.salary).setOnClickListener(this);
        findViewById(R.id.btn_handover).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
    }

    /**
     * The title is parsed as HTML so ASTERISK_COLOR renders as a red asterisk. The method returns
     * the row's tv_value, or btn_toggle when the row has no tv_value.
     */
    private View initItemView(int parentId, String title, boolean isClear) {
        View v = findViewById(parentId);
        ((TextView) v.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        // Links the row's EditText to its clear icon.
        if (isClear) {
            EditTextClearHelperByBCP.register((EditText) v.findViewById(R.id.tv_value),
                    (ImageView) v.findViewById(R.id.btn_bankcard_pwd_clear));
        }
        if (v.findViewById(R.id.tv_value) != null) {
            return v.findViewById(R.id.tv_value);
        } else {
            return v.findViewById(R.id.btn_toggle);
        }
    }

    private void initData() {
        // The list row gives what is shown until the details arrive.
        mEmployeeNameView.setText(mContactVO.displayName);
        mEmployeePhoneView.setText(mContactVO.phone);
        // The loading indicator stays up until the details request completes, whether it succeeds
        // or fails.
        showLoad();
        getWorkerDetails();
    }

    private void getWorkerDetails() {
        GetWorkerDetailsReq req = new GetWorkerDetailsReq();
        req.workerId = mContactVO.workerId;
        // The reply arrives in onCompleted. On failure the server message is shown, and the
        // no-permission message also sends the user to log in, as in every request on this screen.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                GetWorkerDetailsRes res = (GetWorkerDetailsRes) response;
                if (res.isSuccess()) {
                    showDetails(res);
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
     * Names are joined with commas, and the id lists keep the same order so the pickers get the
     * current selection.
     */
    private void showDetails(GetWorkerDetailsRes res) {
        mEmployeeNameView.setText(res.name);
        mEmployeePhoneView.setText(res.cellphone);

        // Example: groups A (id 1) and B (id 2) give the text "A,B", mDepartments [1, 2] and two
        // picker entries. The trailing comma is removed only when something was appended, so an
        // empty list shows empty text.
        StringBuffer buffer = new StringBuffer();
        mDepartments.clear();
        // Both are cleared first, so loading the details a second time doesn't append duplicates.
        mGroupChoose.groups.clear();
        for (GetWorkerDetailsRes.Groups item : res.groups) {
            buffer.append(item.name).append(",");
            mDepartments.add(item.id);
            GetGroupListRes.Groups data = new GetGroupListRes.Groups();
            data.id = item.id;
            data.name = item.name;
            mGroupChoose.groups.add(data);
        }
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        mDepartmentNameView.setText(buffer);

        buffer = new StringBuffer();
        mRoles.clear();
        mRoleChoose.list.clear();
        for (GetWorkerDetailsRes.Roles item : res.roles) {
            buffer.append(item.name).append(",");
            mRoles.add(item.id);
            GetRoleListRes.List data = new GetRoleListRes.List();
            data.roleId = item.id;
            data.roleName = item.name;
            mRoleChoose.list.add(data);
        }
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        mRoleNameView.setText(buffer);

        mCompanyWorkTv.setText(res.positionName);
        // An empty id is stored as null, so updateWorker sends null instead of an empty string.
        mCompanyWorkTv.setTag(TextUtils.isEmpty(res.positionId) ? null : res.positionId);
        mFenManageTv.setText(res.leaderName);
        mFenManageTv.setTag(TextUtils.isEmpty(res.leaderId) ? null : res.leaderId);

        // With no salary the tag stays null and the picker opens empty. Otherwise the amount is
        // formatted by FormatUtils with the yuan suffix, and the whole info is kept for the save.
        if (!TextUtils.isEmpty(res.salary)) {
            SalaryEditActivity.SalaryInfo info = new SalaryEditActivity.SalaryInfo();
            info.salary = res.salary;
            info.dateType = res.dateType;
            info.workingHours = res.workingHours;
            info.customDate = res.customDate;
            mSalaryTv.setText(FormatUtils.saveTwoDecimalPlaces(info.salary) + "元");
            mSalaryTv.setTag(info);
        }

        // Setting the check state from code does not fire the click listener, so loading does not
        // mark the screen unsaved.
        mDisableBtn.setChecked(res.isDisable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The checks run in order and the first failure shows its toast and stops the save. A
            // 1-character name fails the length minimum; an 11-character name made only of allowed
            // characters passes the first two checks and fails the 10-character limit.
            case R.id.header_right_button:
                // Same name rule as adding an employee: 2 to 10 letters, digits or Chinese
                // characters.
                if (TextUtils.isEmpty(mEmployeeNameView.getText())
                        || mEmployeeNameView.getText().toString().length() < 2) {
                    App.showToast("请输入2~10位员工名称");
                    return;
                } else if (!CommonUtils.judgeString(mEmployeeNameView.getText().toString())) {
                    App.showToast("员工名请输入汉字、数字、英文字母");
                    return;
                } else if (mEmployeeNameView.getText().length() > 10) {
                    App.showToast("员工名必须小于10位");
                    return;
                }
                // When the toggle is on, the prompt warns that the worker will no longer be able
                // to log in. The request itself is sent only from the dialog's confirm button.
                showDoAddProcessDialog(mDisableBtn.isChecked() ? "开启禁用员工，该员工将无法登录,您确定保存当前员工信息吗" : "确定保存当前员工信息吗?", ACTION_UPDATE);
                break;
            // The toggle has already flipped by the time this runs. Only the unsaved flag is set
            // here; the new state is read from the button when saving.
            case R.id.btn_toggle:
                isNeedSave = true;
                break;
            case R.id.inc_departmens:
                // The picker gets the current selection object and returns a full new one under
                // result_data.
                startActivityForResult(MultiSelectDepartmentListActivity.getLaunchIntent(this, "部门列表", mGroupChoose), REQUEST_CODE_DEPARTMENT);
                break;
            case R.id.inc_roles:
                startActivityForResult(MultiSelectRoleListActivity.getLaunchIntent(this, "可用角色列表", "Worker", mRoleChoose), REQUEST_CODE_ROLE);
                break;
            case R.id.cop_wo:
                startActivityForResult(SelectWorkListActivity.getLaunchIntent(this), REQUEST_CODE_COMPANY_WORK);
                break;
            case R.id.fen_man:
                // The chosen contact comes back under EmployeesAddActivity.PRINCIPAL_DATA and is
                // handled under REQUEST_PRINCIPAL.
                startActivityForResult(ContactListActivity.getLaunchIntent(this, "企业联系人", 2, "6"), REQUEST_PRINCIPAL);
                break;
            case R.id.salary:
                // Passes the current salary info, null when there is none, and the name as
                // currently typed.
                startActivityForResult(SalaryEditActivity.getLaunchIntent(this, (SalaryEditActivity.SalaryInfo) mSalaryTv.getTag(), mEmployeeNameView.getText().toString()), REQUEST_SALARY);
                break;
            case R.id.btn_handover:
                // The handover picker gets the departing worker; its result is sent to the server
                // at once in onActivityResult.
                startActivityForResult(SelectWorkHandoverListActivity.getLaunchIntent(this, mContactVO), REQUEST_HANDOVER);
                break;
            case R.id.btn_delete:
                // Deleting also waits for confirmation, and the prompt names the worker by the
                // list's displayName.
                showDoAddProcessDialog("删除后该员工将无法登录本企业，您确定删除员工 " + mContactVO.displayName + " 吗?", ACTION_DELETE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Unsaved picker or toggle changes divert to a confirm prompt. Leaving then happens in
        // that prompt's ACTION_BACK branch instead of here.
        if (isNeedSave) {
            showDoAddProcessDialog("员工信息已修改，尚未保存，是否退出？", ACTION_BACK);
            return;
        }
        // A handover already accepted by the server still needs the list to reload, even though
        // nothing here was saved.
        if (isChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * The dialog is created once and reused. The callback is replaced on every call, so the right
     * button runs the most recent action.
     */
    private void showDoAddProcessDialog(String content, final int action) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        // A new callback captures this call's action, replacing the one set by the previous call.
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                switch (action) {
                    case ACTION_UPDATE:
                        updateWorker();
                        break;
                    case ACTION_DELETE:
                        deleteWorker();
                        break;
                    case ACTION_BACK:
                        // The same result rule as onBackPressed, needed because finish() here
                        // bypasses onBackPressed.
                        if (isChanged) {
                            setResult(RESULT_OK);
                        }
                        finish();
                        break;
                }
            }

            // Cancel does nothing else, so unsaved changes and the open screen stay as they were.
            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.show();
    }

    /**
     * Sends every field, not just the changed ones: the name as typed, both id lists, the position
     * and leader ids or null, the disable flag as "1" or "0", and the salary info from the tag.
     */
    private void updateWorker() {
        showProgress2(R.string.waiting);
        UpdateWorkeReq req = new UpdateWorkeReq();
        req.userId = App.getInstance().mSession.userId;
        req.workerId = mContactVO.workerId;
        req.name = mEmployeeNameView.getText().toString();
        req.groupIds.addAll(mDepartments);
        req.roleIds.addAll(mRoles);
        req.positionId = mCompanyWorkTv.getTag() == null ? null : mCompanyWorkTv.getTag().toString();
        req.leaderId = mFenManageTv.getTag() == null ? null : mFenManageTv.getTag().toString();
        req.isDisable = mDisableBtn.isChecked() ? "1" : "0";
        req.salaryInfo = (SalaryEditActivity.SalaryInfo) mSalaryTv.getTag();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                UpdateWorkeRes res = (UpdateWorkeRes) response;
                if (res.isSuccess()) {
                    App.showToast("修改员工信息成功");
                    // RESULT_OK makes the list reload with the new values, and the screen closes
                    // only after the server has accepted the update.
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

    /**
     * Only the worker id is sent. On success the screen closes with RESULT_OK, so the list drops
     * the worker.
     */
    private void deleteWorker() {
        showProgress2(R.string.waiting);
        DeleteWorkerReq req = new DeleteWorkerReq();
        req.workerId = mContactVO.workerId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                DeleteWorkerRes res = (DeleteWorkerRes) response;
                if (res.isSuccess()) {
                    App.showToast("删除员工成功");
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

    /**
     * The successor comes from SelectWorkHandoverListActivity, with the SMS code filled in when
     * the worker is the company owner.
     */
    private void workHandover(ContactVO successor) {
        showProgress2(R.string.waiting);
        WorkHandoverReq req = new WorkHandoverReq();
        // The worker shown here is the one leaving, and the picked contact takes over the work.
        req.departureWorkerId = mContactVO.workerId;
        req.successionWorkerId = successor.workerId;
        req.smsCode = successor.smsCode;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                WorkHandoverRes res = (WorkHandoverRes) response;
                if (res.isSuccess()) {
                    // The screen stays open, and isChanged makes the later exit return RESULT_OK.
                    // isNeedSave is untouched, so a handover alone does not trigger the
                    // unsaved-changes prompt on back.
                    isChanged = true;
                    App.showToast("工作交接成功");
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing and leaves the unsaved flag as it was.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        StringBuffer buffer;
        switch (requestCode) {
            // Replaces both the picker selection and the id list and rebuilds the comma-joined
            // text, the same way showDetails does.
            case REQUEST_CODE_DEPARTMENT:
                isNeedSave = true;
                GetGroupListRes groupResult = (GetGroupListRes) data.getSerializableExtra("result_data");
                mGroupChoose.groups.clear();
                mGroupChoose.groups.addAll(groupResult.groups);
                buffer = new StringBuffer();
                mDepartments.clear();
                for (GetGroupListRes.Groups item : groupResult.groups) {
                    buffer.append(item.name).append(",");
                    mDepartments.add(item.id);
                }
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                mDepartmentNameView.setText(buffer);
                break;
            case REQUEST_CODE_ROLE:
                isNeedSave = true;
                GetRoleListRes roleResult = (GetRoleListRes) data.getSerializableExtra("result_data");
                mRoleChoose.list.clear();
                mRoleChoose.list.addAll(roleResult.list);
                buffer = new StringBuffer();
                mRoles.clear();
                for (GetRoleListRes.List item : roleResult.list) {
                    buffer.append(item.roleName).append(",");
                    mRoles.add(item.roleId);
                }
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                mRoleNameView.setText(buffer);
                break;
            case REQUEST_CODE_COMPANY_WORK:
                isNeedSave = true;
                // A result without a selected position clears both the text and the tag, so the
                // save sends no position.
                if (data.getSerializableExtra("select_company_work") == null) {
                    mCompanyWorkTv.setText(null);
                    mCompanyWorkTv.setTag(null);
                } else {
                    EnWoMaListRes.SubData workResult = (EnWoMaListRes.SubData) data.getSerializableExtra("select_company_work");
                    mCompanyWorkTv.setText(workResult.name);
                    mCompanyWorkTv.setTag(workResult.id);
                }
                break;
            case REQUEST_PRINCIPAL:
                isNeedSave = true;
                // A RESULT_OK with no intent clears the leader; otherwise the picked contact's
                // workerId becomes the tag.
                if (data == null) {
                    mFenManageTv.setText(null);
                    mFenManageTv.setTag(null);
                } else {
                    ContactVO principalResult = (ContactVO) data.getSerializableExtra(EmployeesAddActivity.PRINCIPAL_DATA);
                    mFenManageTv.setText(principalResult.displayName);
                    mFenManageTv.setTag(principalResult.workerId);
                }
                break;
            case REQUEST_SALARY:
                isNeedSave = true;
                // A RESULT_OK with no intent removes the salary; otherwise the returned info
                // replaces the tag and the shown amount.
                if (data == null) {
                    mSalaryTv.setText(null);
                    mSalaryTv.setTag(null);
                } else {
                    SalaryEditActivity.SalaryInfo salaryResult = (SalaryEditActivity.SalaryInfo) data.getSerializableExtra("salary_info");
                    mSalaryTv.setText(FormatUtils.saveTwoDecimalPlaces(salaryResult.salary) + "元");
                    mSalaryTv.setTag(salaryResult);
                }
                break;
            case REQUEST_HANDOVER:
                // Unlike the other results, this one sends its request straight away instead of
                // waiting for save.
                workHandover((ContactVO) data.getSerializableExtra("result_data"));
                break;
        }
    }

    /**
     * The contact travels as a Serializable extra under REQUEST_CONTACT and is read back in
     * onCreate.
     */
    public static Intent getLaunchIntent(Context context, ContactVO contactVO) {
        Intent intent = new Intent(context, EmployeesDetailActivity.class);
        intent.putExtra(REQUEST_CONTACT, contactVO);
        return intent;
    }
}
