/*
 * Edits one reimbursement line made of a fund category, an amount and a note, either for an
 * existing entry passed in with its list position or for a new one. New entries are prefilled from
 * a draft held by CompanyManagerApi, and leaving a changed new entry stores it back as that draft.
 * While focused, the amount field holds plain digits. When it loses focus it shows "#,##0.00"
 * followed by 元, so comparisons and results strip those characters first. Save, delete and
 * back-with-changes all go through one PromptDialog, whose confirm button returns an IntentResult
 * carrying the position and either the edited detail or a delete flag.
 */
package com.dranorex.finwork.activity.app;

import android.annotation.SuppressLint;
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
import com.dranorex.finwork.activity.message.FunTypeDisplayData;
import com.dranorex.finwork.activity.message.FunTypeListActivity;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.text.DecimalFormat;

public class ProcessAddAmountsDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Request code for the category picker; onActivityResult only reads results sent back under
	 * this code.
	 */
	private static final int REQUEST_CODE_ITEM = 1001;
	/**
	 * Appended to the titles of required fields and rendered through Html.fromHtml in
	 * initItemView.
	 */
	private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
	
	/**
	 * Extra keys shared by getLaunchIntent, which writes them, and onCreate, which reads them.
	 */
	private static final String REQUEST_AMOUNTS_DETAIL_MSG = "intent_amounts_detail_msg";
	private static final String REQUEST_AMOUNTS_DETAIL_POSITION = "intent_amounts_detail_position";
	/**
	 * Action codes passed to showDoAddProcessDialog; they pick what the dialog's confirm button
	 * does.
	 */
	private static final int ACTION_ADD = 2000; 
	private static final int ACTION_DELETE = 2001; 
	private static final int ACTION_BACK = 2002; 
	
	private TextView mAmountTypeView;
	private EditText mTrantAmountView;
	private EditText mTipsView;
	private TextView mTipsNumView;
	private PromptDialog mPromptDialog;
	private String saveAmount = null;
	private double numDouble;
	/**
	 * Amount with separators, spaces and 元 removed, refreshed on every focus change; showCache
	 * falls back to it when the draft has no money.
	 */
	private String money;
	private String amountTypeCache = "";  //为新建时记录当前资金分类
	private String trantAmountCache = "";   //为新建时记录当前金额
	private String tipsCache = "";   //为新建时记录当前备注
	/**
	 * Non-null means an existing entry is being edited; null means a new entry that uses the
	 * draft.
	 */
	private AddProcessReq.Details mDetail;
	
	/**
	 * The focus listener sets this to 2 while the field is focused and 3 when it is not; the text
	 * watcher trims any fraction longer than this.
	 */
	private int mDigitAfterPoint = 3;  //金额输入框，小数点后位数
	/**
	 * Falls back to -1 when the extra is missing; it is echoed back unchanged in every
	 * IntentResult.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process_add_amounts_detail);

		// The header height is the header dimension plus 48dp plus one px_1 unit.
		setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height)
				+ (int) DensityUtils.dp2px(this, 48) + getResources().getDimensionPixelSize(R.dimen.px_1));

		mDetail = (AddProcessReq.Details) getIntent().getSerializableExtra(REQUEST_AMOUNTS_DETAIL_MSG);
		position = getIntent().getIntExtra(REQUEST_AMOUNTS_DETAIL_POSITION, -1);
		
		initView();
		initData();
	}

	private void initView() {
		BackHeaderHelper.init(this).setTitle("报销项目");

		mAmountTypeView = (TextView) initItemView(R.id.inc_amountType,"资金分类:"+ASTERISK_COLOR);
		mTrantAmountView = (EditText) initItemView(R.id.inc_trantAmount, "资金金额:"+ASTERISK_COLOR);
		mTipsNumView = (TextView) initItemView(R.id.remark, "备注");
		mTipsNumView.setText("0/20");
		mTipsView = (EditText) findViewById(R.id.remark_edit).findViewById(R.id.tv_value);
		CommonUtils.generalEditTextChangedListentWithTv(mTipsView, 20, "备注超出字数限制", null, null, false,mTipsNumView);
		mTipsView.setHint("请输入备注");
		
		findViewById(R.id.inc_amountType).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		
		mTrantAmountTextChangedListener();
		mTrantAmountsetOnFocusChangeListener();
	}

	private void initData() {
		showCache();
	}
	
	@SuppressLint("DefaultLocale")
	private void showCache(){
		// The draft is read even when editing, but it is only used when mDetail is null.
		AddProcessReq.Details cache = CompanyManagerApi.getAddProcessDetails();
		if(mDetail != null){
			mAmountTypeView.setText(mDetail.name);
			// Existing money is shown already formatted with the 元 suffix, so it matches the
			// unfocused display.
			mTrantAmountView.setText(CommonUtils.formatBudget2(mDetail.money)+"元");
			if(!TextUtils.isEmpty(mDetail.tips)){
			    mTipsView.setText(mDetail.tips);
			    mTipsNumView.setText(mDetail.tips.length()+"/20");
			}
			
			// The delete button is only made visible for existing entries.
			findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
		}else{
			if(cache!= null){
			    mAmountTypeView.setText(cache.name);
			    mTrantAmountView.setText(CommonUtils.formatBudget3(cache.money));
			    if(!TextUtils.isEmpty(cache.tips)){
				    mTipsView.setText(cache.tips);
				    mTipsNumView.setText(cache.tips.length()+"/20");
			    }
			    amountTypeCache = cache.name;
			    // Stores the draft amount in the same stripped form onBackPressed compares
			    // against, so reopening an untouched draft and leaving does not count as a change.
			    trantAmountCache = TextUtils.isEmpty(cache.money) ? money : mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
			    tipsCache = cache.tips;
			}
		}
		
	}
	
	/**
	 * Sets the HTML title on the included layout's tv_title and returns its tv_value child;
	 * callers cast the result to the widget type they expect.
	 */
	private View initItemView(int parentid, String title) {
		View parent = findViewById(parentid);
		((TextView) parent.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
		return parent.findViewById(R.id.tv_value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inc_amountType:
			FunTypeListActivity.FunTypeData filter = new FunTypeListActivity.FunTypeData();
			// The filter is handed to FunTypeListActivity; the chosen category comes back through
			// onActivityResult.
			filter.type = "0";
			filter.title = "费用资金分类";
			Intent intent = FunTypeListActivity
					.getLaunchIntent(this, filter);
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
		default:
			break;
		}
	}
	
	/**
	 * Checks run in order: category present, amount present, amount above zero, and for existing
	 * entries at least one field changed. Only then does the save confirmation open. Example:
	 * "1,200.50元" is stripped to "1200.50", parses to 1200.5 and passes.
	 */
	private void saveDate() {
		if(TextUtils.isEmpty(mAmountTypeView.getText())){
			App.showToast("请先填写资金分类");
		}else if(TextUtils.isEmpty(mTrantAmountView.getText())){
			App.showToast("请先填写资金金额");
		}else{
			// Commas and 元 are removed so the formatted unfocused text can be parsed.
			String money = mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll("元","");
			if(Double.parseDouble(money)<= 0){
				App.showToast("转账金额不能为0");
			}else{
			    if(mDetail != null){
			    	// A null note is treated as empty so it can be compared with the field text.
			    	String d_tips = !TextUtils.isEmpty(mDetail.tips) ? mDetail.tips:"";
			    	if(CommonUtils.checkEquals(mDetail.name, mAmountTypeView.getText().toString())
			    	   && CommonUtils.checkEquals(mDetail.money, mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "")) 
			    	   && CommonUtils.checkEquals(d_tips, mTipsView.getText().toString())){
			    		App.showToast("当前报销明细未修改，无需保存");
			    		return;
			    	}
			    }
			    showDoAddProcessDialog("请确认是否保存当前的报销明细", ACTION_ADD);
			}
		}
	}
	
	private void mTrantAmountTextChangedListener() {
		mTrantAmountView.addTextChangedListener(new TextWatcher() {
			String mTrantAmount = mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
			private CharSequence temp;// 监听前的文本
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
			public void afterTextChanged(Editable s) {
				// The cursor range is captured first, because the trimming below deletes the
				// character just before the cursor.
				editStart = mTrantAmountView.getSelectionStart();
				editEnd = mTrantAmountView.getSelectionEnd();
				String amount = mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
				mTrantAmount = amount;

				if (!TextUtils.isEmpty(mTrantAmount)) {
					// A leading dot gets a zero in front, for example ".5" becomes "0.5", and the
					// cursor is set to the old length.
					if (".".equals(mTrantAmount.substring(0, 1))) {
						mTrantAmountView.setText("0" + mTrantAmount);
						mTrantAmountView.setSelection(mTrantAmount.length());
					}
				}
				String str1 = amount.replaceAll(",", "");
				String spStrings[] = str1.split("\\.");
				if (spStrings.length > 0) {
					// More than nine integer digits is rejected. Example: typing a tenth digit
					// into "123456789" shows the toast and deletes the character before the
					// cursor.
					if (spStrings[0].length() > 9) {
						App.showToast("单笔金额不能超过十亿元");
						s.delete(editStart - 1, editEnd);
						int tempSelection = editStart;
						mTrantAmountView.setText(s);
						mTrantAmountView.setSelection(tempSelection);
					}
				}
				if (spStrings.length > 1) {
					// Example: while focused the limit is 2, so typing into "1.23" to get "1.234"
					// removes the new character and leaves "1.23".
					if (spStrings[1].length() > mDigitAfterPoint) {
						s.delete(editStart - 1, editEnd);
						int tempSelection = editStart;
						mTrantAmountView.setText(s);
						mTrantAmountView.setSelection(tempSelection);
					}
				}
			}
		});
	}
	
    /**
     * 将文本中的每个小数点重复一次
     * 
     * @param text
     * @return
     */
    private String quoteReplacement(String text) {
        if ((text.indexOf('.')) == -1) {
            return text;
        }
        StringBuffer sb = new StringBuffer();
        // Builds the result character by character. Example: "1.5" becomes "1..5".
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '.') {
                sb.append('.').append('.');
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
				// Read before the branch, so both paths work from the stripped value of the text
				// as it was.
				money = mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
				if (!hasFocus) {
					// Losing focus switches to text input and reformats. Example: "1234.5" becomes
					// "1,234.50元".
					mDigitAfterPoint = 3;
					mTrantAmountView.setInputType(InputType.TYPE_CLASS_TEXT);
					if (!TextUtils.isEmpty(mTrantAmountView.getText())) {
						numDouble = Double.parseDouble(money.replaceAll(",", "").replaceAll("元", ""));
						DecimalFormat df = new DecimalFormat("#,##0.00");
						saveAmount = df.format(numDouble);
						if (saveAmount.equals(".00")) {
							mTrantAmountView.setText("0.00元");
						} else {
							mTrantAmountView.setText(saveAmount + "元");
						}
					}
				} else {
					// Gaining focus switches to a decimal keypad, puts back the plain digits and
					// moves the cursor to the end.
					mDigitAfterPoint = 2;
					mTrantAmountView.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
					mTrantAmountView.setText(money);
					mTrantAmountView.setSelection(money.length());
				}
			}
		});
	}
	
    @Override
    public void onBackPressed() {
    	// With every field empty, the draft is cleared and the screen closes without asking.
    	if(TextUtils.isEmpty(mAmountTypeView.getText()) 
	        && TextUtils.isEmpty(mTrantAmountView.getText())
	        && TextUtils.isEmpty(mTipsView.getText())){
    		CompanyManagerApi.clearAddProcessDetails();
	        super.onBackPressed();
    	}else{
    		// For an existing entry, leaving is immediate if nothing changed; otherwise the
    		// ACTION_BACK confirmation is shown.
    		if(mDetail != null){
    			String d_tips = !TextUtils.isEmpty(mDetail.tips) ? mDetail.tips:"";
    	    	if(CommonUtils.checkEquals(mDetail.name, mAmountTypeView.getText().toString())
    	    	   && CommonUtils.checkEquals(mDetail.money, mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "")) 
    	    	   && CommonUtils.checkEquals(d_tips, mTipsView.getText().toString())){
    	    		super.onBackPressed();
    	    		return;
    	    	}
 
    	    	showDoAddProcessDialog("报销明细已修改，是否退出", ACTION_BACK);

    		}else{
    			String name = TextUtils.isEmpty(mAmountTypeView.getText()) ? "" : mAmountTypeView.getText().toString();
    			String amount = TextUtils.isEmpty(mTrantAmountView.getText()) ? "" : mTrantAmountView.getText().toString()
    					.replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
    			String tips = TextUtils.isEmpty(mTipsView.getText()) ? "" : mTipsView.getText().toString();
    			// For a new entry, any difference from the draft loaded in showCache saves the
    			// current fields as the new draft before closing. The money is stored as
    			// displayed, including separators and 元.
    			if(!(CommonUtils.checkEquals(amountTypeCache, name) && CommonUtils.checkEquals(trantAmountCache, amount) && CommonUtils.checkEquals(tipsCache, tips))){
    				AddProcessReq.Details sDetails = new AddProcessReq.Details();
    				sDetails.name = mAmountTypeView.getText().toString();
    				sDetails.money = mTrantAmountView.getText().toString();
    				sDetails.tips = mTipsView.getText().toString();
                     CompanyManagerApi.setAddProcessDetails(sDetails);
    				App.showToast("报销明细已保存");
    			}
    	        super.onBackPressed();
    		}
    	}
    }

	
	
	/**
	 * A single dialog is created lazily and reused, and each call overwrites its message and
	 * callback. The left button does nothing, so cancelling just closes the dialog.
	 */
	private void showDoAddProcessDialog(String content, final int actionType){
		if(mPromptDialog == null){
			mPromptDialog = new PromptDialog(this);
		}
		mPromptDialog.setTitle("提  示");
		mPromptDialog.setMessage(content);
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton("确定");
		mPromptDialog.setCallback(new PromptDialog.Callback() {

			@Override
			public void onLeftButtonClick() {
				
			}

			@Override
			public void onRightButtonClick() {
				switch (actionType) {
				case ACTION_ADD:
					// A confirmed save clears the draft before returning, so the next new entry
					// starts empty.
					CompanyManagerApi.clearAddProcessDetails();
					setDataBack();
					break;
				case ACTION_DELETE:
					// Deletion returns a position-only result with isDelete set.
					finishForResult();
					break;
				case ACTION_BACK:
					finish();
					break;
                  default:
            	      break;
				}
			}
		});
		
		mPromptDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_ITEM) {
				// Assumes data is non-null whenever the picker reports RESULT_OK.
				FunTypeDisplayData type = (FunTypeDisplayData) data.getSerializableExtra("fun_type_data");
				mAmountTypeView.setText(type.name);
				mAmountTypeView.setTag(type.id);
			}
		}
	}
	
    private void setDataBack(){

		if(mDetail != null){
			App.showToast("修改报销项目成功");
		}else{
			App.showToast("新增报销项目成功");
		}
		AddProcessReq.Details sDetails = new AddProcessReq.Details();
		sDetails.name = mAmountTypeView.getText().toString();
		// The money is returned as plain digits without separators or 元.
		sDetails.money = mTrantAmountView.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
		sDetails.tips = mTipsView.getText().toString();
		finishForResult(sDetails);
	}
    
	private void finishForResult() {
		IntentResult result = new IntentResult(position);
		Intent data = new Intent();
		data.putExtra("result_data", result);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	
	private void finishForResult(AddProcessReq.Details item) {
		IntentResult result = new IntentResult(item, position);
		Intent data = new Intent();
		data.putExtra("result_data", result);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	/**
	 * Builds the intent read by onCreate; the position is passed through untouched and comes back
	 * in the result.
	 */
	public static Intent getLaunchIntent(Context context, AddProcessReq.Details itemMsg, int position) {
		Intent intent = new Intent(context, ProcessAddAmountsDetailActivity.class);
		intent.putExtra(REQUEST_AMOUNTS_DETAIL_MSG, itemMsg);
		intent.putExtra(REQUEST_AMOUNTS_DETAIL_POSITION, position);
		return intent;
	}

	/**
	 * Serializable payload placed under "result_data". Every constructor gives it a non-null
	 * detail, and isDelete is true only for the position-only constructor.
	 */
	public static class IntentResult implements Serializable{
		private static final long serialVersionUID = 1L;
		public boolean isDelete;
		public int position;
	    public AddProcessReq.Details detail;
	    
	    public IntentResult (){
	    	detail = new AddProcessReq.Details();
	    }
	    
	    public IntentResult (int position){
	    	detail = new AddProcessReq.Details();
	    	this.position = position;
	    	isDelete = true;
	    }
	    
	    /**
	     * Copies the item field by field into a fresh detail.
	     */
	    public IntentResult (AddProcessReq.Details item, int position){
	    	detail = new AddProcessReq.Details();
	    	this.detail.name = item.name;
	    	this.detail.money = item.money;
	    	this.detail.tips = item.tips;
	    	this.position = position;
	    	isDelete = false;
	    }
	}
}
