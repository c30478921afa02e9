/*
 * Shows the receivables report menu, where each row opens either a query list, a bar chart, a
 * closing list or a by-customer chart. Three rows are revealed only when the session user's
 * authtype passes a check, one of which uses hasAuthtypeNew instead of hasAuthtype. The closing
 * row's visibility is left as the layout sets it.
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
import com.dranorex.finwork.activity.message.MyApplyShouldIncomeActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.CommonUtils;

public class ShouldIncomeTableActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_should_ic_table);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("应收报表");
        initRowView(R.id.all_should_ic, R.mipmap.ic_app_operated_process, "查询全部的应收");
        initRowView(R.id.should_ic_chart, R.mipmap.ic_app_bar_chart, "应收统计报表");
        initRowView(R.id.should_ic_node, R.mipmap.income_sure_list, "应收结项");
        initRowView(R.id.sdic_pie_chart, R.mipmap.ic_app_pie_chart, "应收统计报表(按客户)");
    }


    /**
     * Each row is made visible separately from the others, so any combination of rows can be shown
     * depending on which codes the authtype holds.
     */
    private void initData() {
        String authtype = App.getInstance().mSession.userPO.authtype;
        if (CommonUtils.hasAuthtype(authtype, "533")) {
            findViewById(R.id.all_should_ic).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtype(authtype, "539")) {
            findViewById(R.id.should_ic_chart).setVisibility(View.VISIBLE);
        }
        //按客户统计的应收
        if (CommonUtils.hasAuthtypeNew(authtype, "651")) {
            findViewById(R.id.sdic_pie_chart).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds icon and label for a row and routes its taps to onClick, which tells rows apart by
     * view id.
     */
    private void initRowView(int parentId, int iconId, String label) {
        View item = findViewById(parentId);
        ImageView iconView = (ImageView) item.findViewById(R.id.icon);
        TextView labelView = (TextView) item.findViewById(R.id.label);
        iconView.setImageResource(iconId);
        labelView.setText(label);
        item.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_should_ic:
                // Mode 2 is the same "all receivables" view that ShouldIncomeSearchActivity opens
                // from its matching row.
                startActivity(MyApplyShouldIncomeActivity.getLaunchIntent(this, 2));
                break;
            case R.id.sdic_pie_chart:
                startActivity(SdIcCsChartActivity.getLaunchIntent(this));
                break;
            case R.id.should_ic_chart:
                startActivity(ShouldIncomeChartActivity.getLaunchIntent(this));
                break;
            case R.id.should_ic_node:
                startActivity(ShouldIcNodeListActivity.getLaunchIntent(this));
                break;

        }
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ShouldIncomeTableActivity.class);
    }

}
