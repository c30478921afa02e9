/*
 * Shows the report menu with four rows, each with an icon and a label, all clicking through this
 * activity's onClick to open a report screen. Rows are made visible here by authtype: "142" shows
 * the all-transactions row and "570" shows the three chart and detail rows.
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
 * <p><b>任务: 事务报表首页.</b></p>
 * <p><b>项目: Finwork</b></p>
 */
public class WorkTableActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_table);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("事务报表");
        // Each row id refers to an included layout that has icon and label children.
        initRowView(R.id.all_work, R.mipmap.ic_app_operated_process, "查询所有事务");
        initRowView(R.id.work_pie, R.mipmap.ic_app_pie_chart, "事务资金饼状图");
        initRowView(R.id.work_colum, R.mipmap.ic_app_bar_chart, "事务资金柱状图");
        initRowView(R.id.work_detai, R.mipmap.ic_app_line_chart, "事务资金明细");
    }

    private void initData() {
        String authtype = App.getInstance().mSession.userPO.authtype;
        // Visibility is only switched on here, never off.
        if (CommonUtils.hasAuthtype(authtype, "142")) findViewById(R.id.all_work).setVisibility(View.VISIBLE);
        if (CommonUtils.hasAuthtype(authtype, "570")) {
            findViewById(R.id.work_pie).setVisibility(View.VISIBLE);
            findViewById(R.id.work_colum).setVisibility(View.VISIBLE);
            findViewById(R.id.work_detai).setVisibility(View.VISIBLE);
        }
    }

    private void initRowView(int viewId, int imgId, String label) {
        View view = findViewById(viewId);
        ImageView iv = (ImageView) view.findViewById(R.id.icon);
        TextView tv = (TextView) view.findViewById(R.id.label);
        iv.setImageResource(imgId);
        tv.setText(label);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked row's id, which initRowView registered for all four rows.
        switch (v.getId()) {
            case R.id.all_work://查询所有事务
                startActivity(WorkListByOperatedActivity.getLaunchIntent(this));
                break;
            case R.id.work_pie:
                startActivity(OfficeChartPieActivity.getLaunchIntent(this, false));
                break;
            case R.id.work_colum:
                startActivity(OfficeChartBarActivity.getLaunchIntent(this, false));
                break;
            case R.id.work_detai:
                startActivity(OfficeListActivity.getLaunchIntent(this, false));
                break;
            default:
                break;
        }
    }

    public static Intent getLaunchIntent(Context ctx) {
        return new Intent(ctx, WorkTableActivity.class);
    }
}
