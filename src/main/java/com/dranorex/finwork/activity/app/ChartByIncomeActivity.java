/*
 * Builds the menu screen for income fund statistics, reusing the inherited row setup and click
 * handling. Four rows are configured in initView. onViewVisible then reveals them according to
 * authorization codes in the session user's authtype. Clicks set type to 1 before delegating, and
 * the contract collection row is handled here.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.util.CommonUtils;

public class ChartByIncomeActivity extends ChartBystatisticalActivity {
    @Override
    protected void initView() {
        super.initView();
        BackHeaderHelper.init(this).setTitle("收入资金统计报表");
        // Each row pairs a layout id with an icon and label; whether it appears is decided
        // separately in onViewVisible.
        initRowView(R.id.inc_pie_chart, R.mipmap.ic_app_pie_chart, "收入资金饼状图");
        initRowView(R.id.inc_preview_column_chart, R.mipmap.ic_app_bar_chart, "收入资金柱状图");
        initRowView(R.id.inc_statistical_table, R.mipmap.ic_app_line_chart, "收入资金明细");
        initRowView(R.id.inc_project_line_chart, R.mipmap.contract_fund, "合同回款统计");
    }

    @Override
    protected void onViewVisible() {
        String authtype = App.getInstance().mSession.userPO.authtype;
        // The two code checks are independent, so a user may see the chart rows, the contract row,
        // both or neither; this method only makes rows visible and never hides them again.
        if (CommonUtils.hasAuthtype(authtype, "502")) {
            findViewById(R.id.inc_pie_chart).setVisibility(View.VISIBLE);
            findViewById(R.id.line_pie_chart).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_preview_column_chart).setVisibility(View.VISIBLE);
            findViewById(R.id.line_preview_column_chart).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_statistical_table).setVisibility(View.VISIBLE);
            findViewById(R.id.line_statistical_table).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtype(authtype, "511")) {// 合同回款统计
            findViewById(R.id.inc_project_line_chart).setVisibility(View.VISIBLE);
            findViewById(R.id.line_project_line_chart).setVisibility(View.VISIBLE);
        }

    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ChartByIncomeActivity.class);
    }

    @Override
    public void onClick(View v) {
        // Assigned before super.onClick so the value is already in place while the inherited
        // handler runs.
        type = 1;
        super.onClick(v);
        int id = v.getId();
        // Only the contract row is handled here; every other id is left to the superclass handler.
        if (id == R.id.inc_project_line_chart) {// 合同状态统计
            startActivity(ContractStateStatisticsActivity.getLaunchIntent(this));
        }
    }
}
