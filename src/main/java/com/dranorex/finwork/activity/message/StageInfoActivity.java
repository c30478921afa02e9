/*
 * Form for adding or editing one installment, made of a date and an amount, which hands the result
 * back to the caller instead of saving it. getLaunchIntent may pass a StageInfo under DATA, and
 * its presence puts the screen in edit mode. The type extra is only forwarded to the contract
 * picker. The amount field swaps between a plain number while focused and a comma-grouped,
 * two-decimal text with 元 when not focused, and a text watcher limits its digits as the user
 * types. Confirming opens a prompt dialog whose right button builds a new StageInfo and finishes
 * with RESULT_OK.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.DateCycleDialog;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;

public class StageInfoActivity extends BaseActivity implements View.OnClickListener {
	private static final String      TYPE                = "type";
	/**
	 * Result extra keys read by the caller: ADD carries a new installment and UPDATE carries an
	 * edited one.
	 */
	public static final  String      ADD                 = "add";
	public static final  String      UPDATE              = "update";
	private static final int         ACTION_ADD          = 1000;
	private static final int         ACTION_UPDATE       = 1001;
	private static final String      DATA                = "data";
	/**
	 * An HTML fragment appended to the titles of required fields and rendered through
	 * Html.fromHtml.
	 */
	protected static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
	private static final int REQUEST_CONTRACT = 2000;
	
	private BackHeaderHelper mHelper;
	
	private EditText mMoneyTv;
	private TextView             mTimeTv;
	private PromptDialog         mPromptDialog;
	/**
	 * Non-null only in edit mode, and isHasChange compares the form against it.
	 */
	private StageListActivity.StageInfo mTempInfo;
	
	/**
	 * The number of decimals the text watcher allows. The focus listener sets it to 2 while the
	 * field is being edited and to 3 when focus leaves.
	 */
	private int mDigitAfterPoint = 3; // 默认保留3位小数
	private boolean isFocusable = false;

	private int type;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stage_info);
		Serializable serializable = getIntent().getSerializableExtra(DATA);
		if (serializable != null) {
			mTempInfo = (StageListActivity.StageInfo) serializable;
		}
		type = getIntent().getIntExtra(TYPE, 0);
		
		initView();
		
		initData();
		
	}
	
	private void initView() {
		mHelper = BackHeaderHelper.init(this);
		
		// initItemView returns the tv_value child of each row, so these casts rely on those
		// layouts holding a TextView and an EditText there.
		mTimeTv = (TextView) initItemView(R.id.make_invoice_time, "分期的时间", true);
		mMoneyTv = (EditText) initItemView(R.id.aging_money, "分期的金额", true);

		// The tag holds the field title, which the date dialog reads back as its own title.
		mTimeTv.setTag("分期的时间");
		
		// The constructor registers itself as the click listener on mTimeTv, so this local
		// reference is not needed afterwards.
		FilterTimeValueListener filterTime = new FilterTimeValueListener(mTimeTv);
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
		mTrantAmountTextChangedListener(mMoneyTv);
		incomeMoneySetOnFocusChangeListener(mMoneyTv);


	}
	
	private void initData() {
		if (mTempInfo != null) {
			mHelper.setTitle("编辑分期");
			// Edit mode fills the amount in its unfocused display form, with the 元 suffix.
			mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(mTempInfo.stageMoney) + "元");
			mTimeTv.setText(mTempInfo.stageTime);
		} else {
			mHelper.setTitle("添加分期");
		}
	}
	
	/**
	 * 初始化item数据
	 *
	 * @param isRequired true 必填项
	 * @return 值所在的视图
	 */
	private View initItemView(int resID, String text, boolean isRequired) {
		
		View view = findViewById(resID);
		TextView tv = view.findViewById(R.id.tv_title);
		// A required title gets the red asterisk just before the colon.
		tv.setText(Html.fromHtml(isRequired ? (text + ASTERISK_COLOR + ":") : (text + ":")));

		return view.findViewById(R.id.tv_value);
	}
	
	private void initAddTipImage(TextView tv, int imageRes) {
		Drawable drawable = getResources().getDrawable(imageRes);
		drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
		tv.setCompoundDrawables(null, null, drawable, null);
		tv.setCompoundDrawablePadding((int) DensityUtils.dp2px(this, 5));
	}
	
	@Override public void onClick(View view) {
		switch (view.getId()) {
			// Edit mode only checks that something changed. Add mode checks for a date, a
			// non-empty amount and a nonzero amount before asking for confirmation.
			case R.id.btn_ok :
				if (mTempInfo != null) {
					if (!isHasChange()) {
						App.showToast("分期信息未修改，无需保存");
						return;
					}
					showDialog("确定修改当前分期信息吗？", ACTION_UPDATE);
				} else {
					CharSequence text = mTimeTv.getText();
					if (TextUtils.isEmpty(text)) {
						App.showToast("请选择时间");
						return;
					}
					final String money = mMoneyTv.getText().toString();
					if (TextUtils.isEmpty(money)) {
						App.showToast("请输入金额");
						return;
					}

					BigDecimal bigDecimal = new BigDecimal(CommonUtils.getRealMoney(mMoneyTv.getText().toString()));

					// compareTo ignores scale, so "0.00" is rejected just like "0".
					if (new BigDecimal("0").compareTo(bigDecimal) == 0) {
						App.showToast("分期的金额必须大于0");
						return;
					}
					
					showDialog("确定添加当前分期信息吗？", ACTION_ADD);
				}
				
				break;
			case R.id.contract_id :
				Intent intent = LinkContractListActivity.getLaunchIntent(this, type);
				startActivityForResult(intent, REQUEST_CONTRACT);
				
				break;
			default :
				break;
		}
	}
	
	/**
	 * Both amounts are compared with compareTo, so "1500" and "1500.00" count as unchanged, and
	 * any difference in the date text counts as a change.
	 */
	private boolean isHasChange() {
		BigDecimal big = new BigDecimal(CommonUtils.getRealMoney(mMoneyTv.getText().toString()));
		BigDecimal big2 = new BigDecimal(mTempInfo.stageMoney);
		
		return big.compareTo(big2) != 0 || !TextUtils.equals(mTempInfo.stageTime, mTimeTv.getText());
	}
	
	/**
	 * The dialog is created once and then reused. Its callback is replaced on every call, so the
	 * right button always acts on the latest actionType.
	 */
	private void showDialog(String content, final int actionType) {
		if (mPromptDialog == null) {
			mPromptDialog = new PromptDialog(this);
		}
		mPromptDialog.setTitle("提  示");
		mPromptDialog.setMessage(content);
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton("确定");
		mPromptDialog.setCallback(new PromptDialog.Callback() {
			@Override
			public void onLeftButtonClick() {
				mPromptDialog.dismiss();
			}
			
			@Override
			public void onRightButtonClick() {
				// Field values are read when the user confirms, not when the dialog opened. Both
				// actions return the same kind of object, and only the extra key differs.
				StageListActivity.StageInfo info = new StageListActivity.StageInfo();
				info.stageMoney = CommonUtils.getRealMoney(mMoneyTv.getText().toString());
				info.stageTime = mTimeTv.getText().toString();
				switch (actionType) {
					case ACTION_ADD :
						Intent intent = new Intent();
						intent.putExtra(ADD, info);
						setResult(RESULT_OK, intent);
						finish();
						
						break;
					case ACTION_UPDATE :
						Intent intent1 = new Intent();
						intent1.putExtra(UPDATE, info);
						setResult(RESULT_OK, intent1);
						finish();
						
						break;
					default :
						break;
				}
			}
		});
		
		mPromptDialog.show();
	}
	
	public static Intent getLaunchIntent(Context context, StageListActivity.StageInfo info, int type) {
		Intent intent = new Intent(context, StageInfoActivity.class);
		// DATA is added only for a non-null info, so leaving it out keeps the new screen in add
		// mode.
		if (info != null) {
			intent.putExtra(DATA, info);
		}
		intent.putExtra(TYPE, type);
		return intent;
	}


	/**
	 * Opens a date dialog for the given TextView and writes the chosen date back into it as
	 * yyyy-MM-dd.
	 */
	class FilterTimeValueListener implements View.OnClickListener {


		private TextView mView;

		private FilterTimeValueListener (TextView value) {
			mView = value;
			value.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			String currentDay = DateUtils.getToday();
			String[] strings = currentDay.split("-");
			// The string from DateUtils.getToday is split on "-" into year, month and day, which
			// expects a year-month-day order.
			DateCycleDialog dialog = new DateCycleDialog(StageInfoActivity.this, Integer.parseInt(strings[0]), Integer.parseInt(strings[1]), Integer.parseInt(strings[2]), 0);
			dialog.setLeftButton("取消");
			dialog.setRightButton("确定");
			dialog.setTitle((String) mView.getTag());
			dialog.setCallback(new DateCycleDialog.Callback() {
				@Override
				public void onRightButtonClick(int year, int month, int day) {
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, year);
					// The dialog gives months starting at 1, but Calendar months start at 0. A
					// month value of 3 therefore becomes Calendar.MARCH, which is 2.
					calendar.set(Calendar.MONTH, month - 1);
					calendar.set(Calendar.DAY_OF_MONTH, day);
					String dateStr = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
					mView.setText(dateStr);
				}

				@Override
				public void onLeftButtonClick(int year, int month, int day) {

				}
			});
			// The dialog starts on the date already in the field, which is in the yyyy-MM-dd form
			// written above, or on today when the field is empty.
			if (!TextUtils.isEmpty(mView.getText().toString())) {
				String[] str = mView.getText().toString().split("-");
				dialog.setValue(Integer.parseInt(str[0]), Integer.parseInt(str[1]), Integer.parseInt(str[2]));
			} else {
				String[] str = DateUtils.getToday().split("-");
				dialog.setValue(Integer.parseInt(str[0]), Integer.parseInt(str[1]), Integer.parseInt(str[2]));
			}
			dialog.show();

		}
	}

	private void mTrantAmountTextChangedListener(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int          editStart;//光标开始位置
			private int          editEnd;//光标结束位置
			String mTrantAmount;
			
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				
			}
			
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				
				temp = charSequence;
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				editStart = editText.getSelectionStart();
				editEnd = editText.getSelectionEnd();
				// Commas, spaces and 元 are stripped so the checks below see only digits and the
				// point.
				String amount = editText.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
				mTrantAmount = amount;
				// A leading point gets a 0 put in front, so ".5" becomes "0.5". The setText call
				// runs this watcher again on the new text.
				if (!TextUtils.isEmpty(amount) && ".".equals(mTrantAmount.substring(0,1))){
					editText.setText("0"+mTrantAmount);
					editText.setSelection(mTrantAmount.length());
				}
				
				//单笔金额不能大于十亿
				if (amount.replaceAll(",", "").split("\\.").length > 0 && amount.replaceAll(",", "").split("\\.")[0].length()
						> 9) {
					App.showToast("单笔金额不能超过十亿元");
					editable.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					// Setting the text runs this watcher again, so the checks also run on the
					// shortened text.
					editText.setText(editable);
					editText.setSelection(tempSelection);
				}
				
				// The same removal applies when the digits after the point exceed
				// mDigitAfterPoint. With 2 allowed, typing a third decimal into "1.23" is undone.
				if (amount.replaceAll(",", "").split("\\.").length > 1 && amount.replaceAll(",", "").split(
						"\\.")[1].length() > mDigitAfterPoint) {
					editable.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					editText.setText(editable);
					editText.setSelection(tempSelection);
				}
				
			}
		});
	}
	
	private void incomeMoneySetOnFocusChangeListener(final EditText editText) {
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				
				isFocusable = b;
				
				String original = CommonUtils.getRealMoney(editText.getText().toString());
				if (!b) {
					// The limit is set before setText, because the watcher runs on that setText
					// and checks against it.
					mDigitAfterPoint = 3;
					editText.setInputType(InputType.TYPE_CLASS_TEXT);
					if (!TextUtils.isEmpty(editText.getText())) {
						// The amount is reformatted with grouping and two decimals, so 1234.5
						// becomes "1,234.50" plus 元. An empty field is left as it is.
						String s = new DecimalFormat("#,##0.00").format(Double.parseDouble(original.replaceAll("," ,"")
								.replaceAll("元","")));
						if (s.equals("0.00")) {
							editText.setText("0.00元");
						} else {
							editText.setText(s + "元");
						}
						
					}
					
				} else {
					// On focus the field allows 2 decimals, switches to a numeric decimal
					// keyboard, toggles the soft input, and shows the plain value with the cursor
					// at the end.
					mDigitAfterPoint = 2;
					editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
					String clearCommaMoney = original;
					editText.setText(clearCommaMoney);
					editText.setSelection(clearCommaMoney.length()); //设置光标在文本末尾
				}
				
			}
		});
	}

}
