/*
 * Shows one role fetched from the server and lets the user rename or delete it, or open the staff
 * list for that role. onCreate reads the title, role id, name and parent id from the launch intent
 * and builds the views. It asks for details only when an id was passed. The detail response fills
 * mGroupDetail and the baseline roleName, which then drive the save request's parent id, the
 * read-only or editable layout, the staff-list prefix and the unsaved-change check on back. Save,
 * delete and discard all go through one confirmation dialog chosen by an action code, and a
 * successful save or delete returns RESULT_OK and closes.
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
import com.dranorex.finwork.model.net.DelDepartRoleReq;
import com.dranorex.finwork.model.net.DelDepartRoleRes;
import com.dranorex.finwork.model.net.GetRoleDetailsReq;
import com.dranorex.finwork.model.net.GetRoleDetailsRes;
import com.dranorex.finwork.model.net.UpdateDepartRoleReq;
import com.dranorex.finwork.model.net.UpdateDepartRoleRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

public class RoleUpdateActivity extends BaseActivity implements View.OnClickListener
{
    //模块标题
    private String title;
    //上个请求获取当前的状态
    private GetRoleDetailsRes mGroupDetail = new GetRoleDetailsRes();
    //被编辑的名称
    private String roleName = "";

    /**
     * Extra keys written by getLaunchIntent and read in onCreate; both sides must use the same
     * constants.
     */
    private static final String
            REQUEST_TITLE = "intent_title",
            REQUEST_ROLE_ID = "intent_role_id",
            REQUEST_PARENT_ROLE_ID = "intent_parent_role_id",
            REQUEST_ROLE_NAME = "intent_role_name";

    /**
     * Action codes handed to showDialog so its confirm button knows which operation to run.
     */
    private static final int ACTION_ADD = 2000;

    private static final int ACTION_DELETE = 2001;

    private static final int ACTION_BACK = 2002;

    private Button mAddBtn, mDeleteBtn;

    /**
     * HTML fragment appended to a label; Html.fromHtml in initItemView renders it as a red
     * asterisk marking a required field.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

    //标题
    private BackHeaderHelper mBackHeaderHelper;
    //角色名输入框
    private EditText mRoleNameView;
    //角色id、角色名、父角色id
    private String mRoleId, mRoleName, mParentRoleId;

    private PromptDialog mPromptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_update_role);

        title = getIntent().getStringExtra(REQUEST_TITLE);
        // getLaunchIntent stores these as Strings, which are Serializable, so the casts hold; a
        // missing extra yields null.
        mRoleId = (String) getIntent().getSerializableExtra(REQUEST_ROLE_ID);
        mRoleName = (String) getIntent().getSerializableExtra(REQUEST_ROLE_NAME);
        mParentRoleId = (String) getIntent().getSerializableExtra(REQUEST_PARENT_ROLE_ID);


        // Views must exist before initData, because the detail callback writes into mRoleNameView
        // and mBackHeaderHelper.
        initView();
        initData();
    }

    private void initView()
    {
        mBackHeaderHelper = BackHeaderHelper.init(this);
        // The header's right button shares this listener and is told apart in onClick by
        // R.id.header_right_button.
        mBackHeaderHelper.setTitle(title).setRightButton("查看员工", this);

        mRoleNameView = (EditText) initItemView(R.id.inc_role_name, "角色名" + ASTERISK_COLOR + ":", true);

        mAddBtn = (Button) findViewById(R.id.btn_ok);
        mDeleteBtn = (Button) findViewById(R.id.btn_delete);
        mAddBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);

        InputFilter filter1 = CommonUtils.inputFilter("角色名");

        // setFilters replaces every filter on the field with this one alone.
        mRoleNameView.setFilters(new InputFilter[]{filter1});
    }

    private void initData()
    {
        // With a null or empty id no request is sent, and the screen keeps its initial layout with
        // an empty mGroupDetail.
        if (!TextUtils.isEmpty(mRoleId))
            getRoleDetails();
    }

    /**
     * Finds an included row by id, renders its HTML label and either wires the clear icon to the
     * EditText or hides it, then returns the value field. showDetail calls it again to switch the
     * clear icon on or off.
     */
    private View initItemView(int parentid, String title, boolean isClear)
    {
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        if (isClear)
        {
            EditTextClearHelperByBCP.register((EditText) view.findViewById(R.id.tv_value), (ImageView) view.findViewById(R.id.btn_bankcard_pwd_clear));
        } else
        {
            EditTextClearHelperByBCP.imgViewGone((ImageView) view.findViewById(R.id.btn_bankcard_pwd_clear));
        }
        return view.findViewById(R.id.tv_value);
    }

    /**
     * 角色详情
     */
    private void getRoleDetails()
    {
        showProgress(R.string.waiting);

        GetRoleDetailsReq req = new GetRoleDetailsReq();

        req.id = mRoleId;
        req.parentId = mParentRoleId;

        NetworkTool.getInstance().generalServe60s(
                req, mModel,
                new ServerListener()
                {
                    @Override
                    public void onCompleted(BaseResponse baseResponse)
                    {
                        // Progress is dismissed first, whatever the outcome.
                        dismissProgress();

                        GetRoleDetailsRes getRoleDetailsRes = (GetRoleDetailsRes) baseResponse;

                        if (getRoleDetailsRes.isSuccess())
                        {
                            showDetail(getRoleDetailsRes);
                        } else
                        {
                            App.showToast(getRoleDetailsRes.getErrMsg());

                            // Only this exact error text triggers CommonUtils.doLogin; any other
                            // failure just shows its message as a toast.
                            if ("该用户无此权限".equals(getRoleDetailsRes.getErrMsg()))
                            {
                                CommonUtils.doLogin();
                            }
                        }
                    }
                }
        );
    }

    /**
     * 修改角色信息
     */
    private void updateDepartRole()
    {
        showProgress2(R.string.waiting);
        UpdateDepartRoleReq updateDepartRoleReq = new UpdateDepartRoleReq();

        updateDepartRoleReq.id = mRoleId;
        updateDepartRoleReq.name = mRoleNameView.getText().toString();
        // The parent id comes from the loaded details, not from the intent's mParentRoleId.
        updateDepartRoleReq.parentId = mGroupDetail.parented;


        NetworkTool.getInstance().generalServe60s(updateDepartRoleReq, mModel, new ServerListener()
        {
            @Override
            public void onCompleted(BaseResponse baseResponse)
            {
                dismissProgress();
                UpdateDepartRoleRes updateDepartRoleRes = (UpdateDepartRoleRes) baseResponse;
                if (updateDepartRoleRes.isSuccess())
                {
                    // RESULT_OK tells the launching screen the role changed; the same happens
                    // after a delete.
                    setResult(RESULT_OK);
                    finish();
                } else
                {
                    App.showToast(updateDepartRoleRes.getErrMsg());

                    if ("该用户无此权限".equals(updateDepartRoleRes.getErrMsg()))
                    {
                        CommonUtils.doLogin();
                    }
                }

            }
        });
    }

    private void delDepartRole()
    {
        showProgress2(R.string.waiting);
        DelDepartRoleReq delDepartRoleReq = new DelDepartRoleReq();

        delDepartRoleReq.id = mRoleId;


        NetworkTool.getInstance().generalServe60s(delDepartRoleReq, mModel, new ServerListener()
        {
            @Override
            public void onCompleted(BaseResponse baseResponse)
            {
                dismissProgress();
                DelDepartRoleRes delDepartRoleRes = (DelDepartRoleRes) baseResponse;
                if (delDepartRoleRes.isSuccess())
                {
                    setResult(RESULT_OK);
                    finish();
                } else
                {
                    App.showToast(delDepartRoleRes.getErrMsg());

                    if ("该用户无此权限".equals(delDepartRoleRes.getErrMsg()))
                    {
                        CommonUtils.doLogin();
                    }
                }

            }
        });
    }

    private void showDetail(GetRoleDetailsRes data)
    {
        // roleName becomes the baseline for later change checks, and mRoleId is replaced with the
        // id the server returned.
        roleName = data.name;
        mRoleId = data.id;

        mGroupDetail.canEdit = data.canEdit;
        mGroupDetail.id = data.id;
        mGroupDetail.name = data.name;
        mGroupDetail.parented = data.parented;

        //设置name
        mRoleNameView.setText(data.name);
        //如果0 不可删除,修改
        if ("0".equals(data.canEdit))
        {
            mBackHeaderHelper.setTitle("角色详情");

            findViewById(R.id.btn_ok).setVisibility(View.GONE);
            findViewById(R.id.btn_delete).setVisibility(View.GONE);
            mRoleNameView.setFocusable(false);
            mRoleNameView.setEnabled(false);
            // Re-running initItemView with isClear false hides the clear icon for the locked
            // field.
            initItemView(R.id.inc_role_name, "角色名" + ASTERISK_COLOR + ":", false);
        }
        //否则可以查看，可以编辑
        else
        {
            mBackHeaderHelper.setTitle("编辑角色");

            findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
            mRoleNameView.setFocusable(true);
            mRoleNameView.setEnabled(true);
            initItemView(R.id.inc_role_name, "角色名" + ASTERISK_COLOR + ":", true);
        }

        // Resets the shared static flag in CommonUtils once the field has been filled from the
        // response.
        CommonUtils.isTextChanged = false;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The staff list gets the role id with a prefix: for id "12", canEdit "0" gives "G12",
            // otherwise "W12". The name passed is the one from the intent, not the server's.
            case R.id.header_right_button:
            {
                //不可编辑时用"G"前缀，否则用"W"前缀查看员工列表
                startActivity(EmployeesManagedActivity.getLaunchIntent(this, "查看员工",
                        null, null,
                        "0".equals(mGroupDetail.canEdit) ? "G" + mRoleId : "W" + mRoleId,mRoleName, false));
            }
            break;

            //保存角色
            case R.id.btn_ok:
                // Checks run in order: empty, length, allowed characters, then unchanged; the
                // first failure shows a toast and stops, and only when all pass does the confirm
                // dialog open.
                if (TextUtils.isEmpty(mRoleNameView.getText()))
                {
                    App.showToast("请填写角色名");
                    return;
                }

                // Length counts Java chars, so a two-character Chinese name passes and a
                // nine-character one fails.
                if (mRoleNameView.getText().toString().length() < 2
                        || mRoleNameView.getText().toString().length() > 8)
                {
                    App.showToast("请先输入2~8位字符的角色名");
                    return;
                }
                if (!CommonUtils.judgeString(mRoleNameView.getText().toString()))
                {
                    App.showToast("角色名请输入数字、字母、汉字!");
                    return;
                }
                // Compared with the server baseline; if details never loaded the baseline is "",
                // so any valid name goes on to saving.
                if (CommonUtils.checkEquals(roleName, mRoleNameView.getText().toString()))
                {
                    App.showToast("当前角色信息未修改，无需保存");
                    return;
                }
                showDialog("请确认是否保存当前修改的角色吗？",ACTION_ADD);
                break;

            //删除角色
            case R.id.btn_delete:
                // Delete needs only confirmation, with no validation of the field.
                showDialog("请确认是否删除当前的角色吗？", ACTION_DELETE);
                break;

            default:
                break;
        }
    }

    //拦截返回键，如果有修改，提醒“是否放弃修改”
    @Override
    public void onBackPressed()
    {
        // An empty field becomes "", so with the baseline "" an empty field counts as unchanged
        // and back leaves at once.
        String toName = TextUtils.isEmpty(mRoleNameView.getText()) ? "" : mRoleNameView.getText().toString();
        if (!CommonUtils.checkEquals(roleName, toName))
        {
            showDialog("角色信息已修改，是否退出？", ACTION_BACK);
        } else
        {
            super.onBackPressed();
        }
    }

    /**
     * One PromptDialog is created lazily and reused; each call resets its texts and replaces the
     * callback, so confirming always runs the action of the latest call.
     */
    private void showDialog(String txt, final int actionType)
    {
        if (mPromptDialog == null)
        {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(txt);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback()
        {
            @Override
            public void onRightButtonClick()
            {
                switch (actionType)
                {
                    case ACTION_ADD:
                        updateDepartRole();
                        break;
                    case ACTION_DELETE:
                        delDepartRole();
                        break;
                    // Confirming discard closes the screen without setting a result.
                    case ACTION_BACK:
                        finish();
                    default:
                        break;
                }
            }

            // Cancel runs nothing here, leaving the screen and any edits as they were.
            @Override
            public void onLeftButtonClick()
            {
            }
        });
        mPromptDialog.show();
    }

    /**
     * Builds the launch intent with the shared keys; a null roleId means the screen opens without
     * loading details.
     */
    public static Intent getLaunchIntent(Context context, String title, String roleId, String roleName, String
            parentRoleId)
    {
        Intent intent = new Intent(context, RoleUpdateActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(REQUEST_ROLE_ID, roleId);
        intent.putExtra(REQUEST_ROLE_NAME, roleName);
        intent.putExtra(REQUEST_PARENT_ROLE_ID, parentRoleId);
        return intent;
    }
}
