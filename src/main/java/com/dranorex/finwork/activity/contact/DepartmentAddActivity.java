/*
 * Collects a new department's name, roles and director under a parent department, then creates it
 * on the server after the user confirms. The parent id comes from the launch intent. Any draft
 * cached in CompanyManagerApi for that same parent is loaded back into the form. The role and
 * director pickers are separate activities whose results fill the form and mark it as changed.
 * Leaving with unsaved edits stores the form as a draft, and a successful create clears that
 * draft, returns RESULT_OK and closes the screen.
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
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelperByBCP;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.AddGroupReq;
import com.dranorex.finwork.model.net.AddGroupRes;
import com.dranorex.finwork.model.net.GetRoleListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;
import java.util.List;

public class DepartmentAddActivity extends BaseActivity implements View.OnClickListener {

    private static final String REQUEST_TITLE = "intent_title";
    private static final String REQUEST_DEPARTMENT_ID = "intent_department_id";
    private static final String REQUEST_DEPARTMENT_NAME = "intent_department_name";
    private static final int ACTION_ADD = 2000, ACTION_BACK = 2002;
    private String title;
    private EditText mDepartmentNameView;
    private TextView mRoleNameView, mDepartManageTv;
    private Button mAddBtn;
    private PromptDialog mPromptDialog;
    /**
     * HTML fragment appended to a row title; initItemView passes titles through Html.fromHtml, so
     * this shows as a red asterisk marking a required field.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    private String mParentId;
    private String mParentName;
    /**
     * Currently chosen roles, handed to the role picker so it can show them as selected; entries
     * restored from a draft carry only roleId.
     */
    private GetRoleListRes mRoleChoose = new GetRoleListRes();
    /**
     * Role ids sent with the request; kept in step with mRoleChoose by showcache and
     * onActivityResult.
     */
    private List<String> mRoles = new ArrayList<String>();
    /**
     * Set when either picker returns RESULT_OK, so onBackPressed saves a draft even if the name
     * text is unchanged.
     */
    private boolean isNeedSave = false;
    /**
     * Department name as first shown (the draft's name or ""), used by onBackPressed to tell
     * whether the name was edited.
     */
    private String departmentName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_add_department);
        title = getIntent().getStringExtra(REQUEST_TITLE);
        // A String extra is Serializable, so reading it with getSerializableExtra and casting
        // gives back the value stored by getLaunchIntent.
        mParentId = (String) getIntent().getSerializableExtra(REQUEST_DEPARTMENT_ID);
        mParentName = (String) getIntent().getSerializableExtra(REQUEST_DEPARTMENT_NAME);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle(title);

        mDepartmentNameView = (EditText) initItemView(R.id.inc_depart_name, "部门名称" + ASTERISK_COLOR + ":", true);
        mRoleNameView = (TextView) initItemView(R.id.inc_role_name, "部门角色:", false);
        mDepartManageTv = (TextView) initItemView(R.id.depart_manage, "部门主管:", false);
        mAddBtn = (Button) findViewById(R.id.btn_ok);

        findViewById(R.id.inc_role_name).setOnClickListener(this);
        findViewById(R.id.depart_manage).setOnClickListener(this);
        mAddBtn.setOnClickListener(this);

        //设置输入框长度限制（10个汉字）
        CommonUtils.editTextChangedListent(mDepartmentNameView, 10, "输入的字数已经超过了限制！", "请输入数字、字母、汉字！", true);
        mDepartmentNameView.setFilters(new InputFilter[]{CommonUtils.inputFilter("部门名称")});
    }

    private void initData() {
        showcache();
    }

    /**
     * Each form row is an included layout with a tv_title label and a tv_value field; this sets
     * the label and returns the field. Only rows with isClear get the clear-button helper, which
     * casts the field to EditText.
     */
    private View initItemView(int parentid, String title, boolean isClear) {
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        if (isClear)
            EditTextClearHelperByBCP.register((EditText) view.findViewById(R.id.tv_value), (ImageView) view.findViewById(R.id.btn_bankcard_pwd_clear));
        return view.findViewById(R.id.tv_value);
    }

    /**
     * A draft is restored only when its parentId equals the parent this screen was opened for, so
     * a draft started under another department is left alone.
     */
    private void showcache() {
        AddGroupReq addGroupReq = CompanyManagerApi.getAddGroupReq();
        if (addGroupReq != null && mParentId.equals(addGroupReq.parentId)) {
            mDepartmentNameView.setText(addGroupReq.groupName);
            mRoleNameView.setText(addGroupReq.roleNames);
            mRoles.addAll(addGroupReq.roles);
            departmentName = addGroupReq.groupName;
            for (String s : addGroupReq.roles) {
                GetRoleListRes.List l = new GetRoleListRes.List();
                l.roleId = s;
                mRoleChoose.list.add(l);
            }
            mDepartManageTv.setText(addGroupReq.directorName);
            mDepartManageTv.setTag(addGroupReq.directorId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // The name is the only required field; roles and director may stay empty.
                if (TextUtils.isEmpty(mDepartmentNameView.getText())) {
                    App.showToast("请先填写部门名称");
                    return;
                }
                showDialog("请确认是否添加当前部门？", ACTION_ADD);
                break;
            case R.id.inc_role_name:
                // Request codes 1001 and 1002 let onActivityResult tell the role picker's result
                // apart from the contact picker's.
                startActivityForResult(MultiSelectRoleListActivity.getLaunchIntent(this, "可用角色列表", "Group", mRoleChoose), REQUEST_CODE_ROLE);
                break;
            case R.id.depart_manage:
                startActivityForResult(ContactListActivity.getLaunchIntent(this, "企业联系人", 2, "6"), REQUEST_PRINCIPAL);
                break;
        }
    }

    protected static final String PRINCIPAL_DATA = "principal_data";
    protected static final int REQUEST_PRINCIPAL = 1002;
    private static final int REQUEST_CODE_ROLE = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing; any OK result, even with the same choice, marks the
        // form as needing a save.
        if (resultCode == RESULT_OK) {
            isNeedSave = true;
            if (requestCode == REQUEST_CODE_ROLE) {
                GetRoleListRes roleListRes = (GetRoleListRes) data.getSerializableExtra("result_data");
                mRoleChoose.list.clear();
                mRoleChoose.list.addAll(roleListRes.list);
                // Role names are joined with commas and the trailing comma is removed, e.g. roles
                // "A" and "B" give "A,B," and then "A,B"; an empty selection leaves the text
                // empty.
                StringBuffer roleNames = new StringBuffer();
                mRoles.clear();
                for (GetRoleListRes.List l : roleListRes.list) {
                    roleNames.append(l.roleName);
                    roleNames.append(",");
                    mRoles.add(l.roleId);
                }
                if (roleNames.length() > 0)
                    roleNames.deleteCharAt(roleNames.length() - 1);
                mRoleNameView.setText(roleNames);
            } else if (requestCode == REQUEST_PRINCIPAL) {
                // An OK result with no data clears the director, so the text and the tag holding
                // the worker id stay consistent.
                if (data == null) {
                    mDepartManageTv.setText(null);
                    mDepartManageTv.setTag(null);
                    return;
                }
                ContactVO contactVO = (ContactVO) data.getSerializableExtra(PRINCIPAL_DATA);
                mDepartManageTv.setText(contactVO.displayName);
                // The tag holds the director's workerId, which addGroup and onBackPressed send as
                // directorId; the text is only the display name.
                mDepartManageTv.setTag(contactVO.workerId);
            }
        }
    }


    private void addGroup() {
        showProgress2(R.string.waiting);
        AddGroupReq req = new AddGroupReq();
        req.groupName = mDepartmentNameView.getText().toString();
        req.parentId = mParentId;
        req.roles = mRoles;
        // With no director chosen the tag is null and directorId is sent as null.
        req.directorId = mDepartManageTv.getTag() == null ? null : mDepartManageTv.getTag().toString();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                AddGroupRes addGroupRes = (AddGroupRes) response;
                if (addGroupRes.isSuccess()) {
                    // The draft is cleared only on success, so after a failed request the form's
                    // contents can still be cached when the user backs out.
                    CompanyManagerApi.clearAddGroupReq();
                    App.showToast("成功添加部门");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    App.showToast(addGroupRes.getErrMsg());
                    // When the error is the server's no-permission message, the user is also sent
                    // to log in again.
                    if ("该用户无此权限".equals(addGroupRes.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        String currentName = TextUtils.isEmpty(mDepartmentNameView.getText()) ? "" : mDepartmentNameView.getText().toString();
        // A completely empty form drops any cached draft, so reopening the screen starts blank.
        if (TextUtils.isEmpty(mDepartmentNameView.getText())
                && TextUtils.isEmpty(mRoleNameView.getText())
                && mRoles.size() < 1
                && TextUtils.isEmpty(mDepartManageTv.getText())) {
            CompanyManagerApi.clearAddGroupReq();
            super.onBackPressed();
            return;
        }


        // A draft is written only if a picker returned a result or the name differs from
        // departmentName. For example, a draft named "Sales" reopened and left untouched is not
        // rewritten, and the earlier draft stays cached.
        if (isNeedSave || !CommonUtils.checkEquals(departmentName, currentName)) {
            AddGroupReq req = new AddGroupReq();
            req.parentId = mParentId;
            req.groupName = mDepartmentNameView.getText().toString();
            req.roles.addAll(mRoles);
            req.roleNames = mRoleNameView.getText().toString();
            req.directorId = mDepartManageTv.getTag() == null ? null : mDepartManageTv.getTag().toString();
            req.directorName = mDepartManageTv.getText().toString();
            CompanyManagerApi.setAddGroupReq(req);
            App.showToast("部门信息已保存");
        }
        super.onBackPressed();
    }


    /**
     * One dialog instance is reused across calls; only ACTION_ADD does anything on confirm, and
     * cancel does nothing.
     */
    private void showDialog(String content, final int actionType) {
        if (mPromptDialog == null)
            mPromptDialog = new PromptDialog(this);
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                if (actionType == ACTION_ADD) {
                    addGroup();
                }
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.show();
    }

    /**
     * parentName is stored in the intent, and parentId must match a cached draft's parentId for
     * that draft to be shown.
     */
    public static Intent getLaunchIntent(Context context, String title, String parentId, String parentName) {
        Intent intent = new Intent(context, DepartmentAddActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(REQUEST_DEPARTMENT_ID, parentId);
        intent.putExtra(REQUEST_DEPARTMENT_NAME, parentName);
        return intent;
    }
}
