/*
 * Shows a menu of two customer chart entries, receivables and payables. Each row is shown only
 * when the user's auth codes include "651" or "652" respectively. A click opens the matching pie
 * chart activity.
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
 * 往来客户统计报表
 */
public class CustomerChartActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_chart);
        initView();

        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("往来客户统计报表");

        initRowView(R.id.sdic_pie_chart, R.mipmap.ic_app_pie_chart, "往来客户应收统计报表");
        initRowView(R.id.sdco_pie_chart, R.mipmap.ic_app_pie_chart, "往来客户应付统计报表");
    }

    private void initData() {
        String authtype = App.getInstance().mSession.userPO.authtype;
        // Uses hasAuthtypeNew, not the hasAuthtype used by the other report menus. The two checks
        // are independent, so either row can show alone.
        if(CommonUtils.hasAuthtypeNew(authtype, "651")) {
            findViewById(R.id.sdic_pie_chart).setVisibility(View.VISIBLE);
        }
        if(CommonUtils.hasAuthtypeNew(authtype, "652")) {
            findViewById(R.id.sdco_pie_chart).setVisibility(View.VISIBLE);
        }
    }

    /**
     * viewId must contain an ImageView R.id.icon and a TextView R.id.label.
     */
    private void initRowView(int viewId, int resId, String content) {
        View view = findViewById(viewId);

        ImageView iconIv = (ImageView) view.findViewById(R.id.icon);

        iconIv.setImageResource(resId);
        TextView contentTv = (TextView) view.findViewById(R.id.label);
        view.setOnClickListener(this);
        contentTv.setText(content);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the row's id; other ids do nothing.
        if(v.getId() == R.id.sdic_pie_chart) {
            startActivity(SdIcCsChartActivity.getLaunchIntent(this));
        } else if(v.getId() == R.id.sdco_pie_chart) {
            startActivity(SdCtCsChartActivity.getLaunchIntent(this));
        }
    }

    public static Intent getLaunchIntent(Context from) {
        Intent intent = new Intent(from, CustomerChartActivity.class);

        return intent;
    }
}
