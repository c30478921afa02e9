/*
 * Shows one department's details and lets the user rename it, change its roles and director, or
 * delete it. Each change goes to the server, and on success the screen closes with RESULT_OK.
 * onCreate reads the department id, title and parent name from the launch intent and fetches the
 * details. showDetail fills the form and records the loaded name and ids that the later save and
 * delete requests reuse. Role and director pickers return through onActivityResult, which updates
 * mRoles, mRoleChoose, the director view's tag and isNeedSave. Save, delete and leaving with
 * unsaved edits all pass through one confirmation dialog whose right button runs the chosen
 * action.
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

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelperByBCP;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.DeleteGroupReq;
import com.dranorex.finwork.model.net.DeleteGroupRes;
import com.dranorex.finwork.model.net.GetGroupDetailsReq;
import com.dranorex.finwork.model.net.GetGroupDetailsRes;
import com.dranorex.finwork.model.net.GetRoleListRes;
import com.dranorex.finwork.model.net.UpdateGroupReq;
import com.dranorex.finwork.model.net.UpdateGroupRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门详情-修改/删除部门
 */
public class DepartmentUpdateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes matched in onActivityResult to tell the role picker's result from the director
     * picker's.
     */
    private static final int REQUEST_CODE_ROLE = 1001;//角色选择
    protected static final int REQUEST_PRINCIPAL = 1002;//主管选择

    /**
     * 标题值<String类型>
     */
    private static final String REQUEST_TITLE = "intent_title";
    private static final String REQUEST_DEPARTMENT_ID = "intent_department_id";
    private static final String REQUEST_DEPARTMENT_NAME = "intent_department_name";

    /**
     * Appended to an item title and rendered by Html.fromHtml in initItemView, so the title shows
     * a red asterisk marking a required field.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * 部门主管返回数据
     */
    protected static final String PRINCIPAL_DATA = "principal_data";
    /**
     * Action codes passed to showDialog and dispatched in its right-button callback.
     */
    private static final int ACTION_ADD = 2000;
    private static final int ACTION_DELETE = 2001;
    private static final int ACTION_BACK = 2002;
    /**
     * 部门名称
     */
    private EditText mDepartmentNameView;
    /**
     * Current role selection, handed to the role picker when it opens; seeded by getRolesName and
     * replaced wholesale by the picker's result.
     */
    private GetRoleListRes mRoleChoose = new GetRoleListRes();
    /**
     * Role ids sent as req.roles in updateGroup; kept in step with mRoleChoose wherever either is
     * filled.
     */
    private List<String> mRoles = new ArrayList<String>();
    /**
     * 部门角色
     */
    private TextView mRoleNameView;
    /**
     * 部门主管
     */
    private TextView mDepartManageTv;
    private String mParentName;
    private Button mAddBtn, mDeleteBtn;
    private String title;
    private String mDepartId;
    /**
     * Only id and parentGroupId are used. An empty id means details never loaded, and the save and
     * delete buttons then do nothing.
     */
    private GetGroupDetailsRes mGroupDetail = new GetGroupDetailsRes();
    private PromptDialog mPromptDialog;
    /**
     * Set true once any picker returns RESULT_OK. Together with departmentName it decides whether
     * saving is allowed and whether back asks for confirmation.
     */
    private boolean isNeedSave = false;
    /**
     * Name as loaded from the server, the baseline the current text is compared with to detect
     * edits.
     */
    private String departmentName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_update_department);
        title = getIntent().getStringExtra(REQUEST_TITLE);
        // The id and parent name are read as serializable extras; getLaunchIntent stores them as
        // Strings.
        mDepartId = (String) getIntent().getSerializableExtra(REQUEST_DEPARTMENT_ID);
        mParentName = (String) getIntent().getSerializableExtra(REQUEST_DEPARTMENT_NAME);
        // initView must run first, because the details callback writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle(title)
                .setRightButton("查看员工", this);
        mDepartmentNameView = (EditText) initItemView(R.id.inc_depart_name, "部门名称"
                + ASTERISK_COLOR + ":", true);
        mRoleNameView = (TextView) initItemView(R.id.inc_role_name, "部门角色:", false);
        mDepartManageTv = (TextView) initItemView(R.id.depart_manage, "部门主管:", false);
        mAddBtn = (Button) findViewById(R.id.btn_ok);
        mDeleteBtn = (Button) findViewById(R.id.btn_delete);
        findViewById(R.id.inc_role_name).setOnClickListener(this);
        findViewById(R.id.depart_manage).setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);

        // setFilters replaces any filters the layout already put on this field.
        mDepartmentNameView.setFilters(new InputFilter[]{CommonUtils.inputFilter("部门名称")});
    }

    private void initData() {
        // Without an id no request is sent, so the form stays empty and mGroupDetail.id stays
        // empty.
        if (!TextUtils.isEmpty(mDepartId)) {
            getGroupDetails();
        }
    }

    /**
     * Each item is an included layout holding tv_title and tv_value. The title is rendered as HTML
     * so markup like ASTERISK_COLOR shows, and a clear button is registered only when isClear is
     * true. The caller casts the returned tv_value to EditText or TextView.
     */
    private View initItemView(int parentid, String title, boolean isClear) {
        View view = findViewById(parentid);
        TextView title_tv = (TextView) view.findViewById(R.id.tv_title);
        title_tv.setText(Html.fromHtml(title));
        if (isClear) {
            EditTextClearHelperByBCP.register(
                    (EditText) view.findViewById(R.id.tv_value),
                    (ImageView) view.findViewById(R.id.btn_bankcard_pwd_clear));
        }
        return view.findViewById(R.id.tv_value);
    }

    /**
     * 获取部门详情
     */
    private void getGroupDetails() {
        showLoad();
        GetGroupDetailsReq req = new GetGroupDetailsReq();
        req.groupId = mDepartId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                GetGroupDetailsRes res = (GetGroupDetailsRes) response;
                if (res.isSuccess()) {
                    showDetail(res);
                } else {
                    App.showToast(res.getErrMsg());
                    // Only this exact no-permission message triggers CommonUtils.doLogin, after
                    // the toast has shown it.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * 更新部门
     */
    private void updateGroup() {
        showProgress2(R.string.waiting);
        UpdateGroupReq req = new UpdateGroupReq();
        // groupId and parentId come from the loaded details, so saving sends the department's
        // parent unchanged.
        req.groupId = mGroupDetail.id;
        req.groupName = mDepartmentNameView.getText().toString();
        req.parentId = mGroupDetail.parentGroupId;
        req.roles = mRoles;
        // The director id lives in the view's tag, set by showDetail or the contact picker. A null
        // tag sends a null directorId.
        req.directorId = mDepartManageTv.getTag() == null ? null : mDepartManageTv.getTag().toString();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                UpdateGroupRes res = (UpdateGroupRes) response;
                if (res.isSuccess()) {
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
     * 删除部门
     */
    private void deleteGroup() {
        showProgress2(R.string.waiting);
        DeleteGroupReq req = new DeleteGroupReq();
        // mDepartId was overwritten by showDetail with the id the server returned.
        req.groupId = mDepartId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                DeleteGroupRes res = (DeleteGroupRes) response;
                if (res.isSuccess()) {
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
     * 部门详情-显示部门详情
     *
     * @param res
     */
    private void showDetail(GetGroupDetailsRes res) {
        // Records the loaded name so onClick and onBackPressed can tell whether the user changed
        // it.
        departmentName = res.name;
        mDepartId = res.id;
        mGroupDetail.id = res.id;
        mGroupDetail.parentGroupId = res.parentGroupId;
        mDepartmentNameView.setText(res.name);
        // getRolesName also appends each loaded role to mRoleChoose and mRoles, so the picker and
        // the update request start from the server's roles.
        mRoleNameView.setText(getRolesName(res.list));
        mDepartManageTv.setText(res.directorName);
        // The tag carries the director id that updateGroup sends.
        mDepartManageTv.setTag(res.directorId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_right_button:
                // Passes the parent name received in the launch intent, not the loaded department
                // name.
                startActivity(EmployeesManagedActivity.getLaunchIntent(this, "查看员工", mDepartId, mParentName, null, null, false));
                break;
            case R.id.btn_ok:
                // Ignores taps until details have loaded, since the request needs the group id.
                if (TextUtils.isEmpty(mGroupDetail.id)) {
                    return;
                }
                if (TextUtils.isEmpty(mDepartmentNameView.getText())) {
                    App.showToast("请填写部门名");
                    return;
                }
                // length counts UTF-16 chars, so an 11-character name is rejected while 10 passes.
                if (mDepartmentNameView.getText().toString().length() > 10) {
                    App.showToast("请填写1~10个字符的部门名");
                    return;
                }
                if (!CommonUtils.judgeString(mDepartmentNameView.getText().toString())) {
                    App.showToast("请填写只有数字、字母或汉字的部门名");
                    return;
                }
                // Only the name is compared; role and director changes are tracked through
                // isNeedSave. With the loaded name untouched and no picker result, the user gets a
                // toast and nothing is sent.
                if (!isNeedSave && CommonUtils.checkEquals(departmentName, mDepartmentNameView.getText().toString())) {
                    App.showToast("当前部门信息未修改，无需保存");
                    return;
                }
                showDialog("请确认是否保存当前修改的部门吗？", ACTION_ADD);
                break;
            case R.id.btn_delete:
                if (TextUtils.isEmpty(mGroupDetail.id)) {
                    return;
                }
                showDialog("请确认是否删除当前部门？", ACTION_DELETE);
                break;
            case R.id.depart_manage:
                startActivityForResult(ContactListActivity
                        .getLaunchIntent(this, "企业联系人", 2, "6"), REQUEST_PRINCIPAL);
                break;
            case R.id.inc_role_name:
                startActivityForResult(MultiSelectRoleListActivity.getLaunchIntent(this, "可用角色列表",
                        "Group", mRoleChoose), REQUEST_CODE_ROLE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An empty field is compared as "" rather than through toString of the Editable.
        String s = TextUtils.isEmpty(mDepartmentNameView.getText()) ? "" : mDepartmentNameView.getText().toString();
        // Leaves directly when nothing changed; otherwise asks before discarding the edits.
        if (!isNeedSave && CommonUtils.checkEquals(departmentName, s)) {
            super.onBackPressed();
        } else {
            showDialog("部门信息已修改，是否退出？", ACTION_BACK);
        }
    }

    private void showDialog(String content, final int actionType) {
        // One dialog is reused, but its callback is replaced on every call, so the right button
        // always runs the latest actionType.
        if (mPromptDialog == null)
            mPromptDialog = new PromptDialog(this);
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_DELETE:
                        deleteGroup();
                        break;
                    case ACTION_ADD:
                        updateGroup();
                        break;
                    case ACTION_BACK:
                        // Finishes without setResult, so the caller receives the default result
                        // rather than RESULT_OK.
                        finish();
                        break;
                }
            }
        });
        mPromptDialog.show();
    }

    /**
     * 拼接角色名称，并记录已选角色
     *
     * @param list
     * @return
     */
    private String getRolesName(List<GetGroupDetailsRes.Roles> list) {
        // Joins names with commas and drops the last one, e.g. roles A and B give "A,B," and then
        // "A,B". Entries are appended to mRoleChoose.list and mRoles without clearing them first.
        StringBuffer sb = new StringBuffer();
        for (GetGroupDetailsRes.Roles roles : list) {
            sb.append(roles.name).append(",");
            GetRoleListRes.List role_admin = new GetRoleListRes.List();
            role_admin.roleId = roles.id;
            role_admin.roleName = roles.name;
            this.mRoleChoose.list.add(role_admin);
            mRoles.add(roles.id);
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code is ignored. For RESULT_OK, isNeedSave is set before the request
        // code is checked.
        if (resultCode == RESULT_OK) {
            isNeedSave = true;
            switch (requestCode) {
                case REQUEST_CODE_ROLE:
                    //角色多选
                    GetRoleListRes roleList = (GetRoleListRes) data.getSerializableExtra("result_data");
                    // Both the picker state and the id list are replaced, so they stay consistent
                    // with what the picker returned.
                    mRoleChoose.list.clear();
                    mRoleChoose.list.addAll(roleList.list);
                    StringBuffer sb = new StringBuffer();
                    mRoles.clear();
                    for (GetRoleListRes.List role : roleList.list) {
                        sb.append(role.roleName).append(",");
                        mRoles.add(role.roleId);
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    mRoleNameView.setText(sb);
                    break;
                case REQUEST_PRINCIPAL:
                    // RESULT_OK with no data clears the director, so the next update sends a null
                    // directorId; the method returns here instead of breaking.
                    if (data == null) {
                        mDepartManageTv.setText(null);
                        mDepartManageTv.setTag(null);
                        return;
                    }
                    ContactVO principal = (ContactVO) data.getSerializableExtra(PRINCIPAL_DATA);
                    mDepartManageTv.setText(principal.displayName);
                    // The picked contact's workerId becomes the director id sent by updateGroup.
                    mDepartManageTv.setTag(principal.workerId);
                    break;
            }
        }
    }

    /**
     * The extra keys here are the ones onCreate reads back.
     */
    public static Intent getLaunchIntent(Context context, String title, String departId, String mParentName) {
        Intent intent = new Intent(context, DepartmentUpdateActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(REQUEST_DEPARTMENT_ID, departId);
        intent.putExtra(REQUEST_DEPARTMENT_NAME, mParentName);
        return intent;
    }

}
