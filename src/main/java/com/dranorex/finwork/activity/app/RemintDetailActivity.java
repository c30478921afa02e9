/*
 * Shows one fund detail from a serialized extra: type, amount, notes, debit and credit subjects,
 * and summary. Launch flags choose the mode. In edit mode the add button checks the amount and
 * returns the changed detail as a result. In approval mode the header button starts a chain: an
 * opinion dialog, then a fingerprint or authorization-password check, then handleApproval posts
 * the request and finishes with RESULT_OK. reason and passWord are filled along that chain and
 * read by handleApproval, so both must be set before it runs.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.InputAuzPwdWindow;
import com.dranorex.finwork.activity.settings.ForgetAuzPwdActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.RemintApprovalReq;
import com.dranorex.finwork.model.net.RemintApprovalRes;
import com.dranorex.finwork.model.net.SubjectRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptEdittextDialog;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class RemintDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the intent. Its money field is overwritten both by the add button and by
	 * handleApproval.
	 */
	private RemintInfoRes.Detail mDetail;
	private TextView mAmountTypeView;
	private EditText mTrantAmountEt;
	private EditText mAbstractEt;
	private PromptEdittextDialog mPromptEdittextDialog;
	private TextView mTipsView;
	private View mainV;
	private TextView mAbstractNumTv;
	private TextView mLenderTv;
	private TextView mDebtorTv;
	/**
	 * Built once in initData and reused for every fingerprint attempt.
	 */
	private ProcessInfoFingptIdctDialog dialog;
	/**
	 * Shared by fingerprint() and by the dialog's cancel and back-key handlers. A cancelled signal
	 * is replaced before the next authenticate call.
	 */
	private CancellationSignal mCancellationSignal;
	private FingerprintManagerCompat manager;
	private InputAuzPwdWindow mInputAuzPwdWindow;
	/**
	 * Set by the opinion dialog's confirm button, cleared by its left button or by cancel, and
	 * sent by handleApproval.
	 */
	private String reason;
	/**
	 * Holds the RSA-encrypted password from either check path; handleApproval sends it.
	 */
	private String passWord;
	private boolean isEdit;
	public static final String REMINT_DETAIL = "remint_detail";
	private static final String REQUEST_AMOUNTS_DETAIL_MSG = "intent_amounts_detail_msg";
	private static final String REQUEST_IS_EDIT = "is_edit";
	private static final String REQUEST_IS_APPROVAL = "is_approval";
	private static final String APPROVAL_ID = "approval_id";
	/**
	 * Appended to an item title so that Html.fromHtml in initItemView shows a red asterisk after
	 * it.
	 */
	protected static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
	private boolean isApproval;
	private String approvalId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resizes the layout when the soft keyboard opens, so the amount field stays reachable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_remint_detail);

		// May be null, and then initData skips showAmount and the fields keep their hints.
		mDetail = (RemintInfoRes.Detail) getIntent().getSerializableExtra(REQUEST_AMOUNTS_DETAIL_MSG);
		isEdit = getIntent().getBooleanExtra(REQUEST_IS_EDIT, false);
		isApproval=getIntent().getBooleanExtra(REQUEST_IS_APPROVAL, false);
		approvalId=getIntent().getStringExtra(APPROVAL_ID);
		initView();
		initData();
	}

	private void initView() {
		mainV = findViewById(R.id.linear_layout);
		BackHeaderHelper helper = BackHeaderHelper.init(this).setTitle("报销明细");
		if (isApproval) {
			helper.setRightButton("确 定", this);
		}
		mAmountTypeView = (TextView) initItemView(R.id.inc_amountType, "资金分类:");
		mTrantAmountEt = (EditText) initItemView(R.id.inc_trantAmount, "资金金额" + ASTERISK_COLOR + ":");
		mTipsView = (TextView) initItemView(R.id.inc_tips, "备注:");

		mDebtorTv = (TextView) initItemView(R.id.debtor, "借方科目:");
		mDebtorTv.setHint("暂无");
		mLenderTv = (TextView) initItemView(R.id.lender, "贷方科目:");
		mLenderTv.setHint("暂无");
		mAbstractNumTv = (TextView) initItemView(R.id.inc_remark, "摘要");
		View view = findViewById(R.id.inc_remark_edit);
		mAbstractEt = (EditText) view.findViewById(R.id.tv_value);
		mAbstractEt.setHint("请输入摘要");
		mAbstractNumTv.setText("0/100");
		// Ties the counter view to the summary text with a limit of 100 characters, though the
		// field is disabled just below.
		CommonUtils.generalEditTextChangedListentWithTv(mAbstractEt, 100,
				"摘要超出字数限制", null, null, false, mAbstractNumTv);
		mAbstractEt.setEnabled(false);
		mAbstractEt.setHint("暂无");

		// The amount is editable only in edit mode here; approval mode enables it again below even
		// when isEdit is false.
		mTrantAmountEt.setEnabled(isEdit);
		View btn = findViewById(R.id.add_btn);
		if (isEdit) {
			CommonUtils.trantAmountTextWithMoneyChangedListener(mTrantAmountEt);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(this);
		}
		if (isApproval) {
			mTrantAmountEt.setEnabled(true);
			CommonUtils.trantAmountTextWithMoneyChangedListener(mTrantAmountEt);
		}
	}

	private void initData() {
		// The manager, signal and dialog are created here, before any click can reach
		// fingerprint().
		manager = FingerprintManagerCompat.from(this);
		mCancellationSignal = new CancellationSignal();
		dialog = new ProcessInfoFingptIdctDialog(this);
		if (mDetail != null) {
			showAmount();
		}
	}

	private void showAmount() {
		mAmountTypeView.setText(mDetail.name);
		// Throws if money is null or not numeric. The currency format adds grouping and two
		// decimals; for example, 1234.5 becomes 1,234.50 with a currency sign. The replaceAll
		// calls remove a full-width yuan sign and spaces, and then 元 is appended.
		Double trDoubleValue = Double.parseDouble(mDetail.money);
		Locale aLocale = Locale.CHINA;
		NumberFormat mDecimalFormat = NumberFormat.getCurrencyInstance(aLocale);
		String trDoubleString = mDecimalFormat.format(trDoubleValue);
		String realTrDoubleString = trDoubleString.replaceAll("￥", "").replaceAll(" ", "");
		mTrantAmountEt.setText(realTrDoubleString + "元");
		mTipsView.setText(TextUtils.isEmpty(mDetail.tips) ? "无" : mDetail.tips);
		// A subject line is filled only when its code is present; otherwise the hint set in
		// initView stays. The code and name are also kept on the view as a SubjectInfo tag.
		if (!TextUtils.isEmpty(mDetail.debitCode)) {
			mDebtorTv.setText("科目名:" + mDetail.debitName + ",科目编号:" + mDetail.debitCode);
			SubjectRes.SubjectInfo debitSubjectInfo = new SubjectRes.SubjectInfo();
			debitSubjectInfo.code = mDetail.debitCode;
			debitSubjectInfo.name = mDetail.debitName;
			mDebtorTv.setTag(debitSubjectInfo);
		}
		if (!TextUtils.isEmpty(mDetail.lenderCode)) {
			mLenderTv.setText("科目名:" + mDetail.lenderName + ",科目编号:" + mDetail.lenderCode);
			SubjectRes.SubjectInfo lenderSubjectInfo = new SubjectRes.SubjectInfo();
			lenderSubjectInfo.code = mDetail.lenderCode;
			lenderSubjectInfo.name = mDetail.lenderName;
			mLenderTv.setTag(lenderSubjectInfo);
		}
		if (!TextUtils.isEmpty(mDetail.summary)) {
			// Sets the counter by hand from the summary length; for example, a 12-character
			// summary shows 12/100.
			mAbstractNumTv.setText(mDetail.summary.length() + "/100");
			mAbstractEt.setText(mDetail.summary);
		}
	}

	/**
	 * Each item layout holds a tv_title and a tv_value. The title is rendered as HTML, and the
	 * value view is returned for the caller to cast to a TextView or EditText.
	 */
	private View initItemView(int parentid, String title) {
		View view = findViewById(parentid);
		TextView tv = (TextView) view.findViewById(R.id.tv_title);
		tv.setText(Html.fromHtml(title));
		return view.findViewById(R.id.tv_value);
	}

	@Override
	public void onClick(View v) {
		CommonUtils.rootLyFocs(mainV);
		switch (v.getId()) {
			case R.id.header_right_button:
				showDialog();
				break;
			case R.id.add_btn:
				// Checks run in order: empty, zero, then unchanged. The first one that fails shows
				// a toast and keeps the activity open.
				if (TextUtils.isEmpty(mTrantAmountEt.getText())) {
					App.showToast("资金金额不能为空");
					return;
				}
				BigDecimal field = new BigDecimal("0");
				// getRealMoney turns the displayed amount into plain text that BigDecimal can
				// parse.
				BigDecimal filedOut = new BigDecimal(CommonUtils.getRealMoney(mTrantAmountEt.getText().toString()));
				// compareTo ignores scale, so both 0 and 0.00 count as zero, which equals would
				// not do.
				if (field.compareTo(filedOut) == 0) {
					App.showToast("资金金额不能为0");
					return;
				}
				// The new amount is compared as text with the original money string; when they are
				// equal there is nothing to return.
				if (TextUtils.equals(CommonUtils.getRealMoney(mTrantAmountEt.getText().toString()), mDetail.money)) {
					App.showToast("暂无修改无需保存");
					return;
				}
				// Changes the detail in place, then sends it back serialized under REMINT_DETAIL.
				mDetail.money = CommonUtils.getRealMoney(mTrantAmountEt.getText().toString());

				Intent intent = new Intent();
				intent.putExtra(REMINT_DETAIL, mDetail);
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}

	/**
	 * Builds one request for the single approvalId with the encrypted password, the reason, the
	 * fixed status "2" and the edited amount. Every field of mDetail is copied into one request
	 * Detail.
	 */
	private void handleApproval() {
		RemintApprovalReq req = new RemintApprovalReq();
		req.ids.add(approvalId);
		req.priPassWd = passWord;
		req.reason = reason;
		req.status = "2";
		req.transAmount = CommonUtils.getRealMoney(mTrantAmountEt.getText().toString());
		// Keeps mDetail in step so that detail.money below matches transAmount.
		mDetail.money = req.transAmount;
		RemintApprovalReq.Detail detail = new RemintApprovalReq.Detail();
		detail.debitCode = mDetail.debitCode;
		detail.debitName = mDetail.debitName;
		detail.lenderCode = mDetail.lenderCode;
		detail.lenderName = mDetail.lenderName;
		detail.money = mDetail.money;
		detail.name = mDetail.name;
		detail.summary = mDetail.summary;
		detail.tips = mDetail.tips;
		req.details.add(detail);
		ServerApi.general(mHttpClient, req, new ServerListener() {

			@Override
			public void onCompleted(BaseResponse response) {
				// Closes the progress that doCheckAuzPwd opened; on the fingerprint path none was
				// shown.
				dismissProgress();
				RemintApprovalRes res = (RemintApprovalRes) response;
				if (res.isSuccess()) {
					// A successful response can still carry per-item errors; the first one is
					// shown and the activity stays open.
					if (res.errList.size() > 0) {
						App.showToast(res.errList.get(0));
						return;
					}
					App.showToast("汇款操作驳回成功");
					setResult(RESULT_OK);
					finish();
				} else {
					// This one server message leads to CommonUtils.doLogin instead of a toast.
					if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
						CommonUtils.doLogin();
					} else {
						App.showToast(res.getErrMsg());
					}
				}
			}
		});
	}

	/**
	 * 审批意见
	 */
	private void showDialog() {
		// The dialog is created once, and its title, limits, buttons and callback are set again on
		// every show.
		if (mPromptEdittextDialog == null) {
			mPromptEdittextDialog = new PromptEdittextDialog(this);
		}
		mPromptEdittextDialog.setTitle("审批意见");
		mPromptEdittextDialog.setHint("请填写审批意见");
		mPromptEdittextDialog.setEditTextListen("审批意见填写过长.", 300);
		mPromptEdittextDialog.setTips(0, 300);
		mPromptEdittextDialog.setCompleteTips("请填写审批意见.", true);
		mPromptEdittextDialog.setLeftButton("取消");
		mPromptEdittextDialog.setRightButton("确定");
		mPromptEdittextDialog.setCallback(new PromptEdittextDialog.Callback() {
			@Override
			public void onLeftButtonClick() {
				reason = "";
			}

			@Override
			public void onRightButtonClick(Editable mEditable) {
				if (TextUtils.isEmpty(mEditable)) {
					App.showToast("请填写审批意见.");
				} else {
					reason = mEditable.toString();
					// A stored preference chooses fingerprint over typing the authorization
					// password.
					if (SpApi.getFingerprintIdct()) {
						fingerprint();
					} else {
						showInputAuzPwdWindow();
					}
				}
			}
		});
		mPromptEdittextDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				reason = "";
				mPromptEdittextDialog.setMessage("");
			}
		});
		mPromptEdittextDialog.show();
	}

	/**
	 * The back key and the dialog's cancel both cancel the signal, which stops the pending
	 * authenticate. Returning false lets the dialog still handle back as usual.
	 */
	private void showFingerptIdctDialog() {
		dialog.setVersionDesc("请进行指纹验证");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCallback(new ProcessInfoFingptIdctDialog.Callback() {
			@Override
			public void onCancel() {
				mCancellationSignal.cancel();
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mCancellationSignal.cancel();
				}
				return false;
			}
		});
		dialog.show();
	}

	private void showInputAuzPwdWindow() {
		// The window and its callback are built only once and reused on later approvals.
		if (mInputAuzPwdWindow == null) {
			mInputAuzPwdWindow = new InputAuzPwdWindow(this);
			mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {

				@Override
				public void onInputCompleted(String password) {
					doCheckAuzPwd(password);
				}

				@Override
				public void onForgetPwd() {
					// Forgetting the password leaves the approval chain; the user must press the
					// header button again afterwards.
					startActivity(ForgetAuzPwdActivity.getLaunchIntent(RemintDetailActivity.this));
					mInputAuzPwdWindow.dismiss();
				}
			});
		}
		mInputAuzPwdWindow.reset();
		mInputAuzPwdWindow.showAtBottom(this);
	}

	/**
	 * Checks the password on the server for the session user. On success it encrypts the plain
	 * password and goes on to handleApproval while the progress is still shown. On failure it
	 * closes the progress and shows the server message.
	 */
	private void doCheckAuzPwd(final String password) {
		String userId = App.getInstance().mSession.userId;
		showProgress2(R.string.waiting);
		ServerApi.checkAuzPwd(mHttpClient, userId, password, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				CheckAuzPwdRes res = (CheckAuzPwdRes) response;
				if (res.isSuccess()) {
					passWord = CommonUtils.encryptRSA(password);
					handleApproval();
				} else {
					dismissProgress();
					App.showToast(res.getErrMsg());
				}
			}
		});
	}

	private void fingerprint() {
		showFingerptIdctDialog();
		// A signal cancelled by an earlier back press or cancel cannot be used again, so a fresh
		// one is made before authenticate.
		if (mCancellationSignal.isCanceled()) {
			mCancellationSignal = new CancellationSignal();
		}
		// No crypto object, flags 0 and no handler. Results arrive in MyCallBack.
		manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);
	}

	public static Intent getLaunchIntent(Context context, RemintInfoRes.Detail detail, boolean isEdit,
			boolean isApproval, String approvalId) {
		Intent intent = new Intent(context, RemintDetailActivity.class);
		intent.putExtra(REQUEST_AMOUNTS_DETAIL_MSG, detail);
		intent.putExtra(REQUEST_IS_EDIT, isEdit);
		intent.putExtra(REQUEST_IS_APPROVAL, isApproval);
		intent.putExtra(APPROVAL_ID, approvalId);
		return intent;
	}

	/**
	 * Errors, failed matches and help messages only show toasts and leave the dialog open. Only a
	 * successful match closes it and continues the approval.
	 */
	public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {
		@Override
		public void onAuthenticationError(int errMsgId, CharSequence errString) {
			if (!TextUtils.isEmpty(errString)) {
				App.showToast("" + errString);
			}
		}

		@Override
		public void onAuthenticationFailed() {
			App.showToast("验证失败");
		}

		@Override
		public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
			if (!TextUtils.isEmpty(helpString)) {
				App.showToast("" + helpString);
			}
		}

		@Override
		public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
			dialog.dismiss();
			App.showToast("验证成功");
			// Uses the authorization password stored in preferences, encrypted the same way as on
			// the typed-password path.
			passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
			handleApproval();
		}
	}
}
