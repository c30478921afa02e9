/*
 * Shows the budget detail items handed in through the launch intent, with their count, total and
 * per-month total, and returns the edited list to the caller. Adding, editing and deleting happen
 * in AmbProjectAddAmountsDetailActivity, and its results are merged into mDetails by item name.
 * After each change the adapter gets a fresh filtered copy from getAmountsList, and the totals are
 * recomputed from that copy. typeName links a tapped row to the entry that edit or delete must
 * change. isNeedSave decides whether saving is allowed and whether leaving asks for confirmation.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.po.AmountsDetailPO;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预算列表界面
 */
public class AmbProjectDetailAmountsListActivity extends BaseActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * These extra keys are written by getLaunchIntent and read back in onCreate, so the two must
	 * stay in step.
	 */
	final static private String REQUEST_AMOUNTS_DETAIL_MSG = "intent_amounts_detail_msg";
	final static private String REQUEST_AMOUNTS_CYCLE_TYPE = "intent_amounts_cycle_type";
	final static private String REQUEST_AMOUNTS_MONTH_SPACE = "intent_amounts_month_space";
	final static private String REQUEST_AMOUNTS_DETAIL_ENTRANCE = "intent_amounts_detail_Entrance";
	/**
	 * Used for both the add and the edit launches; onActivityResult tells them apart by the
	 * returned position.
	 */
	final static private int REQUEST_CODE_ITEM = 1001; //预算明细Item

	private ListView mListView;
	private AmbProjectDetailAmountsListAdapter mAdapter;

	private TextView mAmountsCountView;//预算数目
	private TextView mMoneyView;//总预算金额
	private TextView mMonthMoneyView;//月预算金额

	/**
	 * The full list that is returned on save. The adapter may show fewer rows than this when
	 * cycleType is 2001.
	 */
	private List<AmountsDetailPO> mDetails = new ArrayList<>();//预算明细

	/**
	 * Edit and delete find their entry by this name rather than by adapter position, because the
	 * adapter's rows are a filtered copy whose indexes may not match mDetails.
	 */
	private String typeName;//记录点击类型

	private IntentResult mReq; //上个页面传递过来的数据
	private int cycleType; //预算周期类型
	/**
	 * Divisor for the monthly amount; it is -1 when the extra is missing.
	 */
	private int monthSpace; //预算期限时间差
	private int type; //页面入口类型
	
	/**
	 * Formatted total, parsed again in onClick for the limit check. It is set only once a list has
	 * been shown, but the empty-list check in onClick runs before it is parsed.
	 */
	private String myMoney;
	private String myMoneyMonth;
	/**
	 * Set by any RESULT_OK return and never cleared, so one change is enough to allow saving and
	 * to trigger the exit prompt.
	 */
	private boolean isNeedSave = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_add_amounts_list);
		// Header height is the standard header plus 48dp plus one px_1 line.
		setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height)
				+(int) DensityUtils.dp2px(this, 48)+getResources().getDimensionPixelSize(R.dimen.px_1));
		// mReq may be null. initData then does nothing, and the adapter stays null until the first
		// result arrives.
		mReq = (IntentResult) getIntent().getSerializableExtra(REQUEST_AMOUNTS_DETAIL_MSG);
		cycleType = getIntent().getIntExtra(REQUEST_AMOUNTS_CYCLE_TYPE, -1);
		monthSpace = getIntent().getIntExtra(REQUEST_AMOUNTS_MONTH_SPACE, -1);
		type = getIntent().getIntExtra(REQUEST_AMOUNTS_DETAIL_ENTRANCE, -1);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设置预算明细");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设置预算明细");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		BackHeaderHelper.init(this)
				.setTitle("预算预警")
				.setRightButton("保存", this);

		mListView = (ListView) findViewById(R.id.listView);
		mAmountsCountView = (TextView) findViewById(R.id.tv_amounts_num);
		mMoneyView = (TextView) findViewById(R.id.tv_amounts_all);
		mMonthMoneyView = (TextView) findViewById(R.id.tv_amounts_month);

		mListView.setOnItemClickListener(this);
		findViewById(R.id.add_amounts_type).setOnClickListener(this);
		
		// With cycleType 2001 the monthly total line is hidden.
		if(2001 == cycleType){
			mMonthMoneyView.setVisibility(View.GONE);
		}
	}

	private void initData() {

		// The count uses mDetails, but the total comes from the adapter's filtered rows. For
		// example, a total of 1200 with monthSpace 12 shows a monthly amount of 100.
		if (mReq != null) {
			mDetails.clear();
			mDetails.addAll(mReq.detail);

			showList(getAmountsList());
			mAmountsCountView.setText("预算项: " + mDetails.size() + "个");
			double money = Double.parseDouble(mAdapter.getMoney());
			myMoney = CommonUtils.setFloatShow(CommonUtils.doubleFormat2(money));
			mMoneyView.setText("总预算金额: " + CommonUtils.formatBudget2(myMoney)+"元");
			myMoneyMonth = CommonUtils.setFloatShow(CommonUtils.doubleFormat2(money / monthSpace));
			mMonthMoneyView.setText("月预算金额: " + CommonUtils.formatBudget2(myMoneyMonth)+"元");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_right_button: {

			// Checks run in order: empty list, then total above 999999999, then unchanged data.
			// Only when all three pass is the result returned.
			if (mDetails.size() < 1) {
				App.showToast("请先添加预算明细");
			}else if (Double.parseDouble(myMoney) > 999999999) {
				App.showToast("总金额不能超过十亿元");
			} else {
				if(!isNeedSave){
					App.showToast("当前预算明细未修改，无需保存");
					return;
				}
				finishForResult();
			}
		}
			break;
		case R.id.add_amounts_type: {
			List<String> nameList = new ArrayList<>();
			// Current names are passed so the editor can see which names exist; the list is empty
			// before any adapter exists.
			if(mAdapter != null){
				nameList.addAll(mAdapter.getNameList());
			}
			startActivityForResult(
					AmbProjectAddAmountsDetailActivity.getLaunchIntent(this,null, nameList, -1, cycleType, monthSpace,type),
					REQUEST_CODE_ITEM);
		}
			break;
		}

	}

	private void showList(List<AmountsDetailPO> data) {
		// A new adapter is created on every call. It copies data, so it does not follow later
		// changes to mDetails.
		mAdapter = new AmbProjectDetailAmountsListAdapter(this, data);
		mAdapter.setCycleType(cycleType);
		mAdapter.setMonthSpace(monthSpace);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// isNeedSave is set before the request code is checked.
		if (resultCode == Activity.RESULT_OK) {
			isNeedSave = true;
			if (requestCode == REQUEST_CODE_ITEM) {

				AmbProjectAddAmountsDetailActivity.IntentResult res =
						(AmbProjectAddAmountsDetailActivity.IntentResult) data.getSerializableExtra("result_data");

				// An adapter is created here when mReq was null and no list has been shown yet.
				if (mAdapter == null) {
					mAdapter = new AmbProjectDetailAmountsListAdapter(this);
					mAdapter.setCycleType(cycleType);
					mAdapter.setMonthSpace(monthSpace);
					mListView.setAdapter(mAdapter);
				}

				// A negative position means add and a non-negative one means edit. A delete is
				// applied only with a non-negative position, though the totals below are
				// recomputed either way.
				if (!res.isDelete) { // 非删除
					if (res.position < 0) {// 添加
						// After mDetails changes, the adapter's rows are replaced with a new
						// filtered copy and then redrawn.
						addAmountsList(res.detail);
						mAdapter.addDataList(getAmountsList());
						mAdapter.notifyDataSetChanged();
					} else if (res.position >= 0) { // 编辑
						updateAmountsList(res.detail);
						mAdapter.addDataList(getAmountsList());
						mAdapter.notifyDataSetChanged();
					}
				} else if (res.position >= 0) {// 删除
					deleteAmountsList();
					mAdapter.addDataList(getAmountsList());
					mAdapter.notifyDataSetChanged();
				}

				// These are the same formulas as in initData, applied to the updated rows.
				mAmountsCountView.setText("预算项: " + mDetails.size() + "个");
				double money = Double.parseDouble(mAdapter.getMoney());
				myMoney = CommonUtils.setFloatShow(CommonUtils.doubleFormat2(money));
				mMoneyView.setText("预算金额: " + CommonUtils.formatBudget2(myMoney)+"元");
				myMoneyMonth = CommonUtils.setFloatShow(CommonUtils.doubleFormat2(money / monthSpace));
				mMonthMoneyView.setText("月预算金额: " + CommonUtils.formatBudget2(myMoneyMonth)+"元");
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// The prompt appears only when the adapter has rows and something has changed; otherwise
		// the screen closes normally.
		if(mAdapter != null && mAdapter.getDataList().size() > 0 && isNeedSave){
			showDoAddProcessDialog();
		}else{
			super.onBackPressed();
		}
	}
	
	private PromptDialog mPromptDialog;
	/**
	 * 关闭添加流程弹窗
	 */
	private void showDoAddProcessDialog() {
		
		// The dialog is built once and reused. Its left callback is empty, so only the right
		// button closes the screen.
		if (mPromptDialog == null) {
			mPromptDialog = new PromptDialog(this);
		}
		mPromptDialog.setTitle("提  示");
		mPromptDialog.setMessage("预算明细已修改，是否退出？");
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton("确定");
		mPromptDialog.setCallback(new PromptDialog.Callback() {
			@Override
			public void onRightButtonClick() {
				finish();
			}
			@Override
			public void onLeftButtonClick() {

			}
		});
		mPromptDialog.show();
	}

	private List<AmountsDetailPO> getAmountsList(){
		List<AmountsDetailPO> amountsList = new ArrayList<>();
		// For 2001, rows whose monthly budget and monthly execute are both zero by checkZero are
		// dropped. For 2000 every row is kept, and for any other value the list is empty.
		if(2001 == cycleType){ // 月度预算时 不显示0 的值
			for(AmountsDetailPO amountsDetail : mDetails){
				if(!CommonUtils.checkZero(amountsDetail.amountsMoneyMonthBudget) || !CommonUtils.checkZero(amountsDetail.amountsMoneyMonthExecute)){
					amountsList.add(amountsDetail);
				}
			}
		}else if(2000 == cycleType){
			amountsList.addAll(mDetails);
		}
		return amountsList;
	}
	
	/**
	 * 添加预算明细
	 * 
	 * @param amountsDetailPO
	 *            预算明细
	 */
	private void addAmountsList(AmountsDetailPO amountsDetailPO) {
		// Merges by name. A matching entry has its name, budget, monthly budget and state
		// overwritten in place, and other fields stay as they were; for example, re-adding an
		// existing name updates that entry rather than adding a second one. An unmatched item is
		// appended.
		boolean contain = false;
		for (AmountsDetailPO items : mDetails) {
			if (items.amountsName.equals(amountsDetailPO.amountsName)) {
				items.amountsName = amountsDetailPO.amountsName;
				items.amountsMoneyBudget = amountsDetailPO.amountsMoneyBudget;
				items.amountsMoneyMonthBudget = amountsDetailPO.amountsMoneyMonthBudget;
				items.state = amountsDetailPO.state;
				contain = true;
				break;
			}
		}
		if (!contain) {
			mDetails.add(amountsDetailPO);
		}
	}

	/**
	 * 编辑预算明细
	 * 
	 * @param amountsDetailPO
	 *            预算明细
	 */
	private void updateAmountsList(AmountsDetailPO amountsDetailPO) {
		// Finds the entry whose name equals typeName and copies the same four fields into it. If
		// nothing matches, mDetails is unchanged.
		for (AmountsDetailPO items : mDetails) {
			if (items.amountsName.equals(typeName)) {
				items.amountsName = amountsDetailPO.amountsName;
				items.amountsMoneyBudget = amountsDetailPO.amountsMoneyBudget;
				items.amountsMoneyMonthBudget = amountsDetailPO.amountsMoneyMonthBudget;
				items.state = amountsDetailPO.state;
				break;
			}
		}
	}

	private void deleteAmountsList() {
		// Removes the entry at the index of the first name equal to typeName.
		int i = 0;
		for (int index = 0; index < mDetails.size(); index++) {
			AmountsDetailPO items = mDetails.get(index);
			if (items.amountsName.equals(typeName)) {
				i = index;
				break;
			}
		}
		mDetails.remove(i);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the adapter's filtered rows and is passed to the editor; typeName keeps
		// the link to mDetails.
		AmountsDetailPO po = mAdapter.getItem(position);
		typeName = po.amountsName;
		startActivityForResult(AmbProjectAddAmountsDetailActivity
				.getLaunchIntent(this,po, mAdapter.getNameList(), position, cycleType, monthSpace,type), REQUEST_CODE_ITEM);
	}

	/**
	 * 确认数据并返回
	 */
	private void finishForResult() {
		// The total returned is the myMoney string computed from the adapter's rows.
		IntentResult result = new IntentResult(mDetails,myMoney);
		Intent data = new Intent();
		data.putExtra("result_data", result);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	/**
	 * 跳转页面
	 */
	public static Intent getLaunchIntent(Context context, IntentResult req, 
			int cycleType,int monthSpace,int type) {
		// cycleType, monthSpace and type are forwarded unchanged, and the receiving screen reads
		// -1 for any missing value.
		Intent intent = new Intent(context, AmbProjectDetailAmountsListActivity.class);
		intent.putExtra(REQUEST_AMOUNTS_DETAIL_MSG, req);
		intent.putExtra(REQUEST_AMOUNTS_CYCLE_TYPE, cycleType);
		intent.putExtra(REQUEST_AMOUNTS_MONTH_SPACE, monthSpace);
		intent.putExtra(REQUEST_AMOUNTS_DETAIL_ENTRANCE, type);
		return intent;
	}

	/**
	 * 请求数据
	 */
	public static class IntentResult implements Serializable {
		private static final long serialVersionUID = 1L;
		public List<AmountsDetailPO> detail; // 预算明细
		public String moneyAll; // 总金额

		public IntentResult() {
			this.detail = new ArrayList<>();
		}
		
		/**
		 * Copies the references into a new list, so later adds or removes on the source list do
		 * not change this result.
		 */
		public IntentResult(List<AmountsDetailPO> detail,String moneyAll) {
			this.detail = new ArrayList<>();
			this.detail.addAll(detail);
			this.moneyAll = moneyAll;
		}
	}
}
