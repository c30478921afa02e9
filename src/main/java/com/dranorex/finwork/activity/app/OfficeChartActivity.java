/*
 * Menu screen for the affairs statistics report: it shows three rows, each with an icon and a
 * label, and opens the pie chart, bar chart or detail list screen when its row is tapped. initView
 * binds each row through initRowView, which makes the activity the click listener of that row.
 * onClick picks the target screen by the id of the row tapped and passes false to each launcher.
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

public class OfficeChartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Looks up a row's icon, label and tip views by fixed child ids, so each row layout must
     * contain all three.
     */
    class ViewHolder {
        ImageView iconView;
        TextView labelView;
        TextView tipView;

        public ViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.icon);
            labelView = (TextView) view.findViewById(R.id.label);
            tipView = (TextView) view.findViewById(R.id.tip);
        }
    }

    private BackHeaderHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_chart);
        initView();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("事务统计报表");

        initRowView(R.id.inc_pie_chart, R.mipmap.ic_app_pie_chart, "事务统计饼状图");
        initRowView(R.id.inc_preview_column_chart, R.mipmap.ic_app_bar_chart, "事务统计柱状图");
        initRowView(R.id.inc_statistical_table, R.mipmap.ic_app_line_chart, "事务统计明细");
    }

    /**
     * The whole row is clickable, and its parent id is what onClick switches on.
     */
    private ViewHolder initRowView(int parentViewId, int iconId, String label) {
        View view = findViewById(parentViewId);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.iconView.setImageResource(iconId);
        viewHolder.labelView.setText(label);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inc_pie_chart:
                startActivity(OfficeChartPieActivity.getLaunchIntent(this, false));
                break;
            case R.id.inc_preview_column_chart:
                startActivity(OfficeChartBarActivity.getLaunchIntent(this, false));
                break;
            case R.id.inc_statistical_table:
                startActivity(OfficeListActivity.getLaunchIntent(this, false));
                break;
        }
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, OfficeChartActivity.class);
    }

}
