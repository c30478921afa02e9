/*
 * Lets the user create a new Alipay payee or edit and delete an existing one, depending on whether
 * a payee record arrived in the launch intent. onCreate reads that record, initView builds the
 * form and header, and initData pre-fills the fields and saves each original value as the view's
 * tag. A click on the add button validates the form, asks for confirmation when editing, then
 * sends an add or update request. Results come back through handleResponse, which dismisses
 * progress and, on success, finishes with RESULT_OK. Account and name are encrypted with the
 * stored key only when encryptionState has been set to true.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelper;
import com.dranorex.finwork.function.EditTextHelper;
import com.dranorex.finwork.model.net.AddPayeeReq;
import com.dranorex.finwork.model.net.AddPayeeRes;
import com.dranorex.finwork.model.net.DelPayeeReq;
import com.dranorex.finwork.model.net.DelPayeeRes;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.model.net.QueryPayeeListRes;
import com.dranorex.finwork.model.net.UpdatePayeeReq;
import com.dranorex.finwork.model.net.UpdatePayeeRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class OftenZhiFuBaoIncreateOrUpdateActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * HTML fragment appended to the titles of required fields; it renders as a red asterisk
	 * because initItemView passes titles through Html.fromHtml.
	 */
	private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
	
	/**
	 * Dialog type codes given to showDialog; each one selects what the dialog's right button does.
	 */
	private static final int UPDATE = 100;
	private static final int CHECK_PASSWORD = 101;
	private static final int DELETE = 102;
	BackHeaderHelper helper;
	private EditText mZhiFuBaoAccountTv;
	private EditText mZhiFuBaoNameTv;
	private LinearLayout mZhiFuBaoTypeBtn;
	/**
	 * Null means create mode. Non-null means edit mode, which picks the title, adds the delete
	 * button, pre-fills the form and sends an update instead of an add.
	 */
	private QueryPayeeListRes.List data;
	private static final String DATA = "data";
	/**
	 * Starts false and is set only in handlePassWord; addAccount and updateAccount send plain text
	 * while it is false.
	 */
	private boolean encryptionState;
	private PromptDialog mPromptDialog;
	private EditText mRemarkEt;
	
	/**
	 * Pass null to open the screen for a new payee. The record travels as a Serializable extra and
	 * is cast back in onCreate.
	 */
	public static Intent getLaunchIntent(Context context, QueryPayeeListRes.List list) {
		Intent intent = new Intent(context, OftenZhiFuBaoIncreateOrUpdateActivity.class);
		intent.putExtra(DATA, list);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object object = getIntent().getSerializableExtra(DATA);
		if (object != null) {
			data = (QueryPayeeListRes.List) object;
		}
		// Keeps the soft keyboard hidden when the form opens, even though it starts with editable
		// fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_often_zhifubao_increate_update);
		initView();
		initData();
	}
	
	private void initView() {
		// The header title switches between the create and edit wording according to whether data
		// is null.
		String title = data == null ? "新建支付宝账号" : "编辑支付宝账号";
		helper = BackHeaderHelper.init(this)
				.setTitle(title);
		if (data != null) {//修改
			helper.setRightButton("删除", this);
		}
		
		int paddingRight = (int) DensityUtils.dp2px(this, 5f);
		
		mZhiFuBaoAccountTv = (EditText) initItemView(R.id.zhifubao_account, "支付宝账号" + ASTERISK_COLOR + ":", true);
		mZhiFuBaoAccountTv.setGravity(Gravity.RIGHT);
		mZhiFuBaoAccountTv.setPadding(0, 0, paddingRight, 0);
		// Caps the account at 100 characters and also applies the shared CommonUtils filter.
		mZhiFuBaoAccountTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100), CommonUtils.inputFilter("支付宝账号")});
		mZhiFuBaoNameTv = (EditText) initItemView(R.id.zhifubao_name, "支付宝户名" + ASTERISK_COLOR + ":", true);
		mZhiFuBaoNameTv.setGravity(Gravity.RIGHT);
		mZhiFuBaoNameTv.setPadding(0, 0, paddingRight, 0);
		mZhiFuBaoNameTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100), CommonUtils.inputFilter("支付宝账号")});
		mRemarkEt = (EditText) findViewById(R.id.remark);
		// The remark accepts only the characters in the pattern, and at most 50 of them; the
		// second string is the message shown when input breaks the rule.
		EditTextHelper.register(mRemarkEt, null, true).setRegEx("^[a-z0-9A-Z\u4e00-\u9fa5\uff10-\uff19\uff41-\uff5a\uff21-\uff3a\uff0c,\u3002\uff01\uff08\uff09()\\-\\\uff0d]+$", "请输入中英文、数字、括号、横杆、句号、逗号和感叹号").setMaxLength(50, "不能超过50个字");
		mZhiFuBaoTypeBtn = (LinearLayout) initItemView(R.id.zhifubao_type, "支付宝账户类型:", false);
		
		// Every child of the type layout is cast to CheckBox. onClick, isHasChange and initData
		// read indexes 0 and 1, so the layout needs at least two boxes.
		for (int i = 0; i < mZhiFuBaoTypeBtn.getChildCount(); i++) {
			final CheckBox child = (CheckBox) mZhiFuBaoTypeBtn.getChildAt(i);
			mChecks.add(child);
			// Makes the boxes act as a single-choice group that cannot be cleared. If A is checked
			// and the user checks B, B's listener sets isSame and unchecks A. A's own listener
			// then sees mLastCheck still equal to A, so it only resets isSame. Finally mLastCheck
			// becomes B. If the user instead taps B to uncheck it, isSame is false, so B is
			// checked again.
			child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (mLastCheck != null
							&& mLastCheck != buttonView
							&& mLastCheck.isChecked()) {
						isSame = true;
						mLastCheck.setChecked(false);
						mLastCheck = (CheckBox) buttonView;
					}
					if (isChecked) mLastCheck = (CheckBox) buttonView;
					if (!isChecked && mLastCheck == buttonView) {
						if (isSame) {
							isSame = false;
						} else {
							buttonView.setChecked(true);
						}
					}
				}
			});
		}
		findViewById(R.id.add_btn).setOnClickListener(this);
	}
	
	/**
	 * Boxes in layout order: index 0 maps to cardType "1" and any other selection to "2".
	 */
	private ArrayList<CheckBox> mChecks = new ArrayList<>();
	private CheckBox mLastCheck;
	/**
	 * Set just before the listener programmatically unchecks the previous box, so that this
	 * uncheck is not reverted.
	 */
	private boolean isSame;
	
	private void initData() {
		// In create mode nothing is pre-filled and no tags are set; isHasChange is only called in
		// edit mode.
		if (data == null) return;
		mZhiFuBaoAccountTv.setText(data.payeeaccount);
		// The tag holds the original value so isHasChange can detect edits.
		mZhiFuBaoAccountTv.setTag(data.payeeaccount);
		
		mZhiFuBaoNameTv.setText(data.payeename);
		mZhiFuBaoNameTv.setTag(data.payeename);
		
		mRemarkEt.setText(data.remark);
		mRemarkEt.setTag(data.remark);
		
		// A cardType other than "1" or "2" leaves both boxes unchecked, so the user must pick one
		// before saving.
		if (TextUtils.equals("1", data.cardType)) {
			mChecks.get(0).setChecked(true);
			mChecks.get(1).setChecked(false);
		} else if (TextUtils.equals("2", data.cardType)) {
			mChecks.get(0).setChecked(false);
			mChecks.get(1).setChecked(true);
		}
	}
	
	/**
	 * Sets the row title from HTML. When canClear is true it wires the row's clear button to its
	 * value field. It returns the row's tv_value view, whose type varies by row.
	 */
	private View initItemView(int layoutId, String title, boolean canClear) {
		View linearLayout = findViewById(layoutId);
		TextView tvTitle = (TextView) linearLayout.findViewById(R.id.tv_title);
		tvTitle.setText(Html.fromHtml(title));
		if (canClear) {
			EditTextClearHelper.register((EditText) linearLayout.findViewById(R.id.tv_value), (ImageView) linearLayout.findViewById(R.id.btn_bankcard_msg_clear));
		}
		return linearLayout.findViewById(R.id.tv_value);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_btn:
				// Checks run in order and stop at the first failure: account present, name
				// present, a type chosen, then the account must be a mobile number or an email.
				if (TextUtils.isEmpty(mZhiFuBaoAccountTv.getText().toString())) {
					App.showToast("请输入支付宝账号");
					return;
				}
				if (TextUtils.isEmpty(mZhiFuBaoNameTv.getText())) {
					App.showToast("请输入支付宝户名");
					return;
				}
				if (!mChecks.get(0).isChecked() && !mChecks.get(1).isChecked()) {
					App.showToast("请选择支付宝账户类型");
					return;
				}
				String s = mZhiFuBaoAccountTv.getText().toString();
				if (!(CommonUtils.isMobileNO(s) || CommonUtils.isEmail(s))) {
					App.showToast("支付宝账号请输入邮箱或手机号");
					return;
				}
				// In edit mode an unchanged form only shows a toast; a changed one goes through a
				// confirmation dialog first. In create mode the request is sent right away.
				if (data != null) {
					if (isHasChange()) {
						showDialog("请确认是否保存当前的收款账户?", "确认", UPDATE);
					} else {
						App.showToast("暂无修改，无需保存");
					}
				} else {
					check_password();
				}
				break;
			case R.id.header_right_button: {
				// The right header button is only added when data is non-null, so delete() can
				// read data.payeeId.
				showDialog("请确认是否删除当前的收款账户?", "确认", DELETE);
				break;
			}
		}
	}
	
	private void delete() {
		showProgress2(R.string.waiting);
		DelPayeeReq req = new DelPayeeReq();
		req.payeeId = data.payeeId;
		NetworkTool.getInstance().generalServe60s(req, mModel, new BaseServerListener(this));
	}
	
	/**
	 * Shows progress, then sends an add or an update directly according to the mode.
	 */
	private void check_password() {
		showProgress2(R.string.waiting);
		if (data == null) {
			addAccount();
		} else {
			updateAccount();
		}
	}
	
	private boolean isHasChange() {
		// Each field counts as changed when its current text differs from its tag, with a missing
		// tag treated as "".
		int account = TextUtils.equals(mZhiFuBaoAccountTv.getText(), mZhiFuBaoAccountTv.getTag() == null ? "" : mZhiFuBaoAccountTv.getTag().toString()) ? 0 : 1;
		int cordName = TextUtils.equals(mZhiFuBaoNameTv.getText(), mZhiFuBaoNameTv.getTag() == null ? "" : mZhiFuBaoNameTv.getTag().toString()) ? 0 : 1;
		// Example: data.cardType "2" with box 0 checked compares "2" to "1", so the type counts as
		// changed.
		int accountType = TextUtils.equals(data.cardType, mChecks.get(0).isChecked() ? "1" : "2") ? 0 : 1;
		int remark = TextUtils.equals(mRemarkEt.getText(), mRemarkEt.getTag() == null ? "" : mRemarkEt.getTag().toString()) ? 0 : 1;
		return account != 0 || cordName != 0 || accountType != 0 || remark != 0;
	}
	
	@Override
	protected void handleResponse(BaseResponse response) {
		// Dispatches on the runtime response type; response types not listed here are ignored.
		if (response instanceof QueryCheckTextRes) {
			handlePassWord((QueryCheckTextRes) response);
		} else if (response instanceof AddPayeeRes) {
			dismissProgress();
			if (response.isSuccess()) {
				App.showToast("添加支付宝账户成功");
				setResult(RESULT_OK);
				finish();
			} else {
				App.showToast(response.getErrMsg());
			}
		} else if (response instanceof DelPayeeRes) {
			dismissProgress();
			if (response.isSuccess()) {
				App.showToast("删除成功.");
				setResult(RESULT_OK);
				finish();
			} else {
				App.showToast(response.getErrMsg());
			}
		} else if (response instanceof UpdatePayeeRes) {
			// Restores the delete button that updateAccount altered before sending, whether or not
			// the update succeeded.
			helper.setRightButton("删除", this);
			dismissProgress();
			if (response.isSuccess()) {
				App.showToast("编辑支付宝账户成功");
				setResult(RESULT_OK);
				finish();
			} else {
				App.showToast(response.getErrMsg());
			}
		}
	}
	
	private void handlePassWord(QueryCheckTextRes queryCheckText) {
		if (queryCheckText.isSuccess()) {
			// When the check succeeds, plain-text mode sends the request at once. Encrypted mode
			// needs a saved key that CommonUtils.checkEncryptPsd accepts; otherwise progress is
			// dismissed and a dialog offers to open the password settings.
			encryptionState = CommonUtils.checkEncryptState(queryCheckText.stateNew, queryCheckText.state);
			if (!encryptionState) {//明文
				if (data == null) {
					addAccount();
				} else {
					updateAccount();
				}
			} else if (TextUtils.isEmpty(SpApi.getSecterKey())) {
				dismissProgress();
				showDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.", "去设置", CHECK_PASSWORD);
			} else if (CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), queryCheckText.checkText, queryCheckText.checkTextNew, queryCheckText.state)) {
				if (data == null) {
					addAccount();
				} else {
					updateAccount();
				}
			} else {
				dismissProgress();
				showDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.", "去设置", CHECK_PASSWORD);
			}
		} else {
			dismissProgress();
			App.showToast(queryCheckText.getErrMsg());
		}
	}
	
	private void showDialog(String content, String stringRes, final int type) {
		// One dialog is reused across calls. Its text and callback are overwritten each time, so
		// only the latest type acts.
		if (mPromptDialog == null) mPromptDialog = new PromptDialog(this);
		mPromptDialog.setTitle("提  示");
		mPromptDialog.setMessage(content);
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton(stringRes);
		mPromptDialog.setCallback(new PromptDialog.Callback() {
			@Override
			public void onRightButtonClick() {
				if (CHECK_PASSWORD == type) {
					startActivity(SetEncryptionActivity.getLaunchIntent(OftenZhiFuBaoIncreateOrUpdateActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT));
				}
				if (type == UPDATE) {
					// Confirming an update goes through check_password, which shows progress
					// before sending.
					check_password();
				}
				if (type == DELETE) {
					delete();
				}
			}
			
			@Override
			public void onLeftButtonClick() {
			
			}
		});
		mPromptDialog.show();
	}
	
	private void addAccount() {
		AddPayeeReq req = new AddPayeeReq();
		String secterKey = SpApi.getSecterKey();
		// With encryption on, the UTF text bytes are encrypted with the stored key; otherwise the
		// text is sent as is.
		req.payeeAccount = encryptionState ? SecretUtils.encryptMode(secterKey, mZhiFuBaoAccountTv.getText().toString().getBytes()) : mZhiFuBaoAccountTv.getText().toString();
		req.payeeName = encryptionState ? SecretUtils.encryptMode(secterKey, mZhiFuBaoNameTv.getText().toString().getBytes()) : mZhiFuBaoNameTv.getText().toString();
		req.cardType = mChecks.get(0).isChecked() ? "1" : "2";
		req.thirdType = "2";
		req.remark = mRemarkEt.getText().toString();
		NetworkTool.getInstance().generalServe60s(req, mModel, new BaseServerListener(this));
	}
	
	private void updateAccount() {
		UpdatePayeeReq req = new UpdatePayeeReq();
		String secterKey = SpApi.getSecterKey();
		req.payeeId = data.payeeId;
		req.payeeAccount = encryptionState ? SecretUtils.encryptMode(secterKey, mZhiFuBaoAccountTv.getText().toString().getBytes()) : mZhiFuBaoAccountTv.getText().toString();
		req.payeeName = encryptionState ? SecretUtils.encryptMode(secterKey, mZhiFuBaoNameTv.getText().toString().getBytes()) : mZhiFuBaoNameTv.getText().toString();
		req.thirdType = "2";
		req.cardType = mChecks.get(0).isChecked() ? "1" : "2";
		req.remark = mRemarkEt.getText().toString();
		// Changes the delete button's state while the update is in flight; handleResponse resets
		// it on UpdatePayeeRes.
		helper.setRightButtonEnable("删除");
		NetworkTool.getInstance().generalServe60s(req, mModel, new BaseServerListener(this));
	}
	
}
