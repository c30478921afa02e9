/*
 * Shows a menu of expense report entries. Each row gets an icon, a label and this activity as its
 * click listener. The user's auth codes decide which rows are switched to visible, and a click
 * opens the activity that matches the row's view id.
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
 * 支出报表
 */

public class CostTableActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_table);
        initView();

        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("支出报表");

        // Each row is an included layout holding an R.id.icon image and an R.id.label text, which
        // initRowView fills.
        initRowView(R.id.all_cost, R.mipmap.ic_app_operated_process, "查询全部的支出");
        initRowView(R.id.auto_approval_cost, R.mipmap.ic_app_autohandled_process, "自动审批的支出");

        initRowView(R.id.huikuan, R.mipmap.inc_myapply_work_64, "需要我确认的汇款操作列表");


        initRowView(R.id.cost_pie, R.mipmap.ic_app_pie_chart, "支出资金饼状图");
        initRowView(R.id.cost_colum, R.mipmap.ic_app_bar_chart, "支出资金柱状图");
        initRowView(R.id.cost_detai, R.mipmap.ic_app_line_chart, "支出资金明细");
    }

    private void initData() {
        String authtype = App.getInstance().mSession.userPO.authtype;
        // Each check is independent, so any mix of rows can show. "02" shows the auto-approval
        // row, "04" the all-expenses row, "66" the three chart rows, and "378" the remittance row.
        // initData only sets VISIBLE; it never hides a row.
        if(CommonUtils.hasAuthtype(authtype, "02")) {
            findViewById(R.id.auto_approval_cost).setVisibility(View.VISIBLE);
        }
        if(CommonUtils.hasAuthtype(authtype, "04")) {
            findViewById(R.id.all_cost).setVisibility(View.VISIBLE);
        }
        if(CommonUtils.hasAuthtype(authtype, "66")) {
            findViewById(R.id.cost_pie).setVisibility(View.VISIBLE);
            findViewById(R.id.cost_colum).setVisibility(View.VISIBLE);
            findViewById(R.id.cost_detai).setVisibility(View.VISIBLE);
        }

        if(CommonUtils.hasAuthtype(authtype, "378")) {
            findViewById(R.id.huikuan).setVisibility(View.VISIBLE);
        }
    }

    /**
     * viewId must point to a view containing an ImageView R.id.icon and a TextView R.id.label, or
     * the casts fail.
     */
    private void initRowView(int viewId, int resId, String content) {
        View view = findViewById(viewId);

        ImageView iconIv = (ImageView) view.findViewById(R.id.icon);
        TextView contentTv = (TextView) view.findViewById(R.id.label);

        iconIv.setImageResource(resId);
        contentTv.setText(content);

        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the clicked row's id; an id not listed here is ignored.
        if(v.getId() == R.id.auto_approval_cost) {
            startActivity(ProcessListByAutohandledActivity.getLaunchIntent(this));
        } else if(v.getId() == R.id.all_cost) {
            startActivity(ProcessListByOperatedActivity.getLaunchIntent(this));
        } else if(v.getId() == R.id.cost_pie) {
            startActivity(ChartByPieActivity.getLaunchIntent(this));
        } else if(v.getId() == R.id.cost_colum) {
            startActivity(ChartByPreColumnActivity.getLaunchIntent(this));
        } else if(v.getId() == R.id.cost_detai) {
            startActivity(FundStatisticsActivity.getLaunchIntent(this));
        } else if(v.getId() == R.id.huikuan) {
            startActivity(NeApReActivity.getLaunchIntent(this));
        }
    }

    /**
     * The intent carries no extras.
     */
    public static Intent getLaunchIntent(Context from) {
        Intent intent = new Intent(from, CostTableActivity.class);

        return intent;
    }
}
