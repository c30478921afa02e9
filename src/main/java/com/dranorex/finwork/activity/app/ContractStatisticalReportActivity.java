/*
 * Shows a menu of four contract report entries and opens the matching report screen when one is
 * tapped. initView fills each row's icon and label and makes this activity its click listener;
 * initData then makes rows visible according to the user's authtype. Rows are only ever made
 * visible here, never hidden, so a row without its permission keeps the visibility the layout
 * gives it.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.CommonUtils;

/**
 * 类描述：合同统计报表
 */
public class ContractStatisticalReportActivity extends BaseActivity implements View.OnClickListener {
	private BackHeaderHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_statistical_report);
		initView();
		initData();
	}

	private void initView() {
		mHelper = BackHeaderHelper.init(this)
				.setTitle("合同统计报表");
		initRowView(R.id.pay_contract_perform, R.mipmap.pay_contract_perform, "支出合同履约报表");	//合同支出
		initRowView(R.id.income_contract_perform, R.mipmap.income_contract_perform, "收入合同履约报表");	//合同收入
		initRowView(R.id.me_contract, R.mipmap.me_contract, "与我相关合同报表");	//与我相关合同
		initRowView(R.id.company_contract, R.mipmap.company_contract, "全企业总体合同报表");	//全企业总体合同
	}

	/**
	 * includeId names an included row layout that must contain views with ids icon and label; the
	 * row itself receives the click.
	 */
	private void initRowView(int includeId, int iconId, String label) {
		View v = findViewById(includeId);
		((ImageView) v.findViewById(R.id.icon)).setImageResource(iconId);
		((TextView) v.findViewById(R.id.label)).setText(label);
		v.setOnClickListener(this);
	}

	private void initData() {
		// Reads authtype from the session's user; codes 590, 588 and 589 each unlock their rows,
		// with 590 covering both performance reports.
		String authtype = App.getInstance().mSession.userPO.authtype;
		if(CommonUtils.hasAuthtype(authtype, "590")){//合同收支权限
			findViewById(R.id.pay_contract_perform).setVisibility(View.VISIBLE);
			findViewById(R.id.income_contract_perform).setVisibility(View.VISIBLE);
		}
		if(CommonUtils.hasAuthtype(authtype, "588")){//合同自组织择业模块权限
			findViewById(R.id.me_contract).setVisibility(View.VISIBLE);
		}
		if(CommonUtils.hasAuthtype(authtype, "589")){//合同企业总体模块权限
			findViewById(R.id.company_contract).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The pay and income rows share ContractPerformActivity with 1 and 2, and the two scope
		// rows share ContractReportActivity with 0 and 1.
		switch (v.getId()) {
			case R.id.pay_contract_perform://合同收支--合同支出
				intent = ContractPerformActivity.getLaunchIntent(this, 1);
				startActivity(intent);
				break;
			case R.id.income_contract_perform://合同收入
				intent = ContractPerformActivity.getLaunchIntent(this, 2);
				startActivity(intent);
				break;
			case R.id.me_contract://与我相关合同
				intent = ContractReportActivity.getLaunchIntent(this, 0);
				startActivity(intent);
				break;
			case R.id.company_contract://全企业总体报表
				intent = ContractReportActivity.getLaunchIntent(this, 1);
				startActivity(intent);
				break;
		}

	}

	public static Intent getLaunchIntent(Context context){
		Intent intent = new Intent(context,  ContractStatisticalReportActivity.class);
		return intent;
	}

}
