/*
 * Shows the payables report menu with four rows and starts the matching screen when a row is
 * tapped. Each row is an included layout whose icon and label are set in initView. Once the rows
 * are bound, initData makes three of them visible according to permission codes in the session
 * user's authtype, and the settlement row gets no check here. Clicks are sent on by the row's view
 * id, the same id used to bind it.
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

public class ShouldPayTableActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_should_pay_table);
        this.initView();
        this.initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("应付报表");
        initRowView(R.id.all_should_pay, R.mipmap.ic_app_operated_process,"查询全部的应付");
        initRowView(R.id.should_pay_chart, R.mipmap.ic_app_bar_chart, "应付统计报表");
        initRowView(R.id.should_pay_node, R.mipmap.income_sure_list, "应付结项");
        initRowView(R.id.sdco_pie_chart, R.mipmap.ic_app_pie_chart, "应付统计报表(按供应商)");
    }

    private void initData() {
        String authtype = App.getInstance().mSession.userPO.authtype;
        // Rows are only set to visible, never hidden. The pie-chart row is checked with
        // hasAuthtypeNew, while the other two use hasAuthtype.
        if (CommonUtils.hasAuthtype(authtype, "521")) {
            findViewById(R.id.all_should_pay).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtype(authtype, "800")) {
            findViewById(R.id.should_pay_chart).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtypeNew(authtype, "652")) {
            findViewById(R.id.sdco_pie_chart).setVisibility(View.VISIBLE);
        }
    }

    /**
     * No holder is kept: the row's child views are looked up, filled once and dropped.
     */
    private void initRowView(int id, int iconRes, String text) {
        View root = this.findViewById(id);
        ImageView iconView = (ImageView) root.findViewById(R.id.icon);
        TextView labelView = (TextView) root.findViewById(R.id.label);
        iconView.setImageResource(iconRes);
        labelView.setText(text);
        root.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Mode 2 opens the full payables list, the same mode the search screen's all-payables
            // row passes.
            case R.id.all_should_pay:
                startActivity(MyApplyShouldPayListActivity.getLaunchIntent(this, 2));
                break;
            case R.id.should_pay_chart:
                startActivity(ShouldPayChartActivity.getLaunchIntent(this));
                break;
            case R.id.should_pay_node:
                startActivity(com.dranorex.finwork.activity.app.ShouldPayNodeListActivity.getLaunchIntent(this));
                break;
            case R.id.sdco_pie_chart:
                startActivity(SdCtCsChartActivity.getLaunchIntent(this));
                break;
        }
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ShouldPayTableActivity.class);
    }
}
