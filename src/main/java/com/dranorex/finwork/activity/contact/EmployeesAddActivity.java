/*
 * Collects a new employee's name, phone, departments, roles and optional position, supervising
 * leader, salary and disable flag, then sends them to the server as an add request. On start it
 * restores a draft held by CompanyManagerApi and merges in the department and role passed in the
 * launch intent. On back press it stores the current form as that draft unless nothing was entered
 * or changed. Picker screens started for result fill the form through onActivityResult, which
 * keeps the shown comma-joined names in step with the ID lists sent to the server. If the server
 * reports the employee already exists, a confirm dialog switches to an update request that uses
 * the returned worker ID.
 */
package com.dranorex.finwork.activity.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelperByBCP;
import com.dranorex.finwork.function.PermissionManager;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.AddWorkerReq;
import com.dranorex.finwork.model.net.AddWorkerRes;
import com.dranorex.finwork.model.net.EnWoMaListRes;
import com.dranorex.finwork.model.net.GetGroupListRes;
import com.dranorex.finwork.model.net.GetRoleListRes;
import com.dranorex.finwork.model.net.UpdateWorkeReq;
import com.dranorex.finwork.model.net.UpdateWorkeRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;
import java.util.List;

public class EmployeesAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action codes passed to showDoAddProcessDialog to pick what the dialog's confirm button runs.
     */
    private static final int ACTION_ADD = 2000;
    private static final int ACTION_BACK = 2001;
    private static final int ACTION_UPDATE = 2002;
    private static final int ACTION_CONTACT_DATA = 2003;
    private static final int ACTION_READ_CONTACT = 2004;
    /**
     * Request code shared by both permission-request paths; onRequestPermissionsResult matches on
     * it to open the address book.
     */
    private static final int READ_CONTACT_PERMISSION = 2005;
    /**
     * Appended to a row title and rendered through Html.fromHtml in initItemView, so required
     * fields show a red asterisk.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Extra key under which the address-book screen returns the picked contact.
     */
    private static final String CONTACT_DATA = "contact_data";
    /**
     * These four keys carry the preselected department and role from getLaunchIntent into
     * onCreate.
     */
    private static final String REQUEST_DEPARTMENT_NAME = "intent_department_name";
    private static final String REQUEST_DEPARTMENT_ID = "intent_department_id";
    private static final String REQUEST_ROLE_NAME = "intent_role_name";
    private static final String REQUEST_ROLE_ID = "intent_role_id";
    /**
     * Request codes for the picker screens; onActivityResult switches on them, together with
     * ACTION_CONTACT_DATA for the address book.
     */
    private static final int REQUEST_CODE_DEPARTMENT = 1000;
    private static final int REQUEST_CODE_ROLE = 1001;
    private static final int REQUEST_CODE_COMPANY_WORK = 1002;
    private static final int REQUEST_PRINCIPAL = 1003;
    private static final int REQUEST_SALARY = 1004;
    /**
     * Extra key under which the leader picker returns its ContactVO.
     */
    protected static final String PRINCIPAL_DATA = "principal_data";

    private EditText mEmployeeNameView;
    private EditText mEmployeePhoneView;
    private TextView mDepartmentNameView;
    private TextView mRoleNameView;
    private Button mAddBtn;
    private ToggleButton mDisableBtn;
    private PromptDialog mPromptDialog;

    /**
     * Current department selection handed to the multi-select screen so it can show what is
     * already chosen. A draft restore fills it with IDs only, and a picker result replaces it.
     */
    private GetGroupListRes mGroupChoose = new GetGroupListRes();
    /**
     * Same as mGroupChoose, but for roles; a restore sets only roleId on each entry.
     */
    private GetRoleListRes mRoleChoose = new GetRoleListRes();
    private TextView mCompanyWorkTv;
    private TextView mFenManageTv;
    private TextView mSalaryTv;
    private String mDepartmentName;
    private String mDepartmentId;
    private String mRoleName;
    private String mRoleId;
    /**
     * Set only from the response of a failed add with return code 90004, and read by updateWorker.
     */
    private String workerId;

    /**
     * Department and role IDs sent in both the add and the update request. Each is rebuilt
     * alongside the matching display text, so index order follows the shown names.
     */
    private List<String> mDepartments = new ArrayList<>();
    private List<String> mRoles = new ArrayList<>();

    /**
     * Becomes true after any picker returns RESULT_OK. onBackPressed then saves a draft even if
     * name and phone are unchanged.
     */
    private boolean isNeedSave = false;
    /**
     * One-shot flag that tells the phone TextWatcher to skip its length check when the phone text
     * is set from a picked contact.
     */
    private boolean isChooseContact;
    /**
     * Snapshot of the name and phone from the restored draft; onBackPressed compares against them
     * to decide whether anything was edited.
     */
    private String employeeName = "";
    private String employeePhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjust-resize keeps the bottom button and the lower rows reachable while the keyboard is
        // open.
        setContentView(R.layout.activity_for_add_employee);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Each of these may be null when the launcher gave no value. showCache only uses the ID
        // when the matching name is non-empty.
        mDepartmentName = getIntent().getStringExtra(REQUEST_DEPARTMENT_NAME);
        mDepartmentId = getIntent().getStringExtra(REQUEST_DEPARTMENT_ID);
        mRoleName = getIntent().getStringExtra(REQUEST_ROLE_NAME);
        mRoleId = getIntent().getStringExtra(REQUEST_ROLE_ID);
        // initView must run before initData, because showCache writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("添加员工");
        // The name row's "contact" icon opens the address book through onClick to fill name and
        // phone.
        mEmployeeNameView = (EditText) initItemView(R.id.inc_employee_name, "员工名" + ASTERISK_COLOR + ":", true);
        findViewById(R.id.inc_employee_name).findViewById(R.id.contact).setOnClickListener(this);
        mEmployeePhoneView = (EditText) initItemView(R.id.inc_employee_phone, "手机号" + ASTERISK_COLOR + ":", true);
        mDepartmentNameView = (TextView) initItemView(R.id.inc_departmens, "部门名称:", false);
        mRoleNameView = (TextView) initItemView(R.id.inc_roles, "角色:", false);
        findViewById(R.id.inc_departmens).setOnClickListener(this);
        findViewById(R.id.inc_roles).setOnClickListener(this);
        mAddBtn = (Button) findViewById(R.id.btn_ok);
        mAddBtn.setOnClickListener(this);
        // A numeric keyboard alone does not cap length; the watcher below trims the twelfth
        // character.
        mEmployeePhoneView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mDisableBtn = (ToggleButton) initItemView(R.id.disable_work_set, "禁用员工:", false);
        mEmployeePhoneView.addTextChangedListener(new TextWatcher() {
            // Length of the text before each edit, used to tell growth from deletion.
            int pre;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                pre = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Consumes the flag set in onActivityResult, so one programmatic setText from a
                // picked contact is not trimmed.
                if (isChooseContact) {
                    isChooseContact = false;
                    return;
                }
                // Deleting characters never triggers the trim.
                if (s.length() < pre) {
                    return;
                }

                // When typing takes the text from 11 to 12 characters (pre 11, length 12), the
                // character just before the cursor is removed, leaving 11. If the field was empty
                // before the change (pre is 0), the check is skipped, so a 12-character value
                // inserted in one step stays.
                if (s.length() == 12 && !(pre == 0)) {
                    App.showToast("手机号最多11位");
                    int selection = mEmployeePhoneView.getSelectionStart();
                    s.delete(selection - 1, selection);
                }
            }
        });

        // Restricts what characters can be typed in the name field; the submit check in onClick
        // validates the result again.
        mEmployeeNameView.setFilters(new InputFilter[]{CommonUtils.inputFilter("员工名")});
        mCompanyWorkTv = (TextView) initItemView(R.id.cop_wo, "企业岗位:", false);
        mFenManageTv = (TextView) initItemView(R.id.fen_man, "分管领导:", false);
        mSalaryTv = (TextView) initItemView(R.id.salary, "员工薪资:", false);
        mSalaryTv.setTextColor(ContextCompat.getColor(this, R.color.text_red));
        mSalaryTv.setHint("暂无");
        // These three rows are hidden but keep their listeners and values. A restored draft can
        // still fill them, and addWorker still sends their tags.
        findViewById(R.id.cop_wo).setVisibility(View.GONE);
        findViewById(R.id.fen_man).setVisibility(View.GONE);
        findViewById(R.id.salary).setVisibility(View.GONE);
        findViewById(R.id.cop_wo).setOnClickListener(this);
        findViewById(R.id.fen_man).setOnClickListener(this);
        findViewById(R.id.salary).setOnClickListener(this);

    }

    private void initData() {
        showCache();
    }

    /**
     * Looks up an included row layout, sets its title as HTML, and optionally wires the clear
     * button for an editable row. Returns the row's tv_value view, or its btn_toggle when the row
     * has no tv_value. Callers cast the result to the expected widget type.
     */
    private View initItemView(int parentId, String title, boolean isClear) {
        View v = findViewById(parentId);
        ((TextView) v.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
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

    /**
     * Restores the saved draft into the form, or with no draft uses only the department and role
     * from the launch intent. Example: the draft has groupNames "A" and groupIds ["1"], and the
     * intent passes department "B" with ID "2". Since "2" is not in the draft, the row shows "A,B"
     * and mDepartments becomes ["1","2"]. If "2" were already present, the draft's text and IDs
     * are used as is. Roles follow the same rule.
     */
    private void showCache() {
        AddWorkerReq req = CompanyManagerApi.getAddWorkerReq();
        if (req != null) {
            employeeName = req.workerName;
            employeePhone = req.cellphone;
            mEmployeeNameView.setText(req.workerName);
            mEmployeePhoneView.setText(req.cellphone);

            if (!TextUtils.isEmpty(req.positionName)) {
                mCompanyWorkTv.setText(req.positionName);
                // IDs are kept in view tags so the add request and the next draft can read them
                // without separate fields.
                mCompanyWorkTv.setTag(req.positionId);
            }

            if (!TextUtils.isEmpty(req.leaderName)) {
                mFenManageTv.setText(req.leaderName);
                mFenManageTv.setTag(req.leaderId);
            }

            if (!TextUtils.isEmpty(mDepartmentName) && !req.groupIds.contains(mDepartmentId)) {
                mDepartmentNameView.setText(req.groupNames + "," + mDepartmentName);
                mDepartments.addAll(req.groupIds);
                mDepartments.add(mDepartmentId);
            } else {
                mDepartmentNameView.setText(req.groupNames);
                mDepartments.addAll(req.groupIds);
            }

            if (!TextUtils.isEmpty(mRoleName) && !req.roleIds.contains(mRoleId)) {
                mRoleNameView.setText(req.roleNames + "," + mRoleName);
                mRoles.addAll(req.roleIds);
                mRoles.add(mRoleId);
            } else {
                mRoleNameView.setText(req.roleNames);
                mRoles.addAll(req.roleIds);
            }

            // Seeds the picker selections with IDs only, so the multi-select screens can mark the
            // already chosen entries.
            for (String item : mDepartments) {
                GetGroupListRes.Groups data = new GetGroupListRes.Groups();
                data.id = item;
                mGroupChoose.groups.add(data);
            }

            for (String item : mRoles) {
                GetRoleListRes.List data = new GetRoleListRes.List();
                data.roleId = item;
                mRoleChoose.list.add(data);
            }

            mDisableBtn.setChecked(req.isDisable);
            // The tag keeps the draft's original disable state; onBackPressed compares the toggle
            // against it to detect a change.
            mDisableBtn.setTag(req.isDisable);

            if (req.salaryInfo != null) {
                mSalaryTv.setText(FormatUtils.saveTwoDecimalPlaces(req.salaryInfo.salary) + "元");
                // The tag holds the whole SalaryInfo object, which is passed back to the salary
                // editor and into the requests.
                mSalaryTv.setTag(req.salaryInfo);
            }
        } else {
            if (!TextUtils.isEmpty(mDepartmentName)) {
                mDepartmentNameView.setText(mDepartmentName);
                mDepartments.add(mDepartmentId);
            }
            if (!TextUtils.isEmpty(mRoleName)) {
                mRoleNameView.setText(mRoleName);
                mRoles.add(mRoleId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Checks run in order: allowed characters, at most 10 characters, non-empty, at
                // least 2 characters, then a phone present and accepted by isMobileNO. The first
                // failure shows a toast and stops. A name of 2 to 10 valid characters passes, for
                // example 3 characters.
                if (!CommonUtils.judgeString(mEmployeeNameView.getText().toString())) {
                    App.showToast("员工名请输入汉字、数字、英文字母");
                    return;
                } else if (mEmployeeNameView.getText().length() > 10) {
                    App.showToast("员工名必须小于10位");
                    return;
                }
                if (TextUtils.isEmpty(mEmployeeNameView.getText())) {
                    App.showToast("请输入2~10位员工名称");
                    return;
                } else if (mEmployeeNameView.getText().toString().length() < 2) {
                    App.showToast("请输入2~10位员工名称");
                    return;
                }

                if (TextUtils.isEmpty(mEmployeePhoneView.getText())) {
                    App.showToast("请先填写手机号码");
                    return;
                } else if (!CommonUtils.isMobileNO(mEmployeePhoneView.getText().toString())) {
                    App.showToast("请填写正确的手机号码");
                    return;
                }
                // Nothing is sent here; the dialog's confirm button runs addWorker. The message
                // warns when the disable toggle is on.
                showDoAddProcessDialog(mDisableBtn.isChecked() ? "开启禁用员工，该员工将无法登录,您确定添加当前员工吗" : "确定添加当前员工吗?", ACTION_ADD);

                break;
            case R.id.inc_departmens:
                startActivityForResult(MultiSelectDepartmentListActivity.getLaunchIntent(this, "部门列表", mGroupChoose), REQUEST_CODE_DEPARTMENT);
                break;
            case R.id.inc_roles:
                // "Worker" is passed to the role list screen together with the current selection.
                startActivityForResult(MultiSelectRoleListActivity.getLaunchIntent(this, "可用角色列表", "Worker", mRoleChoose), REQUEST_CODE_ROLE);
                break;
            case R.id.cop_wo:
                startActivityForResult(SelectWorkListActivity.getLaunchIntent(this), REQUEST_CODE_COMPANY_WORK);
                break;
            case R.id.fen_man:
                // Opens the contact list to pick the supervising leader; the 2 and "6" arguments
                // are passed through unchanged, and the result comes back under REQUEST_PRINCIPAL.
                startActivityForResult(ContactListActivity.getLaunchIntent(this, "企业联系人", 2, "6"), REQUEST_PRINCIPAL);
                break;

            case R.id.salary:
                // Passes the current salary when one is set, so the editor opens with it, plus the
                // typed name.
                Object salaryTag = mSalaryTv.getTag();
                if (salaryTag != null) {
                    startActivityForResult(SalaryEditActivity.getLaunchIntent(this, (SalaryEditActivity.SalaryInfo) salaryTag, mEmployeeNameView.getText().toString()), REQUEST_SALARY);
                } else {
                    startActivityForResult(SalaryEditActivity.getLaunchIntent(this, null, mEmployeeNameView.getText().toString()), REQUEST_SALARY);
                }
                break;
            case R.id.contact:
                // Runtime permission checks apply from API 23; older versions open the address
                // book directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheckResult = checkContactPermission();
                    // 2 means the permission is already granted
                    if (permissionCheckResult != 2) {
                        // Any result other than 2 (both 0, previously denied, and 1, never asked)
                        // shows the explanation toast and starts the request. A grant then opens
                        // the address book in onRequestPermissionsResult.
                        App.showToast("对联系人权限申请说明：便于您使用该功能添加联系人员工，请您确认授权，否则将无法使用该功能");
                        // 检查并请求权限
                        PermissionManager.requestPermissionsWithExplanation(this,
                                new String[]{Manifest.permission.READ_CONTACTS},
                                "对联系人权限申请说明：便于您使用该功能添加联系人员工，请您确认授权，否则将无法使用该功能",
                                READ_CONTACT_PERMISSION);
                    } else {
                        startActivityForResult(AddressBookContactListActivity.getLaunchIntent(this), ACTION_CONTACT_DATA);
                    }
                } else {
                    startActivityForResult(AddressBookContactListActivity.getLaunchIntent(this), ACTION_CONTACT_DATA);
                }
                break;
        }
    }

    /**
     * Returns 2 when READ_CONTACTS is granted. Otherwise it returns 0 when the system says to show
     * a rationale, or 1 when it does not.
     */
    private int checkContactPermission() {
        int permissionCheckResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (permissionCheckResult != PackageManager.PERMISSION_GRANTED) {
            // 没有获取到权限，那就需要申请权限
            // 查看用户是否拒绝了权限，如果拒绝了就弹出弹框解释，没有拒绝则直接申请
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                // 用户之前拒绝了权限申请
                return 0;
            } else {
                // 申请权限
                return 1;
            }
        } else {
            return 2;
        }
    }


    @Override
    public void onBackPressed() {
        // Local copies of the current name and phone; the fields of the same name hold the
        // restored draft values for comparison.
        String employeeName = TextUtils.isEmpty(mEmployeeNameView.getText()) ? "" : mEmployeeNameView.getText().toString();
        String employeePhone = TextUtils.isEmpty(mEmployeePhoneView.getText()) ? "" : mEmployeePhoneView.getText().toString();

        // Despite its name, isDisable is true when the toggle is still in its starting state:
        // equal to the draft's saved value, or unchecked when there was no draft. Example: draft
        // saved false and toggle now checked gives false, meaning changed.
        boolean isDisable;
        if (mDisableBtn.getTag() != null) {
            isDisable = (boolean) mDisableBtn.getTag() == mDisableBtn.isChecked();
        } else {
            isDisable = !mDisableBtn.isChecked();
        }

        // A completely blank form with an untouched toggle also clears any stored draft. Salary is
        // not part of this check.
        if (TextUtils.isEmpty(mEmployeeNameView.getText())
                && TextUtils.isEmpty(mEmployeePhoneView.getText())
                && TextUtils.isEmpty(mDepartmentNameView.getText())
                && TextUtils.isEmpty(mRoleNameView.getText())
                && isDisable
                && TextUtils.isEmpty(mCompanyWorkTv.getText())
                && TextUtils.isEmpty(mFenManageTv.getText())) {//空内容直接返回
            CompanyManagerApi.clearAddWorkerReq();
            super.onBackPressed();
            return;
        }

        // A changed toggle counts as an edit, just like a picker result.
        isNeedSave = isNeedSave || !isDisable;

        // With no picker changes and name and phone equal to the restored draft, the existing
        // draft is left as it was.
        if (!isNeedSave && CommonUtils.checkEquals(this.employeeName, employeeName)
                && CommonUtils.checkEquals(this.employeePhone, employeePhone)) {//不需要保存,直接返回
            super.onBackPressed();
            return;
        }

        // Builds the draft from the form and stores it for the next showCache, keeping display
        // names next to the IDs.
        AddWorkerReq req = new AddWorkerReq();
        req.workerName = mEmployeeNameView.getText().toString();
        req.cellphone = mEmployeePhoneView.getText().toString();
        req.groupNames = mDepartmentNameView.getText().toString();
        req.roleNames = mRoleNameView.getText().toString();
        req.groupIds.addAll(mDepartments);
        req.roleIds.addAll(mRoles);
        req.positionId = mCompanyWorkTv.getTag() == null ? null : mCompanyWorkTv.getTag().toString();
        req.leaderId = mFenManageTv.getTag() == null ? null : mFenManageTv.getTag().toString();
        req.positionName = mCompanyWorkTv.getText().toString();
        req.leaderName = mFenManageTv.getText().toString();
        req.isDisable = mDisableBtn.isChecked();
        Object salaryTag = mSalaryTv.getTag();
        if (salaryTag != null) {
            req.salaryInfo = (SalaryEditActivity.SalaryInfo) salaryTag;
        }
        CompanyManagerApi.setAddWorkerReq(req);
        App.showToast("员工信息已保存");

        super.onBackPressed();
    }

    private void showDoAddProcessDialog(String content, final int action) {
        // The dialog is created once and reused; each call replaces its callback, so the most
        // recent action decides what confirm does.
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
                switch (action) {
                    case ACTION_ADD://添加员工
                        addWorker();
                        break;
                    case ACTION_UPDATE://更新员工
                        updateWorker();
                        break;

                    case ACTION_READ_CONTACT://读取联系人
                        // Asks for READ_CONTACTS directly; its result arrives in
                        // onRequestPermissionsResult under READ_CONTACT_PERMISSION.
                        ActivityCompat.requestPermissions(EmployeesAddActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACT_PERMISSION);
                        break;
                }
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_CONTACT_PERMISSION) {
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(AddressBookContactListActivity.getLaunchIntent(this), ACTION_CONTACT_DATA);
            } else {
                App.showToast("请打开设置界面，开启通讯录的权限");
            }
        }
    }

    /**
     * Sends the add request with a 60-second timeout while a progress indicator is shown. Success
     * clears the stored draft, returns RESULT_OK to the caller and closes the screen. Return code
     * 90004 keeps the returned workerId and offers an update instead. Other failures show the
     * server message.
     */
    private void addWorker() {
        showProgress2(R.string.waiting);
        AddWorkerReq req = new AddWorkerReq();
        req.userId = App.getInstance().mSession.userId;
        req.workerName = mEmployeeNameView.getText().toString();
        req.cellphone = mEmployeePhoneView.getText().toString();
        // The lists are cleared before the IDs are copied in, so the request holds exactly the
        // current selection.
        req.groupIds.clear();
        req.groupIds.addAll(mDepartments);
        req.roleIds.clear();
        req.roleIds.addAll(mRoles);
        req.positionId = mCompanyWorkTv.getTag() == null ? null : mCompanyWorkTv.getTag().toString();
        req.leaderId = mFenManageTv.getTag() == null ? null : mFenManageTv.getTag().toString();
        req.isDisable = mDisableBtn.isChecked();
        Object salaryTag = mSalaryTv.getTag();
        if (salaryTag != null) {
            req.salaryInfo = (SalaryEditActivity.SalaryInfo) salaryTag;
        }
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                AddWorkerRes res = (AddWorkerRes) response;
                if (res.isSuccess()) {
                    CompanyManagerApi.clearAddWorkerReq();
                    App.showToast("新建员工成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if ("90004".equals(res.returnCode)) {
                        workerId = res.workerId;
                        showDoAddProcessDialog("该员工已经存在，是否保存当前修改的员工信息？", ACTION_UPDATE);
                    } else {
                        App.showToast(res.getErrMsg());
                        // This exact error text sends the user back to login.
                        if ("该用户无此权限".equals(res.getErrMsg())) {
                            CommonUtils.doLogin();
                        }
                    }
                }
            }
        });
    }

    /**
     * Updates the existing employee found by addWorker, using workerId from the 90004 response.
     * Only the name, departments and roles are sent; phone, position, leader, salary and disable
     * state are not part of this request. Success returns RESULT_OK and closes the screen, but the
     * stored draft is left in place.
     */
    private void updateWorker() {
        showProgress2(R.string.waiting);
        UpdateWorkeReq req = new UpdateWorkeReq();
        req.userId = App.getInstance().mSession.userId;
        req.name = mEmployeeNameView.getText().toString();
        req.workerId = workerId;
        req.groupIds.addAll(mDepartments);
        req.roleIds.addAll(mRoles);
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                UpdateWorkeRes res = (UpdateWorkeRes) response;
                if (res.isSuccess()) {
                    App.showToast("修改员工信息成功");
                    setResult(RESULT_OK);
                    EmployeesAddActivity.this.finish();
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
        // Cancelled pickers change nothing. Any OK result sets isNeedSave, so leaving afterwards
        // saves a draft.
        if (Activity.RESULT_OK == resultCode) {
            isNeedSave = true;
            StringBuffer buffer;
            switch (requestCode) {
                case REQUEST_CODE_DEPARTMENT:
                    // Replaces the whole department selection, then rebuilds the display text and
                    // ID list in the same order. Example: groups "Sales"/"1" and "HR"/"2" give the
                    // text "Sales,HR" and the IDs ["1","2"]. The trailing comma is removed only
                    // when at least one group was returned, so an empty result clears the row.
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
                    // Same rebuild as departments, using roleName for the text and roleId for the
                    // ID list.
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
                    // A null extra means the position was cleared in the picker, so both the text
                    // and the ID tag are reset.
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
                    // An OK result with no Intent clears the leader; otherwise the picked
                    // contact's display name and workerId are shown and tagged.
                    if (data == null) {
                        mFenManageTv.setText(null);
                        mFenManageTv.setTag(null);
                    } else {
                        ContactVO principalResult = (ContactVO) data.getSerializableExtra(PRINCIPAL_DATA);
                        mFenManageTv.setText(principalResult.displayName);
                        mFenManageTv.setTag(principalResult.workerId);
                    }
                    break;
                case REQUEST_SALARY:
                    isNeedSave = true;
                    // As with the leader, an OK result without data clears the salary.
                    if (data == null) {
                        mSalaryTv.setText(null);
                        mSalaryTv.setTag(null);
                    } else {
                        SalaryEditActivity.SalaryInfo salaryResult = (SalaryEditActivity.SalaryInfo) data.getSerializableExtra("salary_info");
                        mSalaryTv.setText(FormatUtils.saveTwoDecimalPlaces(salaryResult.salary) + "元");
                        mSalaryTv.setTag(salaryResult);
                    }
                    break;
                case ACTION_CONTACT_DATA://通讯录返回的
                    // Must be set before the phone setText below, so the phone watcher skips its
                    // length check once and resets the flag.
                    isChooseContact = true;
                    CommonUtils.Contact contact = (CommonUtils.Contact) data.getSerializableExtra(CONTACT_DATA);
                    mEmployeePhoneView.setText(contact.phone);
                    mEmployeeNameView.setText(contact.name);
                    break;
            }
        }
    }

    /**
     * Builds the launch Intent with an optional preselected department and role. showCache appends
     * each one only when its name is non-empty.
     */
    public static Intent getLaunchIntent(Context context, String departmentId, String departmentName, String roleId, String roleName) {
        Intent intent = new Intent(context, EmployeesAddActivity.class);
        intent.putExtra(REQUEST_DEPARTMENT_NAME, departmentName);
        intent.putExtra(REQUEST_DEPARTMENT_ID, departmentId);
        intent.putExtra(REQUEST_ROLE_NAME, roleName);
        intent.putExtra(REQUEST_ROLE_ID, roleId);
        return intent;
    }
}
