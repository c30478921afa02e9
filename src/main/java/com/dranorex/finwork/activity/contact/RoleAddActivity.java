/*
 * Lets the user type a role name for the parent id passed in the launch intent, confirm it in a
 * dialog, and send it to the server as an add-role request. A draft is kept through
 * CompanyManagerApi: onBackPressed stores the typed name with the parent id when it differs from
 * the name loaded at start, and showcache restores it on the next open only for the same parent
 * id. A successful add, or leaving with an empty field, clears the draft. On success the activity
 * returns RESULT_OK so the caller can reload its list.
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

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelperByBCP;
import com.dranorex.finwork.model.net.AddRoleReq;
import com.dranorex.finwork.model.net.AddRoleRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

public class RoleAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys written by getLaunchIntent and read back in onCreate.
	 */
	private static final String REQUEST_DEPARTMENT_ID = "intent_department_id";
	private static final String REQUEST_DEPARTMENT_NAME = "intent_department_name";
	private static final String REQUEST_TITLE = "intent_title";
	/**
	 * Appended to the label and rendered by Html.fromHtml in initItemView as a red asterisk
	 * marking the field as required.
	 */
	private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

	/**
	 * Action code handed to showDialog; the dialog's confirm callback starts the add only for this
	 * code.
	 */
	private static final int ACTION_ADD = 2000;

	/**
	 * Name restored from the draft, or "" when there is none; onBackPressed compares the field
	 * against it to decide whether a new draft is needed.
	 */
	private String roleName = "";
	private EditText mDepartmentNameView;
	private String mParentId;
	private String mParentName;
	private Button mAddBtn;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_add_role);
		setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height)+(int)DensityUtils.dp2px(this,40)+getResources().getDimensionPixelSize(R.dimen.px_1));
		title = getIntent().getStringExtra(REQUEST_TITLE);
		// getLaunchIntent stores these as Strings, so the casts hold; the id must be non-null when
		// a draft exists, since showcache calls equals on it.
		mParentId = (String) getIntent().getSerializableExtra(REQUEST_DEPARTMENT_ID);
		mParentName = (String) getIntent().getSerializableExtra(REQUEST_DEPARTMENT_NAME);
		// initView has to run first, because showcache writes into mDepartmentNameView.
		initView();
		initData();
	}

	private void initView() {
		BackHeaderHelper.init(this).setTitle(title);
		mDepartmentNameView = (EditText) initItemView(R.id.inc_role_name, "角色名 " + ASTERISK_COLOR + ":", true);
		mAddBtn = (Button) findViewById(R.id.btn_ok);
		mAddBtn.setOnClickListener(this);
		// Passes 8 as the length limit, matching the 2~8 range checked in onClick.
		CommonUtils.editTextChangedListent(mDepartmentNameView, 8, "输入的字数已经超过了限制！", "请输入数字、字母、汉字！", true);
		// setFilters replaces the whole filter array, so after this line this filter is the only
		// one on the field.
		mDepartmentNameView.setFilters(new InputFilter[] { CommonUtils.inputFilter("角色名") });
	}

	private void initData() {
		showcache();
	}

	/**
	 * 初始化条目，返回其中的输入框
	 */
	private View initItemView(int parentid, String title, boolean isClear) {
		// Looks up the included row, sets its label from HTML, optionally wires the clear button
		// to the row's input, and returns that input.
		View view = findViewById(parentid);
		((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
		if (isClear) {
			EditTextClearHelperByBCP.register((EditText) view.findViewById(R.id.tv_value),
					(ImageView) view.findViewById(R.id.btn_bankcard_pwd_clear));
		}
		return view.findViewById(R.id.tv_value);
	}

	/**
	 * @Description:显示缓存
	 */
	private void showcache() {
		AddRoleReq addRoleReq = CompanyManagerApi.getAddRoleReq();
		// A draft saved under a different parent is not shown and stays stored.
		if (addRoleReq != null && mParentId.equals(addRoleReq.parentId)) {
			roleName = addRoleReq.name;
			mDepartmentNameView.setText(addRoleReq.name);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_ok:
			// Empty text and text of length 1, such as "a", both get the same toast; the upper
			// limit is left to the listener set in initView.
			if (TextUtils.isEmpty(mDepartmentNameView.getText())) {
				App.showToast("请输入2~8位角色名");
				return;
			}
			if (mDepartmentNameView.getText().toString().length() < 2) {
				App.showToast("请输入2~8位角色名");
				return;
			}
			// Nothing is sent until the user taps the dialog's right button.
			showDialog("请确认是否添加当前角色？", ACTION_ADD);
			break;
		default:
			break;
		}
	}

	/**
	 * @Description: 新增角色
	 */
	private void addDepartRole() {
		showProgress(R.string.waiting);
		AddRoleReq roleAddReq = new AddRoleReq();
		// Uses the current text, not roleName, so edits made after the draft was restored are
		// sent.
		roleAddReq.name = mDepartmentNameView.getText().toString();
		roleAddReq.parentId = mParentId;

		NetworkTool.getInstance().generalServe60s(roleAddReq, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				dismissProgress();
				// The cast assumes the network layer answers this request with an AddRoleRes.
				AddRoleRes res = (AddRoleRes) response;
				if (res.isSuccess()) {
					// Clearing the draft here means the next open starts with an empty field.
					CompanyManagerApi.clearAddRoleReq();
					App.showToast("添加角色成功");
					setResult(RESULT_OK);
					finish();
				} else {
					App.showToast(res.getErrMsg());
					// This one server message sends the user to login through CommonUtils.doLogin.
					if("该用户无此权限".equals(res.getErrMsg())){
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		String s = TextUtils.isEmpty(mDepartmentNameView.getText()) ? "" : mDepartmentNameView.getText().toString();
		// An empty field discards any stored draft before leaving.
		if (TextUtils.isEmpty(mDepartmentNameView.getText())) {
			CompanyManagerApi.clearAddRoleReq();
			super.onBackPressed();
			return;
		}
		// If the restored name, for example "Sales", is unchanged, no draft is written and no
		// toast appears.
		if (CommonUtils.checkEquals(roleName, s)) {
		} else {
			AddRoleReq addRoleReq = new AddRoleReq();
			addRoleReq.parentId = mParentId;
			addRoleReq.name = mDepartmentNameView.getText().toString();
			CompanyManagerApi.setAddRoleReq(addRoleReq);
			App.showToast("角色信息已保存");
		}
		super.onBackPressed();
	}

	/**
	 * Created once and reused; each showDialog call resets its texts and callback.
	 */
	private PromptDialog mPromptDialog;

	private void showDialog(String msg, final int actionType) {
		if (mPromptDialog == null) {
			mPromptDialog = new PromptDialog(this);
		}
		mPromptDialog.setTitle("提  示");
		mPromptDialog.setMessage(msg);
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton("确定");
		// A fresh callback captures actionType on every call; the left button does nothing further
		// here.
		mPromptDialog.setCallback(new PromptDialog.Callback() {
			@Override
			public void onRightButtonClick() {
				if (actionType == ACTION_ADD) {
					addDepartRole();
				}
			}

			@Override
			public void onLeftButtonClick() {

			}
		});
		mPromptDialog.show();
	}

	/**
	 * The parent name is carried along but this class only stores it in mParentName.
	 */
	public static Intent getLaunchIntent(Context context, String title, String mParentId, String mParentName) {
		Intent intent = new Intent(context, RoleAddActivity.class);
		intent.putExtra(REQUEST_TITLE, title);
		intent.putExtra(REQUEST_DEPARTMENT_ID, mParentId);
		intent.putExtra(REQUEST_DEPARTMENT_NAME, mParentName);
		return intent;
	}
}
