/*
 * Shows a read-only list of installment records passed in through the launch intent, with a header
 * giving their summed amount and count. getLaunchIntent stores the list under DATA, and onCreate
 * copies it into agingLists before calling initView and then initData. initData needs both the
 * views and the filled list. Tapping a row opens the linked income list only when that installment
 * has a nonzero actual amount.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetIncomeInfoRes;
import com.dranorex.finwork.util.FormatUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

public class StageDetailListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String DATA = "data";
	
	private           BackHeaderHelper mHelper;
	
	private ListView mLv;
	private TextView mMainContentTv;
	/**
	 * Filled once in onCreate. If the extra is missing it stays empty, and the header then shows a
	 * total of 0 across 0 periods.
	 */
	private ArrayList<GetIncomeInfoRes.AgingList> agingLists = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stage_detail_list);
		
		Serializable sns = getIntent().getSerializableExtra(DATA);
		
		if (sns != null){
			// This is a raw Collection cast, so the elements are taken to be AgingList objects, as
			// getLaunchIntent puts them.
			agingLists.addAll((Collection) sns);
		}
		
		initView();
		
		initData();
	}

	private void initView() {
		mHelper = BackHeaderHelper.init(this).setTitle("应收分期列表");
		
		mMainContentTv = findViewById(R.id.aging_info_main_title);
		
		mLv = findViewById(R.id.listview);
		mLv.setOnItemClickListener(this);
	}

	private void initData() {
		StageDetailListAdapter adapter = new StageDetailListAdapter(agingLists);
		// 1: receivable, shows "已收"
		adapter.setType(1);
		mLv.setAdapter(adapter);
		
		// The sum is built in BigDecimal, and each step's result is reassigned because BigDecimal
		// is immutable.
		BigDecimal bigDecimal = new BigDecimal("0");
		for (GetIncomeInfoRes.AgingList agingList : agingLists) {
			bigDecimal = bigDecimal.add(new BigDecimal(agingList.amount));
		}
		
		mMainContentTv.setText("应收总金额:"+FormatUtils.saveTwoDecimalPlaces(bigDecimal)+"元,当前:分"+agingLists.size()+"期");
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The click position indexes agingLists directly, because the adapter was built from a
		// copy of this list in the same order.
		GetIncomeInfoRes.AgingList agingList = agingLists.get(i);
		double actualAmount = 0;
		// An actualAmount that is null or does not parse is treated as 0, so tapping that row does
		// nothing.
		try {
			actualAmount = Double.parseDouble(agingList.actualAmount);
		} catch (Exception e) {
		}
		if (actualAmount != 0) {
			Intent intent = IncLinkIncomeListActivity.getLaunchIntent(this, agingList.id);
			startActivity(intent);
		}
	}
	
	/**
	 * The ArrayList travels as a Serializable extra, and onCreate on the receiving side copies it
	 * into agingLists.
	 */
	public static Intent getLaunchIntent(Context context, ArrayList<GetIncomeInfoRes.AgingList> infos) {
		Intent intent = new Intent(context, StageDetailListActivity.class);
		intent.putExtra(DATA, infos);
		return intent;
	}
}
