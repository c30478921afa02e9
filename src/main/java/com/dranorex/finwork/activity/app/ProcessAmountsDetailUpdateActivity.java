/*
 * Edits one expense detail (fund type, amount, remark), or creates one when no detail is passed,
 * and hands the outcome back to the caller as an IntentResult under "result_data" together with
 * the caller's list position. The amount field switches modes on focus: while focused it shows the
 * raw number with numeric input, and when focus leaves it shows "#,##0.00" plus "元". A TextWatcher
 * caps the integer part at nine digits and the fraction at mDigitAfterPoint digits. Save, delete
 * and changed-back actions go through one confirmation dialog whose right button runs the chosen
 * action. Before any comparison or return, amounts have commas, spaces and "元" removed.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.text.DecimalFormat;

public class ProcessAmountsDetailUpdateActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the fund-type picker; onActivityResult only accepts a result carrying this
	 * code.
	 */
	private static final int REQUEST_CODE_ITEM = 1001;

	/**
	 * Extra keys that getLaunchIntent writes and onCreate reads; both sides must use the same
	 * keys.
	 */
	private static final String REQUEST_AMOUNTS_DETAIL_MSG = "intent_amounts_detail_msg";
	private static final String REQUEST_AMOUNTS_DETAIL_POSITION = "intent_amounts_detail_position";

	private TextView mAmountTypeView;
	private EditText mTrantAmountView;
	private EditText mTipsView;
	/**
	 * A null value means a new entry: showCache fills nothing, and the back and save paths compare
	 * against nothing.
	 */
	private GetProcessRes.Detail mDetail;
	/**
	 * Set to -1 when the caller passed no position; it is copied unchanged into every
	 * IntentResult.
	 */
	private int position;

	/**
	 * Appended to the titles of required rows and rendered by Html.fromHtml in initItemView.
	 */
	private final static String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

	private PromptDialog mPromptDialog;

	private String saveAmount = null;
	private double numDouble;
	private String amountTypeCache = "", trantAmountCache = "", tipsCache = "", money;
	/**
	 * Passed to showDoAddProcessDialog and switched on when the dialog's right button is pressed.
	 */
	private static final int ACTION_ADD = 2000;
	private static final int ACTION_DELETE = 2001;
	private static final int ACTION_BACK = 2002;

	/**
	 * Number of fraction digits the TextWatcher allows. The focus listener sets 2 while the user
	 * types and 3 otherwise, before it calls setText, so the watcher checks the new text against
	 * the new limit.
	 */
	private int mDigitAfterPoint = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process_amounts_detail_update);
		setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int) DensityUtils.dp2px(this, 48) + getResources().getDimensionPixelSize(R.dimen.px_1));
		// Both extras are read before initView and initData, because showCache depends on mDetail.
		mDetail = (GetProcessRes.Detail) getIntent().getSerializableExtra(REQUEST_AMOUNTS_DETAIL_MSG);
		position = getIntent().getIntExtra(REQUEST_AMOUNTS_DETAIL_POSITION, -1);
		initView();
		initData();
	}

	private void initView() {
		BackHeaderHelper.init(this).setTitle("报销项目");
		// Each call returns the row's tv_value child, so the layout must make that child match the
		// cast (a TextView here, EditText for the next two).
		mAmountTypeView = (TextView) initItemView(R.id.inc_amountType, "资金分类:" + ASTERISK_COLOR);
		mTrantAmountView = (EditText) initItemView(R.id.inc_trantAmount, "资金金额:" + ASTERISK_COLOR);
		mTipsView = (EditText) initItemView(R.id.inc_tips, "备注:");
		findViewById(R.id.inc_amountType).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);

		// The watcher is attached before initData, so showCache's setText of the amount already
		// passes through it.
		mTrantAmountTextChangedListener();
		mTrantAmountsetOnFocusChangeListener();
	}

	private void initData() {
		showCache();
	}

	private void showCache() {
		// Only an existing detail fills the fields and shows the delete button. Its amount is
		// formatted and suffixed with "元", the same as the unfocused display.
		if (mDetail != null) {
			mAmountTypeView.setText(mDetail.name);
			mTrantAmountView.setText(CommonUtils.formatBudget2(mDetail.money) + "元");
			mTipsView.setText(mDetail.tips);
			findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Finds the included row by id, sets its tv_title from HTML and returns its tv_value view for
	 * the caller to cast.
	 */
	private View initItemView(int parentid, String title) {
		View view = findViewById(parentid);
		((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
		return view.findViewById(R.id.tv_value);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.inc_amountType:
				intent = SelectPayAmountTypeListActivity.getLaunchIntent(getSelf(), "费用资金分类", App.getInstance().mSession.userId);
				startActivityForResult(intent, REQUEST_CODE_ITEM);
				break;
			case R.id.btn_ok:
				CommonUtils.getFocusable(findViewById(R.id.btn_ok), true);
				saveDate();
				break;
			case R.id.btn_delete:
				CommonUtils.getFocusable(findViewById(R.id.btn_delete), true);
				showDoAddProcessDialog("请确认是否删除当前的报销明细", ACTION_DELETE);
				break;
		}
	}

	/**
	 * Checks run in order: type present, amount present, amount above zero. For example,
	 * "1,234.50元" is stripped to "1234.50" and parses as 1234.5. An existing detail whose three
	 * fields all still match is refused as unchanged; otherwise the save confirmation opens.
	 */
	private void saveDate() {
		if (TextUtils.isEmpty(mAmountTypeView.getText())) {
			App.showToast("请先填写资金分类");
			return;
		}

		if (TextUtils.isEmpty(mTrantAmountView.getText())) {
			App.showToast("请先填写资金金额");
			return;
		}
		
		if (Double.parseDouble(mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll("元", "")) <= 0) {
			App.showToast("转账金额不能为0");
			return;
		}

		if (mDetail != null) {
			// A null remark becomes "" so it can equal an empty EditText.
			String tips = TextUtils.isEmpty(mDetail.tips) ? "" : mDetail.tips;

			if (CommonUtils.checkEquals(mDetail.name, mAmountTypeView.getText().toString()) && CommonUtils.checkEquals(mDetail.money, mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "")) && CommonUtils.checkEquals(tips, mTipsView.getText().toString())) {
				App.showToast("当前报销明细未修改，无需保存");
				return;
			}
		}
		showDoAddProcessDialog("请确认是否保存当前的报销明细", ACTION_ADD);
	}

	private void mTrantAmountTextChangedListener() {
		mTrantAmountView.addTextChangedListener(new TextWatcher() {
			String mTrantAmount = mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
			private CharSequence temp;
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
				// The selection is captured before any setText below moves the cursor.
				editStart = mTrantAmountView.getSelectionStart();
				editEnd = mTrantAmountView.getSelectionEnd();

				String amount = mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
				mTrantAmount = amount;

				// A leading dot gets a zero: ".5" becomes "0.5" and the cursor goes to index 2.
				// The setText re-enters this watcher with the new text.
				if (!TextUtils.isEmpty(amount) && ".".equals(mTrantAmount.substring(0, 1))) {
					mTrantAmountView.setText("0" + mTrantAmount);
					mTrantAmountView.setSelection(mTrantAmount.length());
				}

				// b[0] is the integer part and b[1] the fraction. Typing a tenth integer digit, as
				// in "1234567890", shows the toast and deletes the character before the cursor.
				String b[] = amount.replaceAll(",", "").split("\\.");
				if (b.length > 0 && b[0].length() > 9) {
					App.showToast("单笔金额不能超过十亿元");

					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					mTrantAmountView.setText(s);
					mTrantAmountView.setSelection(tempSelection);
				}

				// With the limit at 2, typing "12.345" gives b[1] = "345", which is longer than 2,
				// so the last typed character is removed again.
				if (b.length > 1 && b[1].length() > mDigitAfterPoint) {
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					mTrantAmountView.setText(s);
					mTrantAmountView.setSelection(tempSelection);
				}
			}
		});
	}

	/**
	 * Doubles every '.' and leaves text without a dot unchanged; for example "1.5" becomes "1..5".
	 */
	private String quoteReplacement(String s) {
		if ((s.indexOf('.') == -1))
			return s;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '.') {
				sb.append('.');
				sb.append('.');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private void mTrantAmountsetOnFocusChangeListener() {
		mTrantAmountView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Reads the stripped text on every focus change, so the focused branch can show
				// "1,234.50元" as "1234.50".
				money = mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");

				// On losing focus, text input is restored and an empty field is left as it is.
				// Otherwise the value is parsed and reformatted, for example 1234.5 becomes
				// "1,234.50元".
				if (!hasFocus) {
					mDigitAfterPoint = 3;

					mTrantAmountView.setInputType(InputType.TYPE_CLASS_TEXT);

					if (TextUtils.isEmpty(mTrantAmountView.getText())) {
						return;
					}
					numDouble = Double.parseDouble(money.replaceAll(",", "").replaceAll("元", ""));

					DecimalFormat df = new DecimalFormat("#,##0.00");
					// 保留两位小数
					saveAmount = df.format(numDouble);

					if (saveAmount.equals(".00")) {
						mTrantAmountView.setText("0.00" + "元");
					} else {
						mTrantAmountView.setText(saveAmount + "元");
					}
				} else {
					// On gaining focus, decimal numeric input is set and the raw number is shown
					// with the cursor at the end.
					mDigitAfterPoint = 2;

					mTrantAmountView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

					mTrantAmountView.setText(money);
					mTrantAmountView.setSelection(money.length());
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// All fields empty means nothing to keep, so the normal back runs.
		if (TextUtils.isEmpty(mAmountTypeView.getText()) && TextUtils.isEmpty(mTrantAmountView.getText()) && TextUtils.isEmpty(mTrantAmountView.getText())) {
			super.onBackPressed();
			return;
		} else {

			// An edited entry is confirmed through ACTION_BACK; an untouched one closes without a
			// result.
			if (mDetail != null) {
				String tips = TextUtils.isEmpty(mDetail.tips) ? "" : mDetail.tips;

				if (CommonUtils.checkEquals(mDetail.name, mAmountTypeView.getText().toString()) && CommonUtils.checkEquals(mDetail.money, mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "")) && CommonUtils.checkEquals(tips, mTipsView.getText().toString())) {
					super.onBackPressed();
				} else {
					showDoAddProcessDialog("报销明细已修改，是否退出", ACTION_BACK);
				}
			} else {
				// Empty fields become "" before the cache comparison.
				String mAmountType = TextUtils.isEmpty(mAmountTypeView.getText()) ? "" : mAmountTypeView.getText().toString();
				String mTrantAmount = TextUtils.isEmpty(mTrantAmountView.getText()) ? "" : mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
				String mTips = TextUtils.isEmpty(mTipsView.getText()) ? "" : mTipsView.getText().toString();

				// Only a detail with both a type and an amount is returned; the list sums every amount.
				if (!TextUtils.isEmpty(mAmountType) && !TextUtils.isEmpty(mTrantAmount) && (!CommonUtils.checkEquals(amountTypeCache, mAmountType) || !CommonUtils.checkEquals(trantAmountCache, mTrantAmount) || !CommonUtils.checkEquals(tipsCache, mTips))) {
					// A new entry is returned right away, without a confirmation dialog.
					GetProcessRes.Detail data = new GetProcessRes.Detail();
					data.name = mAmountTypeView.getText().toString();
					data.money = mTrantAmount;
					data.tips = mTipsView.getText().toString();
					App.showToast("报销明细已保存");
					finishForResult(data);
					return;
				}

				super.onBackPressed();
			}
		}
	}

	private void showDoAddProcessDialog(String message, final int actionType) {
		// One dialog is reused; each call replaces its message and callback, so only the latest
		// actionType takes effect.
		if (mPromptDialog == null) {
			mPromptDialog = new PromptDialog(this);
		}
		mPromptDialog.setTitle("提  示");
		mPromptDialog.setMessage(message);
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton("确定");
		mPromptDialog.setCallback(new PromptDialog.Callback() {
			@Override
			public void onLeftButtonClick() {
			}

			@Override
			public void onRightButtonClick() {
				// ADD returns the edited detail, DELETE returns only the position with isDelete
				// set, and BACK closes without setting a result.
				switch (actionType) {
					case ACTION_ADD:
						setDataBack();
						break;
					case ACTION_DELETE:
						finishForResult();
						break;
					case ACTION_BACK:
						finish();
						break;
				}
			}
		});
		mPromptDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's description is shown as the text and its type code goes into the tag; only
		// the text is copied into Detail.name.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ITEM) {
			SelectPayAmountTypeListActivity.IntentResult result = (SelectPayAmountTypeListActivity.IntentResult) data.getSerializableExtra("result_data");
			mAmountTypeView.setText(result.amountDesc);
			mAmountTypeView.setTag(result.amountType);
		}
	}

	/**
	 * The toast depends on whether an existing detail was edited; the amount is stripped the same
	 * way as on every other path.
	 */
	private void setDataBack() {
		if (mDetail != null) {
			App.showToast("修改报销项目成功");
		} else {
			App.showToast("新增报销项目成功");
		}

		GetProcessRes.Detail data = new GetProcessRes.Detail();
		data.name = mAmountTypeView.getText().toString();
		data.money = mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
		data.tips = mTipsView.getText().toString();
		finishForResult(data);
	}

	/**
	 * Delete result: the position with isDelete true and an empty detail.
	 */
	private void finishForResult() {
		IntentResult result = new IntentResult(position);
		Intent intent = new Intent();
		intent.putExtra("result_data", result);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void finishForResult(GetProcessRes.Detail detail) {
		IntentResult result = new IntentResult(detail, position);
		Intent intent = new Intent();
		intent.putExtra("result_data", result);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Passing a null detail opens the screen for a new entry, because onCreate then leaves mDetail
	 * null.
	 */
	public static Intent getLaunchIntent(Context context, GetProcessRes.Detail detail, int position) {
		Intent intent = new Intent(context, ProcessAmountsDetailUpdateActivity.class);
		intent.putExtra(REQUEST_AMOUNTS_DETAIL_MSG, detail);
		intent.putExtra(REQUEST_AMOUNTS_DETAIL_POSITION, position);
		return intent;
	}

	/**
	 * Both result paths put this under "result_data", and isDelete tells the caller which action
	 * happened.
	 */
	public static class IntentResult implements Serializable {
		private static final long serialVersionUID = 1L;
		public int position;
		public GetProcessRes.Detail detail;
		public boolean isDelete;

		/**
		 * Leaves position at 0 and isDelete false.
		 */
		public IntentResult() {
			detail = new GetProcessRes.Detail();
		}

		public IntentResult(int position) {
			detail = new GetProcessRes.Detail();
			this.position = position;
			this.isDelete = true;
		}

		/**
		 * Copies name, money and tips into a new Detail, so the result holds its own copy of the
		 * detail object.
		 */
		public IntentResult(GetProcessRes.Detail detail, int position) {
			this.detail = new GetProcessRes.Detail();
			this.detail.name = detail.name;
			this.detail.money = detail.money;
			this.detail.tips = detail.tips;
			this.position = position;
			this.isDelete = false;
		}
	}
}
