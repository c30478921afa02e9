/*
 * Income list adapter that reuses PayBankCardListAdapter and forces type = 1 before each row is
 * built, so every row is drawn in that mode.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 收款列表adapter
 * 
 */
public class IncomeWaterListAdapter extends PayBankCardListAdapter {

	public IncomeWaterListAdapter(Context context, List<PayBankCardListActivity.CardListItem> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		type = 1;
		return super.getView(position, convertView, parent);
	}

}
