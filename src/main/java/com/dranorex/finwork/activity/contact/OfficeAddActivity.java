/*
 * Adds a new office-type name and saves an unfinished name as a draft when the user leaves.
 * onCreate reads the header title, builds the form, then showcache prefills the field from the
 * draft that CompanyManagerApi holds. The OK button checks that the name is not empty, asks for
 * confirmation in a PromptDialog, and only then does addOfficeType send the request. On success
 * the draft is cleared and RESULT_OK is returned to the caller. onBackPressed compares the field
 * with the name loaded from the draft to decide whether to clear, save or keep the draft.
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
import com.dranorex.finwork.model.net.AddOfficeTypeReq;
import com.dranorex.finwork.model.net.AddOfficeTypeRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * <pre>
 *     desc   : 新增事务分类页面
 * </pre>
 */
public class OfficeAddActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra key under which getLaunchIntent stores the header title that onCreate reads back.
	 */
	private static final String REQUEST_TITLE = "intent_title";

	/**
	 * HTML fragment appended to the field label; initItemView passes the label through
	 * Html.fromHtml, so the asterisk is drawn in red as a required-field mark.
	 */
	private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

	private static final int ACTION_ADD = 2000;

	private static final int ACTION_BACK = 2002;

	private EditText mAmountsTypeNameView;

	private Button mAddBtn;

	private PromptDialog mPromptDialog;

	/**
	 * Name restored from the draft in showcache, or "" when there is no draft; onBackPressed
	 * compares the current text with it to tell whether the user changed anything.
	 */
	private String roleName = "";

	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_add_office_type);

		setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int) DensityUtils.dp2px(this, 40) + getResources().getDimensionPixelSize(R.dimen.px_1));

		title = getIntent().getStringExtra(REQUEST_TITLE);

		initView();

		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("增加事务分类页面");
		MobclickAgent.onResume(this); // 友盟统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("增加事务分类页面");
		MobclickAgent.onPause(this); // 友盟统计
	}

	private void initView() {
		BackHeaderHelper.init(this).setTitle(title);
		mAmountsTypeNameView = (EditText) initItemView(R.id.inc_amounts_type_key, "分类名称" + ASTERISK_COLOR + ":", true);
		mAddBtn = (Button) findViewById(R.id.btn_ok);
		mAddBtn.setOnClickListener(this);
		// Adds a 20-character limit and character-type checks to the name field, each with its own
		// toast message, and then an input filter labelled with the field name.
		CommonUtils.editTextChangedListent(mAmountsTypeNameView, 20, "输入的字数已经超过了限制！", "请输入数字、字母、汉字！", true);
		mAmountsTypeNameView.setFilters(new InputFilter[] { CommonUtils.inputFilter("分类名称") });
		// This screen has no parent type, so that row and its separator line are hidden.
		findViewById(R.id.inc_parent_amount_type_name).setVisibility(View.GONE);
		findViewById(R.id.line_parent_amount_type_name).setVisibility(View.GONE);
	}

	private void initData() {
		showcache();
	}

	/**
	 * Restores an unsent name saved by an earlier onBackPressed; with no draft, the field and
	 * roleName stay empty.
	 */
	private void showcache() {
		AddOfficeTypeReq addOfficeTypeReq = CompanyManagerApi.getAddOfficeTypeReq();
		if (addOfficeTypeReq != null) {
			roleName = addOfficeTypeReq.name;
			mAmountsTypeNameView.setText(addOfficeTypeReq.name);
			// Reset after setText, so the text restored here leaves the shared flag false.
			CommonUtils.isTextChanged = false;
		}
	}

	/**
	 * Finds the included row by parentid, sets its label as HTML, and can attach a clear button to
	 * the row's input field. It returns the tv_value view, which the caller casts to EditText.
	 */
	private View initItemView(int parentid, String title, boolean isClear) {
		View view = findViewById(parentid);
		TextView titleView = (TextView) view.findViewById(R.id.tv_title);
		titleView.setText(Html.fromHtml(title));
		if (isClear) {
			EditTextClearHelperByBCP.register((EditText) view.findViewById(R.id.tv_value), (ImageView) view.findViewById(R.id.btn_bankcard_pwd_clear));
		}
		return view.findViewById(R.id.tv_value);
	}

	/**
	 * Sends only the field text as the new name; the listener below decides between finishing and
	 * showing the error.
	 */
	private void addOfficeType() {
		AddOfficeTypeReq req = new AddOfficeTypeReq();
		req.name = mAmountsTypeNameView.getText().toString();
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				dismissLoad();
				AddOfficeTypeRes res = (AddOfficeTypeRes) response;
				if (res.isSuccess()) {
					// Clears the draft so the next launch does not prefill a name that has already
					// been saved.
					CompanyManagerApi.clearAddOfficeTypeReq();
					App.showToast("添加成功");
					// OfficeManagedActivity reloads its list when it gets RESULT_OK under its
					// request code.
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					App.showToast(res.getErrMsg());
					// A no-permission error message also starts the login flow, not just a toast.
					if ("该用户无此权限".equals(res.getErrMsg())) {
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_ok) {
			// Checked before the dialog opens, so an empty name never reaches the confirmation
			// step.
			if (TextUtils.isEmpty(mAmountsTypeNameView.getText())) {
				App.showToast("请先填写事务分类");
				return;
			}
			showDoAddProcessDialog("请确认是否添加当前的事务分类？", ACTION_ADD);
		}
	}

	@Override
	public void onBackPressed() {
		// Three cases: an empty field clears the draft; text that differs from roleName is saved
		// as the new draft; unchanged text leaves the draft as it was. Example: draft "abc" edited
		// to "abcd" saves "abcd", while leaving "abc" untouched saves nothing.
		String s = "";
		String s1 = "";
		s = roleName;
		s1 = TextUtils.isEmpty(mAmountsTypeNameView.getText()) ? ""
				: mAmountsTypeNameView.getText().toString();
		if (TextUtils.isEmpty(mAmountsTypeNameView.getText())) {
			CompanyManagerApi.clearAddOfficeTypeReq();
			super.onBackPressed();
		} else if (!CommonUtils.checkEquals(s, s1)) {
			AddOfficeTypeReq req = new AddOfficeTypeReq();
			req.name = mAmountsTypeNameView.getText().toString();
			CompanyManagerApi.setAddOfficeTypeReq(req);
			App.showToast("事务分类信息已保存");
			super.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Reuses one PromptDialog and resets its texts and callback on every call, so the callback
	 * always holds the latest actionType.
	 */
	private void showDoAddProcessDialog(final String content, final int actionType) {
		if (null == mPromptDialog) {
			mPromptDialog = new PromptDialog(this);
		}
		mPromptDialog.setTitle("提  示");
		mPromptDialog.setMessage(content);
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton("确定");
		mPromptDialog.setCallback(new PromptDialog.Callback() {
			@Override
			public void onRightButtonClick() {
				// Only ACTION_ADD starts a request; any other action type does nothing on confirm.
				if (actionType == ACTION_ADD) {
					addOfficeType();
				}
			}

			@Override
			public void onLeftButtonClick() {

			}
		});
		mPromptDialog.show();
	}

	/**
	 * The title given here becomes the header text through REQUEST_TITLE.
	 */
	public static Intent getLaunchIntent(Context context, String title) {
		Intent intent = new Intent(context, OfficeAddActivity.class);
		intent.putExtra(REQUEST_TITLE, title);
		return intent;
	}
}
