/*
 * Edits a project's budget warning in one of two modes: a single total typed into a formatted
 * money field, or, when the detail switch is on, a list of budget line items edited one at a time
 * in AmbProjectAddAmountsDetailActivity. The AddProjectReq.Data received at launch is the shared
 * state. Its list is kept index-aligned with the adapter's rows by every add, replace, delete and
 * clear. isNeedSave records edits, and save and back both go through a PromptDialog. On confirmed
 * save the Data's amounts and type are filled in and it is returned as the result extra
 * "amb_time_custom".
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddProjectReq;
import com.dranorex.finwork.model.po.AmountsDetailPO;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BudgetWarnActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private static final String DATA_INFO = "data_info";
	private static final String MONTH_SPACE = "month_space";
	
	/**
	 * Action codes passed to showDialog; the dialog's right-button callback switches on them to
	 * decide what confirming does.
	 */
	private static final int ACTION_CLEAR_LIST = 1000;//清空列表表示关闭预算明细,但是此时列表中有数据,这个操作需要清除列表
	private static final int ACTION_SAVE = 1001;//修改预算并返回
	private static final int ACTION_BACK = 1002;//修改了预算预警明细数据，返回前给用户提示
	
	private PromptDialog mPromptDialog;
	
	/**
	 * HTML fragment appended to a required field's title and rendered through Html.fromHtml in
	 * initItemView.
	 */
	private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
	private ToggleButton mOpenBtn;
	
	/**
	 * Data from the launch intent; onActivityResult and the clear action change its list in place,
	 * and the save action fills its amount fields before returning it.
	 */
	private AddProjectReq.Data mData;
	private EditText mMoneyEt;
	private BackHeaderHelper mHelper;
	private ListView mLv;
	private TextView mMoneyTv;
	private TextView mCountTv;
	private FrameLayout mBudgetListLayout;//预算列表layout
	
	private LinearLayout mMoneyInputMainLayout;//添加预算金额布局
	private LinearLayout mTopMainLayout;//预算汇总布局
	/**
	 * Created lazily, in initData only when the incoming list is non-empty, otherwise on the first
	 * detail result; until then it is null, which is why btn_add checks it.
	 */
	private AmbProjectAddAmountsListAdapter mAdapter;
	
	private static final int REQUEST_CODE_ITEM = 2001;
	
	/**
	 * Set by tapping the detail switch and by every accepted detail result; in total-amount mode
	 * it is recomputed on save by comparing the input with the stored tag.
	 */
	private boolean isNeedSave;//标记是否吧数据保存
	/**
	 * Falls back to -1 when the extra is absent; forwarded to the detail screen and to an adapter
	 * created in onActivityResult.
	 */
	private int monthSpace;       //月差
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_budget_warn);
		
		// If the extra is missing, mData stays null, and initData reads mData.list right away.
		Serializable seriData = getIntent().getSerializableExtra(DATA_INFO);
		if(seriData != null) {
			mData = (AddProjectReq.Data)seriData;
		}
		
		monthSpace = getIntent().getIntExtra(MONTH_SPACE, -1);
		
		// initView must run first because initData writes into the views and the adapter-backed
		// list it finds.
		initView();
		initData();
	}
	
	private void initView(){
		mHelper = BackHeaderHelper.init(this).setTitle("预算预警").setRightButton("保存", this);
		mCountTv = (TextView)findViewById(R.id.count);
		mMoneyTv = (TextView)findViewById(R.id.money);
		mTopMainLayout = (LinearLayout)findViewById(R.id.top_main);
		mLv = (ListView)findViewById(R.id.listview);
		mBudgetListLayout = (FrameLayout)findViewById(R.id.budget_list);
		mLv.setOnItemClickListener(this);
		// initItemView returns the row's ToggleButton here because this row has no tv_value view.
		mOpenBtn = (ToggleButton)initItemView(R.id.budget_detail_switch, "预算明细", true);
		mMoneyEt = (EditText)initItemView(R.id.money_input,"预算总金额", true);
		
		// Three listeners cooperate: the watcher limits what is typed, the focus listener swaps
		// between raw and formatted text, and the click listener makes the field focusable again
		// after clearFocs.
		mTrantAmountTextChangedListener(mMoneyEt);
		incomeMoneySetOnFocusChangeListener(mMoneyEt);
		editClick(mMoneyEt);
		
		mMoneyInputMainLayout = (LinearLayout)findViewById(R.id.money_main);
		findViewById(R.id.btn_add).setOnClickListener(this);
		
		CommonUtils.setTextMarquee(mMoneyTv);
		CommonUtils.setTextMarquee(mCountTv);
		
		//关闭预算明细不能点击,否则会直接恢复
		mOpenBtn.setClickable(false);
		// The click goes to the whole row, not the button. Turning on shows the list and clears
		// the total input. Turning off asks for confirmation when items exist, and otherwise
		// switches off and resets the views at once.
		findViewById(R.id.budget_detail_switch).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isNeedSave = true;
				if (!mOpenBtn.isChecked()) {
					mOpenBtn.setChecked(!mOpenBtn.isChecked());
					//打开预算明细
					mBudgetListLayout.setVisibility(View.VISIBLE);
					// In detail mode the total comes from the list, so any typed total is
					// discarded.
					mMoneyEt.setText(null);
					mTopMainLayout.setVisibility(View.VISIBLE);
					mMoneyInputMainLayout.setVisibility(View.GONE);
					
				}else {//关闭预算明细
					if (mData.list.size()>0) {
						//给出提示清空列表数据
						showDialog("项目预算关闭会清除所有的列表数据,请确认?", ACTION_CLEAR_LIST);
					}else {
						mOpenBtn.setChecked(!mOpenBtn.isChecked());
						clearList();
					}
				}
			}
		});
	}
	
	/**
	 * 清空列表
	 */
	private void clearList(){
		// Only resets the views and counters; the confirmed clear action empties the adapter and
		// mData.list itself before calling this.
		mBudgetListLayout.setVisibility(View.GONE);
		mTopMainLayout.setVisibility(View.GONE);
		mMoneyInputMainLayout.setVisibility(View.VISIBLE);
		
		mMoneyTv.setText("0.00元");
		mCountTv.setText("0个");
	}
	
	/**
	 * 显示提示框
	 * @param content 内容
	 * @param actionType 操作类型
	 */
	private void showDialog(String content, final int actionType){
		// One dialog is reused, and each call replaces its callback, so confirming runs the action
		// of the most recent call.
		if (mPromptDialog==null) {
			mPromptDialog = new PromptDialog(this);
		}
		mPromptDialog.setMessage(content);
		mPromptDialog.setCallback(new PromptDialog.Callback() {
			
			@Override
			public void onRightButtonClick() {
				switch (actionType) {
				case ACTION_CLEAR_LIST://关闭预算明细-->清除列表数据
					// The switch only flips on confirm; the left button does nothing, so
					// cancelling leaves the details on.
					mOpenBtn.setChecked(!mOpenBtn.isChecked());
					//清空列表
					mAdapter.getDataList().clear();
					mAdapter.notifyDataSetChanged();
					mData.list.clear();
					clearList();
					break;
				case ACTION_SAVE:
					
					// With details on, the total is the sum of item budgets and alreadyMoney the
					// sum of executed amounts. For example, budgets 1000 and 500 with executed 200
					// and 0 give amountMoney "1500" and alreadyMoney "200".
					boolean isOpen = mOpenBtn.isChecked();
					if (isOpen) {
						BigDecimal amountTotal = new BigDecimal(0);
						BigDecimal mBigDecimal = new BigDecimal(0);
						for (AddProjectReq.SubData subdata: mData.list) {
							amountTotal = amountTotal.add(new BigDecimal(CommonUtils.getRealMoney(subdata.amountTypeBudget)));
							mBigDecimal = mBigDecimal.add(new BigDecimal(CommonUtils.getRealMoney(subdata.amountsMoneyMonthExecute)));
						}
						mData.amountMoney = amountTotal.toPlainString();
						mData.alreadyMoney = mBigDecimal.toPlainString();	
					} else {
						// With details off, only the typed total counts and nothing is recorded as
						// executed.
						mData.amountMoney = CommonUtils.getRealMoney(mMoneyEt.getText().toString());
						mData.alreadyMoney = "0";
					}
					
					
					// "1" marks the detail mode as on, "0" as off.
					mData.type = mOpenBtn.isChecked()?"1":"0";//1表示预算预警打开
					Intent it = new Intent();
					it.putExtra("amb_time_custom", mData);
					setResult(RESULT_OK, it);
					finish();
					break;
				case ACTION_BACK:
					finish();
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onLeftButtonClick() {
				
			}
		});
		mPromptDialog.show();
	}
	
	/**
	 * clearFocs makes the field unfocusable on every handled click, so tapping the field is what
	 * makes it focusable again, focuses it and shows the keyboard.
	 */
	private void editClick(final EditText editText) {
		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!editText.isFocusable()) {
					editText.setFocusable(true);
					editText.setFocusableInTouchMode(true);
					editText.requestFocus();
					CommonUtils.showSoftInput2(editText);
				}
			}
		});
	}
	
	/**
	 * Dropping focus fires the focus listener with hasFocus false, which reformats the amount
	 * before any caller reads it.
	 */
	private void clearFocs(final EditText editText){
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
		editText.clearFocus();
		CommonUtils.hideSoftInput1(editText);
	}
	
	/**
	 * Title gets a trailing colon, with the red asterisk before it when isMust. Returns tv_value
	 * when the row has one, otherwise the row's btn_toggle.
	 */
	private View initItemView(int resId, String titleStr, boolean isMust){
		View rootView = findViewById(resId);
		TextView titleTv = (TextView)rootView.findViewById(R.id.tv_title);
		titleTv.setText(Html.fromHtml(isMust?titleStr+ASTERISK_COLOR + ":":titleStr+":"));
		TextView tempTv =  (TextView)rootView.findViewById(R.id.tv_value);
		if (tempTv==null) {
			return (ToggleButton)rootView.findViewById(R.id.btn_toggle);
		}
		return tempTv;
	}
	
	private void initData(){
		// The switch state comes from whether the list has items, not from mData.type.
		mOpenBtn.setChecked(mData.list.size()>0);
		if (mData.list.size()>0) {
			BigDecimal amountTotal = new BigDecimal(0);
			for (AddProjectReq.SubData subdata: mData.list) {
				amountTotal = amountTotal.add(new BigDecimal(CommonUtils.getRealMoney(subdata.amountTypeBudget)));
			}
			mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(amountTotal));
			mCountTv.setText(mData.list.size()+"个");
			
			List<AmountsDetailPO> amountsDetailPOs = new ArrayList<AmountsDetailPO>();
			for (AddProjectReq.SubData subdata: mData.list) {
				AmountsDetailPO amountsDetailPO = new AmountsDetailPO();
				amountsDetailPO.amountsMoneyBudget = subdata.amountTypeBudget;
				amountsDetailPO.amountsName = subdata.amuountType;
				amountsDetailPO.amountsMoneyMonthBudget = subdata.amountsMoneyMonthBudget;
				amountsDetailPO.amountsMoneyMonthExecute = subdata.amountsMoneyMonthExecute;
				// Remaining amount is month budget minus month executed, e.g. "300" and "120" give
				// "180".
				amountsDetailPO.amountsMoneySurplus = new BigDecimal(subdata.amountsMoneyMonthBudget).subtract(new BigDecimal(subdata.amountsMoneyMonthExecute)).toPlainString();
				amountsDetailPO.state = "0";
				amountsDetailPOs.add(amountsDetailPO);
			}
			mAdapter = new AmbProjectAddAmountsListAdapter(this, amountsDetailPOs);
			mAdapter.setCycleType(2002);
			mLv.setAdapter(mAdapter);
			
			mBudgetListLayout.setVisibility(View.VISIBLE);
			mMoneyEt.setText(null);
			mTopMainLayout.setVisibility(View.VISIBLE);
			mMoneyInputMainLayout.setVisibility(View.GONE);
		}else {
			// The tag keeps the original amount so the save click can tell whether the total was
			// changed.
			mMoneyEt.setText(FormatUtils.saveTwoDecimalPlaces(mData.amountMoney)+"元");
			mMoneyEt.setTag(mData.amountMoney);
			mMoneyTv.setText("0.00元");
			mCountTv.setText("0个");
		}
	}

	@Override
	public void onClick(View v) {
		//点击其他地方(触发onFocusChange),清除所有的焦点,然后再处理点击事件
		clearFocs(mMoneyEt);
		
		switch (v.getId()) {
		case R.id.header_right_button:
			//检测合法性
			boolean isOpen = mOpenBtn.isChecked();
			// Detail mode needs at least one item, and the item budgets may add up to at most
			// 1,000,000,000; a sum exactly equal to it passes because only compareTo > 0 is
			// rejected.
			if (isOpen) {
				if (mData.list.size()==0) {
					App.showToast("预算预警明细列表不能为空");
					return;
				}else {
					BigDecimal amountTotal = new BigDecimal(0);
					for (AddProjectReq.SubData subdata: mData.list) {
						amountTotal = amountTotal.add(new BigDecimal(CommonUtils.getRealMoney(subdata.amountTypeBudget)));
					}
					
					//校验预算总金额是否超过十亿
					BigDecimal limitBigDecimal = new BigDecimal("1000000000");
					
					if (amountTotal.compareTo(limitBigDecimal)>0) {
						App.showToast("总预算金额不能超过十亿");
						return;
					}
				}
				
			}else {
				// Total mode rejects an empty field and a value that parses to zero.
				if (TextUtils.isEmpty(mMoneyEt.getText())) {
					App.showToast("预算总金额不能为空");
					return;
				}
				Double dd = Double.valueOf(Double.parseDouble(CommonUtils.getRealMoney(mMoneyEt.getText().toString())));
				if (dd==0) {
					App.showToast("预算总金额不能为0");
					return;
				}
				
				// No tag means there is no original amount, so the entry counts as changed;
				// otherwise the parsed numbers are compared, so only a different value marks it
				// changed. In detail mode the flag is not recomputed and depends on earlier edits.
				Object tag = mMoneyEt.getTag();
				if (tag==null) {
					isNeedSave = true;
				}else {
					double tagAmount = Double.parseDouble(tag.toString());
					double inputAmount = Double.parseDouble(CommonUtils.getRealMoney(mMoneyEt.getText().toString()));
					isNeedSave = (tagAmount!=inputAmount);					
				}
			}
			
			//标记为了修改数据
			if (isNeedSave) {
				//预算数据已修改，提示用户保存
				showDialog("您确定要保存当前预算预警", ACTION_SAVE);
			}else {
				App.showToast("当前预算明细未修改，无需保存");
			}
			break;
		case R.id.btn_add:
			// Names already in the adapter go to the detail screen; position -1 marks the request
			// as an add.
			List<String> stringList = new ArrayList<String>();
			if (mAdapter!=null) {
				//已有的明细名称传给明细页
				stringList.addAll(mAdapter.getNameList());
			}
			startActivityForResult(AmbProjectAddAmountsDetailActivity.getLaunchIntent(this, null, stringList, -1,2000,monthSpace,-5), REQUEST_CODE_ITEM);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row and its position are sent along, and the result carries that position
		// back so the same index is replaced or deleted in both lists.
		startActivityForResult(AmbProjectAddAmountsDetailActivity.getLaunchIntent(this, mAdapter.getItem(position),mAdapter.getNameList(), position,2000,monthSpace,-5), REQUEST_CODE_ITEM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or unrelated results are ignored and leave isNeedSave untouched.
		if (resultCode==RESULT_OK&&requestCode==REQUEST_CODE_ITEM) {
			isNeedSave = true;
			AmbProjectAddAmountsDetailActivity.IntentResult intentResult = (AmbProjectAddAmountsDetailActivity.IntentResult)data.getSerializableExtra("result_data");
			// First item with no adapter yet: the adapter is built around this single row. The
			// counters are updated here and the method returns early, because the shared add,
			// replace and delete code below needs an existing adapter.
			if (mAdapter==null) {
				//首次添加明细，创建适配器
				List<AmountsDetailPO> amountsDetailPOs = new ArrayList<AmountsDetailPO>();
				amountsDetailPOs.add(intentResult.detail);
				mAdapter = new AmbProjectAddAmountsListAdapter(this, amountsDetailPOs);
				mAdapter.setCycleType(2002);
				mAdapter.setMonthSpace(monthSpace);
				mLv.setAdapter(mAdapter);
				
				AddProjectReq.SubData subData = new AddProjectReq.SubData();
				subData.amuountType = intentResult.detail.amountsName;
				subData.amountTypeBudget = intentResult.detail.amountsMoneyBudget;
				
				//月预算和月累计执行金额
				subData.amountsMoneyMonthBudget = intentResult.detail.amountsMoneyBudget;
				// An empty executed amount is stored as "0" so that later BigDecimal sums can
				// parse it.
				subData.amountsMoneyMonthExecute = TextUtils.isEmpty(intentResult.detail.amountsMoneyMonthExecute)?"0":intentResult.detail.amountsMoneyMonthExecute;
				
				mData.list.add(subData);
				mCountTv.setText(mAdapter.getCount()+"个");
				mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(mAdapter.getMoney())+"元");
				return;
			}
			// A negative position means an append to both lists. A non-negative one means a
			// replace at that index in both lists, so the indices must still match.
			if (!intentResult.isDelete) {
				if (intentResult.position<0) {
					//position<0 ADD操作传递过来的position<0
					mAdapter.addData(intentResult.detail);
					mAdapter.notifyDataSetChanged();
					AddProjectReq.SubData subData = new AddProjectReq.SubData();
					subData.amuountType = intentResult.detail.amountsName;
					subData.amountTypeBudget = intentResult.detail.amountsMoneyBudget;
					
					//月预算和月累计执行金额
					subData.amountsMoneyMonthBudget = intentResult.detail.amountsMoneyBudget;
					subData.amountsMoneyMonthExecute = TextUtils.isEmpty(intentResult.detail.amountsMoneyMonthExecute)?"0":intentResult.detail.amountsMoneyMonthExecute;
					
					mData.list.add(subData);
				}else if (intentResult.position>=0) {
					mAdapter.reviseDataList(intentResult.position, intentResult.detail);
					mAdapter.notifyDataSetChanged();
					AddProjectReq.SubData subData = mData.list.get(intentResult.position);
					subData.amuountType = intentResult.detail.amountsName;
					subData.amountTypeBudget = intentResult.detail.amountsMoneyBudget;
					
					//月预算和月累计执行金额
					subData.amountsMoneyMonthBudget = intentResult.detail.amountsMoneyBudget;
					subData.amountsMoneyMonthExecute = TextUtils.isEmpty(intentResult.detail.amountsMoneyMonthExecute)?"0":intentResult.detail.amountsMoneyMonthExecute;
				}
			}else {
				//delete操作
				if (intentResult.position>=0) {
					mAdapter.deleteData(intentResult.position);
					mAdapter.notifyDataSetChanged();
					mData.list.remove(intentResult.position);
				}
			}
			// The counters are refreshed from the adapter after every add, replace or delete.
			mCountTv.setText(mAdapter.getCount()+"个");
			mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(mAdapter.getMoney())+"元");
		}
	}

	/**
	 * 控制EditText的输入
	 * @param editText 输入金额的EditText
	 */
	private void mTrantAmountTextChangedListener(final EditText editText) {
		
		// Strips commas, spaces and "元" before checking. It prefixes "0" when the text starts with
		// a dot and caps the integer part at nine digits, so typing a tenth digit as in
		// "1234567890" shows a toast and removes it. It also caps the decimals at
		// mDigitAfterPoint.
		editText.addTextChangedListener(new TextWatcher() {
			private int editStart;
			private int editEnd;
			private CharSequence temp;
			String mTrantAmount;
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				editStart = editText.getSelectionStart();//获取光标的位置
				editEnd = editText.getSelectionEnd();
				
				mTrantAmount = editText.getText().toString().replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
				
				//当.在第一位时
				if(!TextUtils.isEmpty(mTrantAmount) && ".".equals(mTrantAmount.substring(0, 1))){
					editText.setText("0" + mTrantAmount);
					editText.setSelection(mTrantAmount.length());
				}
				
				String[] array = mTrantAmount.replaceAll(",", "").split("\\.");
				if((array.length>0) && (array[0].length() > 9)){
					App.showToast("单笔金额不能超过十亿元");
					// Deletes the character just before the cursor, which is the one just typed.
					s.delete(editStart - 1, editEnd); //删除输入的第10位的数字
					int tempSelection = editStart;
					editText.setText(s);
					editText.setSelection(tempSelection);
				}
				// The decimal limit follows focus: 2 while editing, 3 otherwise.
				if( (array.length>1) && (array[1].length()> mDigitAfterPoint)){
					//删除多余输入的（不合法的）字符
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					editText.setText(s);
					editText.setSelection(tempSelection);
				}
			}
		});
	}
	
	//小数位数
	private int mDigitAfterPoint = 3;
	//判断是否获取焦点
	private boolean isFocusable = false;
	
	/**
	 * Losing focus switches to plain text and shows the value grouped with two decimals plus "元",
	 * e.g. 1234.5 becomes "1,234.50元". Gaining focus switches to decimal-number input and shows
	 * the unformatted amount with the cursor at its end.
	 */
	private void incomeMoneySetOnFocusChangeListener(final EditText editText) {

		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public  void onFocusChange(View v, boolean hasFocus) {
				isFocusable = hasFocus;
				
				String realMoney = CommonUtils.getRealMoney(editText.getText().toString());
				
				if (!hasFocus) {
					mDigitAfterPoint = 3;
					editText.setInputType(InputType.TYPE_CLASS_TEXT);
					//离开编辑框
					if (!TextUtils.isEmpty(editText.getText())) {
						Double dd = Double.parseDouble(realMoney.replaceAll(",", "").replaceAll("元", ""));
						String str = new DecimalFormat("#,##0.00").format(dd);
						if (str.equals("0.00")) {
							editText.setText("0.00元");
						}else {
							editText.setText(str+"元");
						}
					}
				}else {
					mDigitAfterPoint = 2;
					editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);

					//重新编辑时显示去掉格式的金额
					editText.setText(realMoney);
					editText.setSelection(realMoney.length());
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// If anything was edited, back needs a confirmation, and only the confirm button finishes
		// the screen.
		if (isNeedSave) {
			//提示用户是否退出,取消提示框
			showDialog("您已经修改了预算预警，是否退出", ACTION_BACK);
		}else {
			super.onBackPressed();
		}
	}
	
	/**
	 * The Data passed here is the one whose list initData reads and that the save action returns;
	 * a missing monthSpace becomes -1 on the receiving side.
	 */
	public static Intent getLaunchIntent(Context context, AddProjectReq.Data data, int monthSpace){
		Intent intent = new Intent(context, BudgetWarnActivity.class);
		intent.putExtra(DATA_INFO, data);
		intent.putExtra(MONTH_SPACE, monthSpace);
		return intent;
	}

}
