/*
 * Shows the contract report menu: three rows that open ContractListActivity in modes 1 to 3, a
 * close-out row, a query row, and the four report rows also found in
 * ContractStatisticalReportActivity. initView sets every row's icon, label and click listener, and
 * initData then shows the permission-gated rows. The three update rows and the close-out row are
 * never touched by initData, so their visibility comes from the layout alone.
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
import com.dranorex.finwork.activity.message.ContractApprovalListActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.CommonUtils;

/**
 * 类描述：合同表格
 */
public class ContractTableActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_table);
		initView();
		initData();
	}

	private void initView() {
		BackHeaderHelper.init(this)
				.setTitle("合同报表");
		// The three update rows share one icon; only their label and the mode passed on click tell
		// them apart.
		initRowView(R.id.update_invoice, R.mipmap.contract_update, "修改开票情况");
		initRowView(R.id.update_pay, R.mipmap.contract_update, "查看打款情况");
		initRowView(R.id.update_income, R.mipmap.contract_update, "查看回款情况");

		initRowView(R.id.contract_node, R.mipmap.contract_node, "合同结项");
		initRowView(R.id.contract_table, R.mipmap.contract_small_table, "合同查询报表");

		initRowView(R.id.pay_contract_perform, R.mipmap.pay_contract_perform, "支出合同履约报表");
		initRowView(R.id.income_contract_perform, R.mipmap.income_contract_perform, "收入合同履约报表");

		initRowView(R.id.me_contract, R.mipmap.me_contract, "与我相关合同报表");
		initRowView(R.id.company_contract, R.mipmap.company_contract, "全企业总体合同报表");

	}

	private void initData() {
		String authtype = App.getInstance().mSession.userPO.authtype;
		// The query row uses hasAuthtypeNew, unlike the other checks here, which use hasAuthtype.
		if(CommonUtils.hasAuthtypeNew(authtype, "585")){//合同查询
			findViewById(R.id.contract_table).setVisibility(View.VISIBLE);
		}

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

	/**
	 * The included row must hold views with ids icon and label, and the whole row gets this click
	 * listener.
	 */
	private void initRowView(int includeId, int iconId, String label) {
		View v = findViewById(includeId);
		ImageView icon = v.findViewById(R.id.icon);
		TextView labelV = v.findViewById(R.id.label);
		icon.setImageResource(iconId);
		labelV.setText(label);
		v.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent;
		// ContractListActivity is started with 0 for the query report and 1 to 3 for the three
		// update rows, matching the numbered comments on each case.
		switch (id) {
			case R.id.update_invoice://1 修改开票情况
				intent = ContractListActivity.getLaunchIntent(this, 1);
				startActivity(intent);
				break;
			case R.id.update_pay://2 查看打款情况
				intent = ContractListActivity.getLaunchIntent(this, 2);
				startActivity(intent);
				break;
			case R.id.update_income://3 查看回款情况
				intent = ContractListActivity.getLaunchIntent(this, 3);
				startActivity(intent);
				break;
			case R.id.contract_node://合同结项
				// Close-out opens ContractApprovalListActivity with 1.
				intent = ContractApprovalListActivity.getLaunchIntent(this, 1);
				startActivity(intent);
				break;
			case R.id.contract_table://合同查询报表
				intent = ContractListActivity.getLaunchIntent(this, 0);
				startActivity(intent);
				break;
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
		Intent intent = new Intent(context,  ContractTableActivity.class);
		return intent;
	}
}
