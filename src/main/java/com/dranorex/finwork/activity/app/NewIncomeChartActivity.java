/*
 * A menu of three statistics rows for income funds: pie chart, bar chart and detail list. Each row
 * gets an icon and a label, and tapping a row opens the matching activity.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;

public class NewIncomeChartActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_income_chart);
        initView();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("收入资金统计报表");
        initRowView(R.id.pie_chart, R.mipmap.ic_app_pie_chart, "收入资金饼状图");
        initRowView(R.id.column_chart, R.mipmap.ic_app_bar_chart, "收入资金柱状图");
        initRowView(R.id.detail_table, R.mipmap.ic_app_line_chart, "收入资金明细");
    }

    /**
     * Fills the icon and label inside the row with the given id, and routes clicks on the whole
     * row to onClick.
     */
    private void initRowView(int viewId, int iconId, String label) {
        View view = findViewById(viewId);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(iconId);
        TextView labelTv = (TextView) view.findViewById(R.id.label);
        view.setOnClickListener(this);
        labelTv.setText(label);
    }

    @Override
    public void onClick(View v) {
        // The view id of the tapped row decides which screen opens, and other ids are ignored.
        int id = v.getId();
        if (id == R.id.pie_chart) {
            startActivity(NewIncomePieActivity.getLaunchIntent(this));

        } else if (id == R.id.column_chart) {
            startActivity(NewIncomeClumnActivity.getLaunchIntent(this));

        } else if (id == R.id.detail_table) {
            startActivity(NewIncomeDetailListActivity.getLaunchIntent(this));

        }
    }

    /**
     * Needs no extras, since this screen reads nothing from its intent.
     */
    public static Intent getLaunchIntent (Context activity){
        return new Intent(activity,NewIncomeChartActivity.class);
    }
}
