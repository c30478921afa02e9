/*
 * Menu of two customer report rows, each opening a pie chart screen, one for receivables and one
 * for payables. Rows are filled in initView, and initData makes each visible only when the
 * logged-in user's authtype holds the matching permission code.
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
 *  往来客户报表
 */
public class OftenCustomerTableActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_often_customer);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("往来客户报表");
        initRowView(R.id.sdic_pie_chart,R.mipmap.ic_app_pie_chart,"往来客户应收统计报表");
        initRowView(R.id.sdco_pie_chart,R.mipmap.ic_app_pie_chart,"往来客户应付统计报表");

    }

    private void initData() {
        String authtype = App.getInstance().mSession.userPO.authtype;
        // Code 651 unlocks the receivable row and 652 the payable row; without its code, a row
        // keeps the visibility set in its layout.
        if(CommonUtils.hasAuthtypeNew(authtype,"651")) {
            findViewById(R.id.sdic_pie_chart).setVisibility(View.VISIBLE);
        }
        if(CommonUtils.hasAuthtypeNew(authtype,"652")) {
            findViewById(R.id.sdco_pie_chart).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fills an included row's icon and label and routes its clicks to onClick, which tells the
     * rows apart by include id.
     */
    private void initRowView(int includeId,int iconId,String label) {
        View view = findViewById(includeId);
        ImageView view1 = view.findViewById(R.id.icon);
        TextView view2 = view.findViewById(R.id.label);
        view1.setImageResource(iconId);
        view2.setText(label);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.sdic_pie_chart) {
            startActivity(SdIcCsChartActivity.getLaunchIntent(this));
        }else if(v.getId() == R.id.sdco_pie_chart) {
            startActivity(SdCtCsChartActivity.getLaunchIntent(this));
        }
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, OftenCustomerTableActivity.class);
    }
}
