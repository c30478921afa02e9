/*
 * Presents a menu of two rows, one for the full advance-receipt list and one for the advance
 * statistics chart. Each row is shown only if the session's authtype includes its code, "649" or
 * "653". initView fills each included row's icon and label and sets this activity as its click
 * listener. initData then makes the permitted rows visible, and onClick starts the matching
 * screen.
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

public class AdvanceTableActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_table);

        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("预收报表");

        initRowView(R.id.all_advance, R.mipmap.ic_app_operated_process, "查询全部的预收");
        initRowView(R.id.advance_chart, R.mipmap.ic_app_bar_chart, "预收统计报表");
    }

    private void initData() {
        String authtype = App.getInstance().mSession.userPO.authtype;
        // This method only makes rows visible and never hides one.
        if(CommonUtils.hasAuthtype(authtype, "649")) {
            findViewById(R.id.all_advance).setVisibility(View.VISIBLE);
        }
        if(CommonUtils.hasAuthtype(authtype, "653")) {
            findViewById(R.id.advance_chart).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects the included view to contain children with the ids icon and label.
     */
    private void initRowView(int includeId, int iconId, String label) {
        View view = findViewById(includeId);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView title = (TextView) view.findViewById(R.id.label);

        icon.setImageResource(iconId);
        title.setText(label);

        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_advance:
                // Passes 1, the same value AdvanceAllListVH uses as its request type and when
                // building its filter popup.
                startActivity(AdCoAppListActivity.getLaunchIntent(this, 1));
                break;
            case R.id.advance_chart:
                startActivity(AdCoChartActivity.getLaunchIntent(this));
                break;
        }
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AdvanceTableActivity.class);
    }
}
