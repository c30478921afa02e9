/*
 * Shows and edits privacy settings made of one "hide everything" switch and seven individual hide
 * switches. On creation it fetches the current settings from the server, keeps them in mData and
 * shows them on the toggles. onClick keeps the master and individual switches consistent as the
 * user taps them. Saving compares the toggles with mData, asks for confirmation in a PromptDialog,
 * then sends the flags as "1"/"0" strings and closes the screen on success.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetPrivacyReq;
import com.dranorex.finwork.model.net.GetPrivacyRes;
import com.dranorex.finwork.model.net.SetUpPrivacyReq;
import com.dranorex.finwork.model.net.SetUpPrivacyRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

/**
 * 设置隐私保护状态的界面
 */
public class SetUpPrivacyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Action codes passed to showTipDialog; the dialog's confirm callback switches on them to
	 * decide what a confirmation does.
	 */
	private static final int ACTION_TYPE_BACK = 1000;

	private static final int ACTION_TYPE_OPEN = 1001;

	private static final int ACTION_TYPE_SAVE = 1002;

	/**
	 * mToggleButton is the master "hide all" switch; the other seven each mirror one server flag.
	 */
	private ToggleButton mToggleButton, mHideCompletePayToggleButton, mHideIncomeFunctionToggleButton, mHideAllPayToggleButton,
							mHideWorkToggleButton, mHideBalanceAndWateToggleButton, mHideAllChartToggleButton, mHideIcCardBtn;

	private BackHeaderHelper mBackHeaderHelper;

	/**
	 * The master state as loaded from the server; checkState compares the live master toggle
	 * against it.
	 */
	private boolean isLinkProject;

	private PromptDialog mDialog;

	/**
	 * Last settings loaded from the server, used as the baseline for "unchanged" checks on save;
	 * null until the load succeeds.
	 */
	private GetPrivacyRes.GetPrivacyData mData;

	/**
	 * Container of the individual switches, hidden while the master switch is on.
	 */
	private ViewGroup mAllSubParentViewGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up every view by id.
		setContentView(R.layout.activity_privacy_set_up);
		initView();
		initData();
	}

	/**
	 * Sets up the header, then finds each included row. Only the master row gets its listener
	 * inside findToggleButton; each sub-switch gets its listener right after lookup.
	 */
	private void initView() {
		mBackHeaderHelper = BackHeaderHelper.init(this);
		mBackHeaderHelper.setTitle("隐私保护");
		mBackHeaderHelper.setRightButton("保存", this);
		mBackHeaderHelper.setHintClick(this);

		mToggleButton = findToggleButton(R.id.inc_management_model_toggle, "一键隐藏", true);

		mHideCompletePayToggleButton = findToggleButton(R.id.hide_complete_pay, "隐藏完成的费用", false);

		mHideCompletePayToggleButton.setOnClickListener(this);

		mHideIncomeFunctionToggleButton= findToggleButton(R.id.hide_income_function, "隐藏收入功能", false);

		mHideIncomeFunctionToggleButton.setOnClickListener(this);

		mHideAllPayToggleButton = findToggleButton(R.id.hide_all_pay, "隐藏所有的费用", false);

		mHideAllPayToggleButton.setOnClickListener(this);

		mHideWorkToggleButton = findToggleButton(R.id.hide_work,"隐藏事务", false);

		mHideWorkToggleButton.setOnClickListener(this);

		mHideBalanceAndWateToggleButton = findToggleButton(R.id.hide_balance_and_water,"隐藏余额、流水",false);

		mHideBalanceAndWateToggleButton.setOnClickListener(this);

		mHideAllChartToggleButton = findToggleButton(R.id.hide_all_chart, "隐藏所有的统计图", false);

		mHideAllChartToggleButton.setOnClickListener(this);

		// Like the other sub-switches, this one gets a click listener, so toggling it runs the
		// one-key sync in onClick.
		mHideIcCardBtn = findToggleButton(R.id.hide_ic_card,"支出详情隐藏收款账户卡号，默认不隐藏", false);

		mHideIcCardBtn.setOnClickListener(this);

		mAllSubParentViewGroup = (ViewGroup) findViewById(R.id.display_all_sub);
	}

	private void initData() {
		getCustomParam();
	}

	/**
	 * Each row is an included layout holding a tv_title and a btn_toggle, so every toggle shares
	 * the id btn_toggle. onClick therefore tells them apart by object reference, not by id.
	 */
	private ToggleButton findToggleButton(int field, String title, boolean isToggleClick) {
		View includeView = findViewById(field);
		TextView titleView = (TextView) includeView.findViewById(R.id.tv_title);
		titleView.setText(title);
		ToggleButton resultBtn = (ToggleButton) includeView.findViewById(R.id.btn_toggle);
		if (isToggleClick) resultBtn.setOnClickListener(this);
		return resultBtn;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_right_button:
				// Ignores save taps until the settings load has succeeded.
				if (mData == null) return;
				//保存
				boolean canDoBackFactor = mData.allStatus == mToggleButton.isChecked();
				if (canDoBackFactor && mData.allStatus) {
					App.showToast("当前的隐私设置未修改，无需保存");
					return;
				}
				boolean canDoNextFactor1 = mData.privacySwitchToVoucher == mHideCompletePayToggleButton.isChecked();
				boolean canDoNextFactor2 = mData.privacySwitchToIncome == mHideIncomeFunctionToggleButton.isChecked();
				boolean canDoNextFactor3 = mData.privacySwitchToAllVoucher == mHideAllPayToggleButton.isChecked();
				boolean canDoNextFactor4 = mData.privacySwitchToOffice == mHideWorkToggleButton.isChecked();
				boolean canDoNextFactor5 = mData.privacySwitchToCountdata == mHideAllChartToggleButton.isChecked();
				boolean canDoNextFactor6 = mData.privacySwitchToExpend == mHideBalanceAndWateToggleButton.isChecked();
				boolean canDoNextFactor7 = mData.cryptoAccount == mHideIcCardBtn.isChecked();
				// Shows the "nothing changed" toast only when every one of the seven switches
				// equals its stored flag.
				if (canDoNextFactor1 && canDoNextFactor2 && canDoNextFactor3 && canDoNextFactor4 && canDoNextFactor5 && canDoNextFactor6 && canDoNextFactor7) {
					App.showToast("当前的隐私设置未修改，无需保存");
					return;
				}
				showTipDialog("是否确定要保存当前的隐私设置?", ACTION_TYPE_SAVE);
				break;
			case R.id.inc_management_model_toggle:
				//开启
				if(mToggleButton.isChecked()){
					mToggleButton.setChecked(!mToggleButton.isChecked());
					checkState();
					mAllSubParentViewGroup.setVisibility(mToggleButton.isChecked() ? View.GONE : View.VISIBLE);
				} else {
					showTipDialog("是否确定要开启隐藏企业中的数据", ACTION_TYPE_OPEN);
				}

				break;
			case R.id.btn_toggle:
				// A ToggleButton flips its checked state before its click listener runs, so
				// isChecked here already holds the new value.
				boolean tempModelState = mToggleButton.isChecked();
				//one key
				if (mToggleButton == v) {
					mHideCompletePayToggleButton.setChecked(tempModelState);
					mHideIncomeFunctionToggleButton.setChecked(tempModelState);
					mHideAllPayToggleButton.setChecked(tempModelState);
					mHideWorkToggleButton.setChecked(tempModelState);
					mHideBalanceAndWateToggleButton.setChecked(tempModelState);
					mHideAllChartToggleButton.setChecked(tempModelState);
					mHideIcCardBtn.setChecked(tempModelState);
				} else {
					boolean tempState = ((ToggleButton) v).isChecked();
					// Turning off any sub-switch clears the master. Example: the master is on and
					// the user unchecks income, so tempModelState is true, tempState is false, and
					// the master goes off.
					if (tempModelState && !tempState) mToggleButton.setChecked(false);
					// Turning on "hide all pay" also turns on "hide completed pay", because hiding
					// all pay covers completed pay.
					if (mHideAllPayToggleButton == v && mHideAllPayToggleButton.isChecked())
						mHideCompletePayToggleButton.setChecked(mHideAllPayToggleButton.isChecked());
					// While "hide all pay" is on, the completed-pay switch cannot be turned off:
					// it is forced back on and the user is told to turn off hide-all-pay first.
					if (mHideCompletePayToggleButton == v && mHideAllPayToggleButton.isChecked()) {
						mHideCompletePayToggleButton.setChecked(true);
						App.showToast("请关闭隐藏所有费用开关");
						// This all-on check includes the IC-card switch, like the check in the
						// branch below.
						if (mHideCompletePayToggleButton.isChecked() && mHideIncomeFunctionToggleButton.isChecked() &&
								mHideAllPayToggleButton.isChecked() && mHideWorkToggleButton.isChecked() &&
								mHideBalanceAndWateToggleButton.isChecked() && mHideAllChartToggleButton.isChecked()
								&& mHideIcCardBtn.isChecked()) {
							mToggleButton.setChecked(true);
						}
					} else {
						// When all seven sub-switches end up on, the master is turned on to match.
						if (mHideCompletePayToggleButton.isChecked() && mHideIncomeFunctionToggleButton.isChecked() &&
								mHideAllPayToggleButton.isChecked() && mHideWorkToggleButton.isChecked() &&
								mHideBalanceAndWateToggleButton.isChecked() && mHideAllChartToggleButton.isChecked()
								&& mHideIcCardBtn.isChecked()) {
							mToggleButton.setChecked(true);
						}
					}
				}
				break;
			case R.id.hint:
				// Both operands are constants and the strings differ, so the comparison is false
				// and the second help page is opened.
				boolean isZijinBao = "Cloudcashier".toLowerCase().equals("zijinbao");
				startActivity(ExplainActivity.getLaunchIntent(this, "隐私保护功能说明", isZijinBao ?
						"https://privacy-help.example/m/privacyprotectionexplain.html" :
						"https://www.privacy-help.example/m/cashierPrivacyprotectionexplain.html"));
				break;
			default:
				break;
		}
	}

	//校验当前的不显示企业数据开关状态
	private void checkState() {
		// The header button is set up in one of two ways. If the master matches the loaded
		// isLinkProject, it goes through setRightButtonEnable without a listener; otherwise it is
		// registered again with this activity as its click handler.
		if (isLinkProject == mToggleButton.isChecked()) {
			mBackHeaderHelper.setRightButtonEnable("保存");
		} else {
			mBackHeaderHelper.setRightButton("保存", this);
		}
	}

	protected void getCustomParam() {
		showLoad();
		// mData is assigned only on success. On failure it stays null, so save taps keep being
		// ignored.
		NetworkTool.getInstance().generalServe60s(new GetPrivacyReq(), mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				dismissLoad();
				GetPrivacyRes res = (GetPrivacyRes) response;
				if (res.isSuccess()) {
					mData = res.data;
					displaySubView(mData);
				} else {
					App.showToast(res.getErrMsg());
					// This specific permission-error message sends the user to login through
					// CommonUtils.doLogin.
					if("该用户无此权限".equals(res.getErrMsg())){
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	private void displaySubView(GetPrivacyRes.GetPrivacyData data) {
		isLinkProject = data.isLinkProject;
		mToggleButton.setChecked(isLinkProject);
		// When the master is on, all seven switches show as on, whatever individual flags the
		// server returned.
		if (!isLinkProject) {
			mHideCompletePayToggleButton.setChecked(data.privacySwitchToVoucher);
			mHideIncomeFunctionToggleButton.setChecked(data.privacySwitchToIncome);
			mHideAllPayToggleButton.setChecked(data.privacySwitchToAllVoucher);
			mHideWorkToggleButton.setChecked(data.privacySwitchToOffice);
			mHideBalanceAndWateToggleButton.setChecked(data.privacySwitchToExpend);
			mHideAllChartToggleButton.setChecked(data.privacySwitchToCountdata);
			mHideIcCardBtn.setChecked(data.cryptoAccount);
		} else {
			mHideCompletePayToggleButton.setChecked(true);
			mHideIncomeFunctionToggleButton.setChecked(true);
			mHideAllPayToggleButton.setChecked(true);
			mHideWorkToggleButton.setChecked(true);
			mHideBalanceAndWateToggleButton.setChecked(true);
			mHideAllChartToggleButton.setChecked(true);
			mHideIcCardBtn.setChecked(true);
		}
	}

	protected void updateIsLinkProject() {

		showProgress2(R.string.waiting);
		// The header button is switched away from its click-listener form while the request is in
		// flight and restored in the callback, whatever the outcome.
		mBackHeaderHelper.setRightButtonEnable("保存");
		SetUpPrivacyReq req = new SetUpPrivacyReq();
		req.allStatus = mToggleButton.isChecked() ? "1" : "0";
		// With the master on, all seven flags are sent as "1" whatever the sub-switches show. With
		// it off, each flag is "1" if its toggle is checked, otherwise "0".
		if ("1".equals(req.allStatus)) {
			req.privacySwitchToVoucher = "1";
			req.privacySwitchToIncome = "1";
			req.privacySwitchToAllVoucher = "1";
			req.privacySwitchToOffice = "1";
			req.privacySwitchToExpend = "1";
			req.privacySwitchToCountdata = "1";
			req.cryptoAccount = "1";
		} else {
			req.privacySwitchToVoucher = mHideCompletePayToggleButton.isChecked() ? "1" : "0";
			req.privacySwitchToIncome = mHideIncomeFunctionToggleButton.isChecked() ? "1" : "0";
			req.privacySwitchToAllVoucher = mHideAllPayToggleButton.isChecked() ? "1" : "0";
			req.privacySwitchToOffice = mHideWorkToggleButton.isChecked() ? "1" : "0";
			req.privacySwitchToExpend = mHideBalanceAndWateToggleButton.isChecked() ? "1" : "0";
			req.privacySwitchToCountdata = mHideAllChartToggleButton.isChecked() ? "1" : "0";
			req.cryptoAccount = mHideIcCardBtn.isChecked() ? "1" : "0";
		}
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

			@Override
			public void onCompleted(BaseResponse response) {
				dismissProgress();
				mBackHeaderHelper.setRightButton("保存", SetUpPrivacyActivity.this);
				SetUpPrivacyRes res = (SetUpPrivacyRes) response;
				if (res.isSuccess()) {
					App.showToast("隐私设置修改成功.");
					// Success closes the screen. On failure the activity stays open and the user
					// can save again.
					finish();
				} else {
					App.showToast(res.getErrMsg());
					if("该用户无此权限".equals(res.getErrMsg())){
						CommonUtils.doLogin();
					}
				}
			}

		});
	}

	private void showTipDialog(String content, final int actionType) {
		// One dialog is reused across calls. The callback is replaced on each call, so the
		// actionType of the latest call is the one acted on.
		if (mDialog == null) {
			mDialog = new PromptDialog(this);
		}
		mDialog.setTitle("提  示");
		mDialog.setMessage(content);
		mDialog.setLeftButton("取消");
		mDialog.setRightButton("确定");
		mDialog.setCallback(new PromptDialog.Callback() {
			@Override
			public void onRightButtonClick() {
				switch (actionType) {
					case ACTION_TYPE_BACK:
						finish();
						break;
					// Confirming the open action flips the master, updates the save button and
					// hides the individual switches while the master is on.
					case ACTION_TYPE_OPEN:
						mToggleButton.setChecked(!mToggleButton.isChecked());
						checkState();
						mAllSubParentViewGroup.setVisibility(mToggleButton.isChecked() ? View.GONE : View.VISIBLE);
						break;
					case ACTION_TYPE_SAVE:
						updateIsLinkProject();
						break;
					default:
						break;
				}
			}

			@Override
			public void onLeftButtonClick() {
			}
		});
		mDialog.show();
	}

	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, SetUpPrivacyActivity.class);
	}

}
