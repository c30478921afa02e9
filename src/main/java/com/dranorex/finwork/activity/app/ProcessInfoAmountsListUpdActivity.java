/*
 * Lets the user edit the list of expense details of a process request and hands the edited list
 * back to the caller. The request passed in through the launch intent seeds both the adapter and a
 * working copy in mDetails, and the current total is the adapter's sum of item amounts. Adding or
 * tapping an item opens ProcessInfoAmountsDetailUpdActivity under one request code, and its result
 * is applied to the adapter, after which the totals and mDetails are refreshed. Saving runs
 * several checks, then returns mDetails and the current total in an IntentResult.
 */
package com.dranorex.finwork.activity.app;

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
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：资金分类
 */

public class ProcessInfoAmountsListUpdActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Used for both adding and editing a detail, so onActivityResult tells the two cases apart by
	 * the returned position, not by the request code.
	 */
	private static final int    REQUEST_CODE_ITEM               = 1001;
	private static final String REQUEST_AMOUNTS_DETAIL_MSG = "intent_amounts_detail_msg";
	/**
	 * Working copy that is returned on save; after each detail result it is rebuilt from the
	 * adapter's list so it matches the rows shown.
	 */
	private List<GetProcessRes.Detail>    mDetails       = new ArrayList<>();
	private ListView                      mListView;
	private ProcessInfoAmountsListUpdAdapter mAdapter;
	private TextView mNowMoneyView;
	private TextView mMoneyView;
	private PromptDialog mPromptDialog;
	private GetProcessRes    mReq;
	private String       myMoney;
	private String       totalMoney;
	/**
	 * Becomes true on any RESULT_OK return, even one that changed nothing; both saving and the
	 * exit prompt depend on it.
	 */
	private boolean      isNeedSave = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_process_add_amounts_list);

		// Header height is the header dimension plus 48dp plus one px unit, so for example a 56px
		// header on a density-1 screen gives 56 + 48 + 1.
		setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height)
				+ (int)DensityUtils.dp2px(this,48)+ getResources().getDimensionPixelSize(R.dimen.px_1));
		// Null when the launch intent has no extra, and initData then leaves the list empty and
		// the totals unset.
		mReq = (GetProcessRes) getIntent().getSerializableExtra(REQUEST_AMOUNTS_DETAIL_MSG);

		initView();

		initData();
	}

	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("修改资金分类");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("修改资金分类");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		BackHeaderHelper.init(this).setTitle("支出明细").setRightButton("保存", this);

		mListView = (ListView) findViewById(R.id.listView);
		mNowMoneyView = (TextView) findViewById(R.id.tv_amounts_now);
		mMoneyView = (TextView) findViewById(R.id.tv_amounts_all);

		mListView.setOnItemClickListener(this);

		findViewById(R.id.add_amounts_type).setOnClickListener(this);
	}

	private void initData(){
		if (mReq != null) {
			// The adapter is given the request's own list, while mDetails receives a separate copy
			// of its elements.
			mDetails.addAll(mReq.info.details);
			showList(mReq.info.details);
			// Current amount is the sum of all item amounts, for example items of 100 and 200.5
			// give 300.5.
			myMoney = CommonUtils.setFloatShow(CommonUtils.doubleFormat2(Double.parseDouble(mAdapter.getMoney())));
			totalMoney = mReq.info.transAmountOld;
			mNowMoneyView.setVisibility(View.VISIBLE);
			mNowMoneyView.setText("当前金额：" + CommonUtils.formatBudget2(myMoney) + "元");
			mMoneyView.setText("总金额：" + CommonUtils.formatBudget2(totalMoney) + "元");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_amounts_type:
				// The new-item screen gets the amount still free: with a total of "1000" and a
				// current amount of "300" it receives 700.0, and position -1 marks the item as
				// new.
				startActivityForResult(ProcessInfoAmountsDetailUpdActivity.getLaunchIntent(this,null,Double.parseDouble(totalMoney) - Double.parseDouble(myMoney),-1), REQUEST_CODE_ITEM);
				break;
			case R.id.header_right_button:
				// The checks run in this order, and the first one that fails shows a toast and
				// keeps the screen open.
				if (mDetails.size() < 1) {
					App.showToast("请先添加资金明细");
					return;
				}
				if (Double.parseDouble(myMoney) > 999999999) {
					App.showToast("总金额不能超过十亿元");
					return;
				}
				if (Double.parseDouble(totalMoney) < Double.parseDouble(myMoney)) {
					App.showToast("编辑金额不得超过申请金额.");
					return;
				}
				if(!isNeedSave){
					App.showToast("当前费用明细未修改，无需保存");
					return;
				}
				finishForResult();
				break;
		}
	}

	private void showList(List<GetProcessRes.Detail> details) {
		mAdapter = new ProcessInfoAmountsListUpdAdapter(this, details);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled detail screen leaves the list, the totals and the flag untouched.
		if (resultCode == RESULT_OK) {
			isNeedSave = true;
			if (requestCode == REQUEST_CODE_ITEM) {
				ProcessInfoAmountsDetailUpdActivity.IntentResult result = (ProcessInfoAmountsDetailUpdActivity.IntentResult) data.getSerializableExtra("result_data");
				if (mAdapter == null) {
					mAdapter = new ProcessInfoAmountsListUpdAdapter(this);
					mListView.setAdapter(mAdapter);
				} if(!result.isDelete){
					// a negative position means a newly added item
					if (result.position < 0) {
					mAdapter.addData(result.detail);
					mAdapter.notifyDataSetChanged();
					}else if(result.position >= 0){
					mAdapter.reviseDataList(result.position, result.detail);
					mAdapter.notifyDataSetChanged();
					}
				}else if(result.position >= 0){
					mAdapter.deleteData(result.position);
					mAdapter.notifyDataSetChanged();
				}
				// After an edit, myMoney holds the adapter's sum string directly, such as "300.0",
				// rather than the formatted form set in initData.
				myMoney = mAdapter.getMoney();

				double money = CommonUtils.doubleFormat2(Double.parseDouble(mAdapter.getMoney()));
				mNowMoneyView.setVisibility(View.VISIBLE);
				mNowMoneyView.setText("当前金额：" + CommonUtils.formatBudget2(CommonUtils.setFloatShow(money)) + "元");
				mMoneyView.setText("总金额：" + CommonUtils.formatBudget2(totalMoney) + "元");
				mDetails.clear();
				mDetails.addAll(mAdapter.getDataList());
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Leaves without a prompt when the list is empty or nothing came back from a detail
		// screen.
		if (mAdapter.getDataList().size() > 0 && isNeedSave) {
			showDoAddProcessDialog();
		} else {
			super.onBackPressed();
		}
	}

	private void showDoAddProcessDialog() {
		if (mPromptDialog == null) {
			mPromptDialog = new PromptDialog(this);
		}
		mPromptDialog.setTitle("提  示");
		mPromptDialog.setMessage("费用明细已修改，是否退出？");
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton("确定");
		mPromptDialog.setCallback(new PromptDialog.Callback() {
			@Override
			public void onRightButtonClick() {
				// Confirming finishes without setting a result, so the caller receives no edited
				// list; the left-button callback does nothing.
				finish();
			}

			@Override
			public void onLeftButtonClick() {

			}
		});
		mPromptDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivityForResult(ProcessInfoAmountsDetailUpdActivity.getLaunchIntent(this,mAdapter.getItem(position),position), REQUEST_CODE_ITEM);
	}

	private void finishForResult() {
		// Packs the working copy and the current total under the same "result_data" key that the
		// detail screen uses for its own result.
		IntentResult result = new IntentResult(mDetails, myMoney);
		Intent       intent = new Intent();
		intent.putExtra("result_data", result);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The request is stored as a Serializable extra under the key that onCreate reads back.
	 */
	public static Intent getLaunchIntent(Context context, GetProcessRes req) {
		Intent intent = new Intent(context, ProcessInfoAmountsListUpdActivity.class);
		intent.putExtra(REQUEST_AMOUNTS_DETAIL_MSG, req);
		return intent;
	}


	/**
	 * Serializable so the whole edited list can travel in a single intent extra.
	 */
	public static class IntentResult implements Serializable {
		private static final long serialVersionUID = 1L;

		public List<GetProcessRes.Detail> detail   = new ArrayList<>();
		public String           moneyAll;

		public IntentResult() {
		}

		public IntentResult(List<GetProcessRes.Detail> infos, String money) {
			detail.addAll(infos);
			moneyAll = money;
		}
	}
}
