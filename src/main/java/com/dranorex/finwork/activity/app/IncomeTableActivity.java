/*
 * Shows a menu of income report entries. initView fills each row's icon and label and routes its
 * clicks here, and initData makes rows visible according to the user's permission codes. onClick
 * opens the screen matching the row's id.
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
import com.dranorex.finwork.activity.message.MyNewIncomeActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.CommonUtils;

public class IncomeTableActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_table);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("收入报表");
        initRowView(R.id.all_ic, R.mipmap.ic_app_operated_process, "查询全部的收入");

        initRowView(R.id.ic_pie, R.mipmap.ic_app_pie_chart, "收入资金饼状图");
        initRowView(R.id.ic_colum, R.mipmap.ic_app_bar_chart, "收入资金柱状图");
        initRowView(R.id.ic_detai, R.mipmap.ic_app_line_chart, "收入资金明细");

    }

    private void initData() {
        String authtype = App.getInstance().mSession.userPO.authtype;
        // The all-income row is checked with hasAuthtype for "542", while the chart rows use
        // hasAuthtypeNew for "553"; rows are only ever made visible here, never hidden.
        if(CommonUtils.hasAuthtype(authtype, "542")) {
            findViewById(R.id.all_ic).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtypeNew(authtype, "553")){
            findViewById(R.id.ic_pie).setVisibility(View.VISIBLE);
            findViewById(R.id.ic_colum).setVisibility(View.VISIBLE);
            findViewById(R.id.ic_detai).setVisibility(View.VISIBLE);
        }
    }

    /**
     * includeId must point to an included row layout that contains the icon and label views.
     */
    private void initRowView(int includeId, int iconRes, String labelText) {
        View v = findViewById(includeId);
        ImageView icon = v.findViewById(R.id.icon);
        TextView label = v.findViewById(R.id.label);

        icon.setImageResource(iconRes);
        label.setText(labelText);

        v.setOnClickListener(this);
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, IncomeTableActivity.class);
    }

    @Override
    public void onClick(View v) {
        //收入查询报表页面明细列表跳转
        if (v.getId() == R.id.all_ic) {
            // The argument 1 tells the opened screen which entry it was launched from.
            startActivity(MyNewIncomeActivity.getLaunchIntent(this,1));
        } else if (v.getId() == R.id.ic_pie) {//收入资金饼状图
            startActivity(NewIncomePieActivity.getLaunchIntent(this));
        } else if (v.getId() == R.id.ic_colum) {//收入资金柱状图
            startActivity(NewIncomeClumnActivity.getLaunchIntent(this));
        } else if (v.getId() == R.id.ic_detai) {//收入资金明细
            startActivity(NewIncomeDetailListActivity.getLaunchIntent(this));
        }
    }
}
