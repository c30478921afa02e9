/*
 * Offers a fixed, locally built list of five payment methods for the user to pick from, with no
 * server query. Each row carries an IntentResult whose amountType is the row's index as a string,
 * from "0" for the first entry to "4" for the last. A tap returns that result under "result_data"
 * with RESULT_OK and closes the screen. The search box filters rows by substring, and
 * pull-to-refresh and load-more are switched off.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;

import com.dranorex.finwork.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class PayFundMethodListActivity extends BaseSelectListActivity {

	/**
	 * Holds the filtered subset shown while searching; sortList keeps the full list.
	 */
	private ArrayList<BaseSelectListAdapter.ViewBean> mTemps = new ArrayList<>();

	@Override
	protected void subInitView() {
		super.subInitView();

		mHeaderHelper.setTitle("付款方式");

		mHeaderHelper.setRightButtonGone();

		View searchView = findViewById(R.id.searchDialog);
		searchView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void subInitData() {
		super.subInitData();

		doQueryList();

		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setShowFooterOnLastPage(false);
		mListView.setCanLoadMore(false);
	}

	@Override
	protected void doQueryList() {
		// The array order fixes the codes: the index i becomes amountType, so reordering or
		// inserting names changes the code sent back for each method.
		String[] paymentCategoryName = {"现金支付", "银行转账", "支付宝转账", "微信转账", "汇票"};
		int i = 0;
		for (String name : paymentCategoryName) {
			BaseSelectListAdapter.ViewBean bean = new BaseSelectListAdapter.ViewBean();
			SelectPayAmountTypeListActivity.IntentResult result = new SelectPayAmountTypeListActivity.IntentResult();
			bean.name = name;
			result.amountDesc = name;
			result.amountType = i + "";
			bean.value = result;
			sortList.add(bean);
			i++;
		}
		doShowList(sortList);
	}

	public static Intent getLaunchIntent(Context context) {
		Intent intent = new Intent(context, PayFundMethodListActivity.class);
		return intent;
	}

	@Override
	protected void onItemClick(int position, long id) {
		// position refers to the rows currently shown, which may be a filtered subset, and value
		// holds the IntentResult built in doQueryList.
		SelectPayAmountTypeListActivity.IntentResult result = (SelectPayAmountTypeListActivity.IntentResult) mAdapter
				.getItem(position).value;
		finishForResult(result);
	}

	@Override
	public void onRefresh() {
		// Do nothing
	}

	private void finishForResult(SelectPayAmountTypeListActivity.IntentResult result) {
		Intent intent = new Intent();
		intent.putExtra("result_data", result);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Rebuilt from scratch on every edit. An empty query matches every name, because
		// contains("") is true, so clearing the search restores the full list.
		mTemps.clear();
		for (BaseSelectListAdapter.ViewBean vb : sortList) {
			if (vb.name.contains(s.toString())) {
				mTemps.add(vb);
			}
		}
		doShowList(mTemps);
	}
}
