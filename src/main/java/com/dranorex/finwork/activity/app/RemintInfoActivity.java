/*
 * Shows one remittance record fetched by the id in the launch Intent, and lets the user approve or
 * reject it after a fingerprint or authorization-password check. The path runs onCreate → initData
 * → queryShouldPayData. Then onCompleted with a RemintInfoRes fills the views and stores
 * mGetContractRes. A button click goes to fingerprint() or showInputAuzPwdWindow → doCheckAuzPwd,
 * both ending in handleApproval. onCompleted with a RemintApprovalRes then finishes with
 * RESULT_OK. isAgree, passWord and mGetContractRes are set by earlier steps and read by
 * handleApproval, so the record must have loaded before any approval is sent.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.dranorex.finwork.model.net.RemintInfoReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;

public class RemintInfoActivity extends BaseActivity implements View.OnClickListener, ServerListener {

	/**
	 * Request code for the editable detail list; onActivityResult matches it to close this screen.
	 */
	protected static final int REQUEST_REMINT_DETAIL = 1001;
	/**
	 * Action type given to showDialog; it is the only action the dialog's confirm callback acts
	 * on.
	 */
	protected static final int ACTION_UPDATE_MONEY = 1002;

	public static final String ID = "id";

	/**
	 * Last successful detail response; null until the query succeeds, and handleApproval, the
	 * amount row click and the edit-amount dialog all read it.
	 */
	private RemintInfoRes mGetContractRes;

	private TextView mPayIdTv, mTimeTv, mPersonTv, mAmountTypeTv, mAmountTv, mAmountBigTv, mPayAccountNameTv, mPayAccountNumTv, mPayAccountBankTv, mIcAccountNameTv, mIcAccountNumTv, mIcAccountBankTv, mResonTipTv;
	private EditText mResonEt;

	private InputAuzPwdWindow mInputAuzPwdWindow;
	private BackHeaderHelper mHelper;
	private PromptDialog mPromptDialog;

	private FingerprintManagerCompat manager;
	/**
	 * RSA-encrypted authorization password, assigned just before handleApproval on fingerprint
	 * success or after the server accepts the typed password.
	 */
	private String passWord;
	/**
	 * Replaced in fingerprint() once canceled, so each new authentication gets a signal that is
	 * not already canceled.
	 */
	private CancellationSignal mCancellationSignal;
	private ProcessInfoFingptIdctDialog dialog;
	/**
	 * Set on each agree/reject click; handleApproval maps it to status "1" or "2", and the success
	 * toast uses it to pick its wording.
	 */
	private boolean isAgree;
	private String payablesId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Resize lets the layout shrink while the keyboard is open, so the reason field stays
        // reachable.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_remint_info);

		// May be null or empty; initData then returns before any request is made.
		payablesId = getIntent().getStringExtra(ID);

		initView();
		initData();
	}

	private void initView() {
		mHelper = BackHeaderHelper.init(this).setTitle("汇款确认详情");

		mPayIdTv = (TextView) initItemView(R.id.pay_id, "费用序号:");
		mTimeTv = (TextView) initItemView(R.id.time, "出纳制单时间:");
		mPersonTv = (TextView) initItemView(R.id.person, "制单人员:");

		mAmountTypeTv = (TextView) initItemView(R.id.amount_type, "资金分类:");
		mAmountTypeTv.setTextColor(ContextCompat.getColor(this, R.color.text_red));
		mAmountTv = (TextView) initItemView(R.id.amount, "费用金额:");
		mAmountTv.setTextColor(ContextCompat.getColor(this, R.color.text_red));
		mAmountBigTv = (TextView) initItemView(R.id.amount_big, "费用金额(大写):");
		mAmountBigTv.setTextColor(ContextCompat.getColor(this, R.color.text_red));

		mPayAccountNameTv = (TextView) initItemView(R.id.pay_account_name, "付款账户名称:");
		mPayAccountNameTv.setTextColor(ContextCompat.getColor(this, R.color.text_red));
		mPayAccountNumTv = (TextView) initItemView(R.id.pay_account_num, "付款账户卡号:");
		mPayAccountNumTv.setTextColor(ContextCompat.getColor(this, R.color.text_red));
		mPayAccountBankTv = (TextView) initItemView(R.id.pay_account_bank, "付款账户银行:");
		mPayAccountBankTv.setTextColor(ContextCompat.getColor(this, R.color.text_red));

		mIcAccountNameTv = (TextView) initItemView(R.id.ic_account_name, "收款账户名称:");
		mIcAccountNameTv.setTextColor(ContextCompat.getColor(this, R.color.text_red));
		mIcAccountNumTv = (TextView) initItemView(R.id.ic_account_num, "收款账户卡号:");
		mIcAccountNumTv.setTextColor(ContextCompat.getColor(this, R.color.text_red));
		mIcAccountBankTv = (TextView) initItemView(R.id.ic_account_bank, "收款账户银行:");
		mIcAccountBankTv.setTextColor(ContextCompat.getColor(this, R.color.text_red));

		mResonTipTv = (TextView) findViewById(R.id.reason_tip);
		mResonEt = (EditText) findViewById(R.id.et_reason);
		CommonUtils.generalEditTextChangedListentWithTv(mResonEt, 300, "审批理由不能超过300", null, null, false, mResonTipTv);

		findViewById(R.id.btn_agree).setOnClickListener(this);
		findViewById(R.id.btn_disagree).setOnClickListener(this);
	}

	private void initData() {
		// With no id nothing is queried, and manager, mCancellationSignal and dialog remain unset.
		if (TextUtils.isEmpty(payablesId)) {
			return;
		}
		manager = FingerprintManagerCompat.from(this);
		mCancellationSignal = new CancellationSignal();
		dialog = new ProcessInfoFingptIdctDialog(this);

		showLoad();
		queryShouldPayData();
	}

	private void queryShouldPayData() {
		RemintInfoReq req = new RemintInfoReq();
		req.transId = payablesId;
		// The reply comes back to this activity's onCompleted as a RemintInfoRes.
		ServerApi.general(mHttpClient, req, this);
	}

	/**
	 * Copies the loaded record into an approval request: id, encrypted password, reason text,
	 * status and total amount. When hasDetail is "0", one detail is built from the header fields,
	 * with money taken from transAmount and name from amountType. For example, transAmount
	 * "100.00" gives one detail with money "100.00". Otherwise each detail in the response is
	 * copied field by field.
	 */
	private void handleApproval() {
		RemintApprovalReq req = new RemintApprovalReq();
		req.ids.add(payablesId);
		req.priPassWd = passWord;
		req.reason = mResonEt.getText().toString();
		req.status = isAgree ? "1" : "2";
		req.transAmount = mGetContractRes.data.transAmount;
		if (TextUtils.equals("0", mGetContractRes.data.hasDetail)) {
			RemintApprovalReq.Detail detail = new RemintApprovalReq.Detail();
			detail.debitCode = mGetContractRes.data.debitCode;
			detail.debitName = mGetContractRes.data.debitName;
			detail.lenderCode = mGetContractRes.data.lenderCode;
			detail.lenderName = mGetContractRes.data.lenderName;
			detail.money = mGetContractRes.data.transAmount;
			detail.name = mGetContractRes.data.amountType;
			detail.summary = mGetContractRes.data.summary;
			detail.tips = mGetContractRes.data.tips;
			req.details.add(detail);
		} else {
			for (RemintInfoRes.Detail detail : mGetContractRes.data.details) {
				RemintApprovalReq.Detail detail1 = new RemintApprovalReq.Detail();
				detail1.debitCode = detail.debitCode;
				detail1.debitName = detail.debitName;
				detail1.lenderCode = detail.lenderCode;
				detail1.lenderName = detail.lenderName;
				detail1.money = detail.money;
				detail1.name = detail.name;
				detail1.summary = detail.summary;
				detail1.tips = detail.tips;
				req.details.add(detail1);
			}
		}
		// The reply comes back to onCompleted as a RemintApprovalRes, which dismisses the progress
		// shown by the caller.
		ServerApi.general(mHttpClient, req, this);
	}

	@Override
	public void onCompleted(BaseResponse response) {
		if (response instanceof RemintInfoRes) {
			RemintInfoRes res = (RemintInfoRes) response;
			dismissLoad();
			if (res.isSuccess()) {
				mGetContractRes = res;
				mPayIdTv.setText(res.data.authid);
				mTimeTv.setText(res.data.authDate + " " + res.data.authTime);
				mPersonTv.setText(res.data.operatorName);

				// The amount is passed through the two-decimal formatter, with the yuan sign "元"
				// appended.
				mAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(res.data.transAmount) + "元");
				mAmountBigTv.setText(res.data.transAmountCn);

				mPayAccountNameTv.setText(res.data.payName);
				mPayAccountNumTv.setText(FormatUtils.formatBankCardno(res.data.payAccount));
				mPayAccountBankTv.setText(res.data.payAddr);

				mIcAccountNameTv.setText(res.data.payeeName);
				mIcAccountNumTv.setText(FormatUtils.formatBankCardno(res.data.payeeAccount));
                mIcAccountBankTv.setText(res.data.payeeAddr);

                // With a fund category the amount row loses its drawables and the category row is
                // shown. Without one, the amount row becomes clickable and opens the read-only
                // detail list.
                if(!TextUtils.isEmpty(res.data.amountType)) {
                    mAmountTv.setCompoundDrawables(null, null, null, null);
                    findViewById(R.id.amount_type).setVisibility(View.VISIBLE);
                    mAmountTypeTv.setText(res.data.amountType);
                } else {
                    findViewById(R.id.amount).setOnClickListener(this);
                }

				// The edit-amount button is added only after a successful load, so the dialog it
				// opens always finds mGetContractRes set.
				mHelper.setRightButton("修改金额", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog("修改金额将会导致先前制单失效，故只能驳回重新制单，请知悉?", ACTION_UPDATE_MONEY);
					}
				});

			} else {
				// This exact permission error message sends the user to log in again; any other
				// error is only shown as a toast.
				if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
					CommonUtils.doLogin();
				} else {
					App.showToast(res.getErrMsg());
				}
			}
		} else if (response instanceof RemintApprovalRes) {
			RemintApprovalRes res = (RemintApprovalRes) response;
			dismissProgress();
			if (response.isSuccess()) {
				// A successful reply can still carry per-item errors; only the first is shown and
				// the screen stays open.
				if (res.errList.size() > 0) {
					App.showToast(res.errList.get(0));
				} else {
					App.showToast("汇款操作" + (isAgree ? "授权" : "驳回") + "成功");
					setResult(RESULT_OK);
					finish();
				}

			} else {
				if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
					CommonUtils.doLogin();
				} else {
					App.showToast(response.getErrMsg());
				}
			}
		}
	}

	/**
	 * The dialog is created once and reused, but its callback is replaced on every call, so the
	 * latest actionType wins.
	 */
	private void showDialog(String content, final int actionType) {
		if (mPromptDialog == null) {
			mPromptDialog = new PromptDialog(this);
		}
		mPromptDialog.setCallback(new PromptDialog.Callback() {

			@Override
			public void onRightButtonClick() {
				if (actionType == ACTION_UPDATE_MONEY) {
					// Builds the same detail list as handleApproval, as RemintInfoRes.Detail
					// objects, for the editable detail screen keyed by authid.
					ArrayList<RemintInfoRes.Detail> list = new ArrayList<>();
					if (TextUtils.equals(mGetContractRes.data.hasDetail, "0")) {
						RemintInfoRes.Detail detail = new RemintInfoRes.Detail();
						detail.debitCode = mGetContractRes.data.debitCode;
						detail.debitName = mGetContractRes.data.debitName;
						detail.lenderCode = mGetContractRes.data.lenderCode;
						detail.lenderName = mGetContractRes.data.lenderName;
						detail.money = mGetContractRes.data.transAmount;
						detail.name = mGetContractRes.data.amountType;
						detail.summary = mGetContractRes.data.summary;
						detail.tips = mGetContractRes.data.tips;
						list.add(detail);
					} else {
						list.addAll(mGetContractRes.data.details);
					}
					startActivityForResult(RemintDetailListActivity.getLaunchIntent(RemintInfoActivity.this, list, true, mGetContractRes.data.authid), REQUEST_REMINT_DETAIL);
				}
			}

			@Override
			public void onLeftButtonClick() {
			}
		});
		mPromptDialog.setMessage(content);
		mPromptDialog.show();
	}

	/**
	 * Each row layout holds a tv_title and a tv_value; this sets the title and returns the value
	 * view for the caller to fill.
	 */
	private View initItemView(int parentId, String text) {
		View view = findViewById(parentId);
		((TextView) view.findViewById(R.id.tv_title)).setText(text);
		return view.findViewById(R.id.tv_value);
	}

	@Override
	public void onClick(View v) {
		// Dropping focus and then restoring focusability hides the keyboard before the click is
		// handled, while leaving the field editable.
		mResonEt.setFocusable(false);
		mResonEt.setFocusableInTouchMode(false);
		mResonEt.clearFocus();
		CommonUtils.hideSoftInput1(mResonEt);
		mResonEt.setFocusable(true);
		mResonEt.setFocusableInTouchMode(true);
		switch (v.getId()) {
		case R.id.btn_agree:
			isAgree = true;
			if (SpApi.getFingerprintIdct()) {
				fingerprint();
			} else {
				showInputAuzPwdWindow();
			}

			break;
		case R.id.btn_disagree:
			isAgree = false;
			// A reject needs a non-empty reason; an approve does not.
			if (TextUtils.isEmpty(mResonEt.getText())) {
				App.showToast("请填写审批意见.");
				return;
			}
			if (SpApi.getFingerprintIdct()) {
				fingerprint();
			} else {
				showInputAuzPwdWindow();
			}
			break;
        case R.id.amount:
            // Opened read-only, with an empty authid; it uses the response's details list
            // directly.
            startActivity(RemintDetailListActivity.getLaunchIntent(RemintInfoActivity.this, mGetContractRes.data.details, false, ""));
            break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the editable detail list returns OK, the record was redone, so this screen also
		// returns OK and closes.
		if (resultCode == RESULT_OK && requestCode == REQUEST_REMINT_DETAIL) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * The prompt dialog is shown before authentication starts; its cancel paths cancel
	 * mCancellationSignal.
	 */
	private void fingerprint() {
		showFingerptIdctDialog();
		if (mCancellationSignal.isCanceled()) {
			mCancellationSignal = new CancellationSignal();
		}
		// No crypto object, flags 0 and no handler; results arrive through MyCallBack.
		manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);

	}

	/**
	 * Errors, failures and help messages are only shown as toasts, and the dialog stays open. Only
	 * success closes it and starts the approval.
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
			// The fingerprint path sends the stored authorization password, encrypted, instead of
			// one the user types.
			passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
			showProgress2("正在审批，请稍等");
			handleApproval();
		}

	}

	/**
	 * Closing through the dialog's cancel button or the back key cancels the pending fingerprint
	 * scan. onKey returns false, so the dialog still handles the back key itself.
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

	/**
	 * The window and its callback are created once; reset() clears earlier input before each show.
	 */
	private void showInputAuzPwdWindow() {
		if (mInputAuzPwdWindow == null) {
			mInputAuzPwdWindow = new InputAuzPwdWindow(this);
			mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {

				@Override
				public void onInputCompleted(String password) {
					doCheckAuzPwd(password);
				}

				@Override
				public void onForgetPwd() {
					startActivity(ForgetAuzPwdActivity.getLaunchIntent(RemintInfoActivity.this));
					mInputAuzPwdWindow.dismiss();
				}
			});
		}
		mInputAuzPwdWindow.reset();
		mInputAuzPwdWindow.showAtBottom(this);
	}

	/**
	 * Checks the plain password with the server first. On success it encrypts it and calls
	 * handleApproval, leaving the progress visible until the approval reply dismisses it. On
	 * failure the progress is dismissed at once.
	 */
	private void doCheckAuzPwd(final String password) {
		String userId = App.getInstance().mSession.userId;
		showProgress2("正在审批，请稍等");
		ServerApi.checkAuzPwd(mHttpClient, userId, password, new ServerListener() {

			@Override
			public void onCompleted(BaseResponse response) {
				CheckAuzPwdRes res = (CheckAuzPwdRes) response;
				if (res.isSuccess()) {
					passWord = CommonUtils.encryptRSA(password);
					handleApproval();
				} else {
					App.showToast(res.getErrMsg());
					dismissProgress();
				}
			}
		});
	}

	/**
	 * The id becomes payablesId, the record to query and approve.
	 */
	public static Intent getLaunchIntent(Context context, String id) {
		Intent intent = new Intent(context, RemintInfoActivity.class);
		intent.putExtra(ID, id);
		return intent;
	}
}
