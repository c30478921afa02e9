/*
 * Shows the enterprise expense fund statistics menu. onCreate sets a taller header, then initView
 * labels each chart row and makes this activity its click handler. Visibility is applied in two
 * steps: first every row and divider is hidden, then the pie, column and detail rows are revealed
 * only when the session user's authtype passes CommonUtils.hasAuthtype for code 66. onClick maps
 * the tapped row to a chart screen, opening the income variant when type is 1 and the expense
 * variant otherwise.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计图界面
 */

public class ChartBystatisticalActivity extends BaseActivity implements View.OnClickListener {

    // 1 opens the income charts instead of the expense ones
    protected int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistical_chart);

        // The height passed to the base class is the header dimension, plus 40 dp converted to
        // pixels for this screen's density, plus the px_1 dimension; for example, a 48 px header
        // with px_1 of 1 on a density-3 screen gives 48 + 120 + 1 = 169 px.
        setHeaderHeight(
                getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int)DensityUtils.dp2px(this, 40) +
                        getResources().getDimensionPixelSize(R.dimen.px_1));
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name given to onPageStart must match the one given to onPageEnd in onPause so
        // the analytics library can pair them into one page visit.
        MobclickAgent.onPageStart("企业资金统计图界面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("企业资金统计图界面");
        MobclickAgent.onPause(this);
    }

    protected void initView() {
        BackHeaderHelper.init(this).setTitle("支出资金统计报表");

        initRowView(R.id.inc_pie_chart, R.mipmap.ic_app_pie_chart, "支出资金饼状图");
        initRowView(R.id.inc_preview_column_chart, R.mipmap.ic_app_bar_chart, "支出资金柱状图");
        initRowView(R.id.inc_statistical_table, R.mipmap.ic_app_line_chart, "支出资金明细");

        // Hiding first and revealing afterwards means a row stays shown only if the permission
        // check grants it; the line chart row and its divider are hidden here and onViewVisible
        // does not reveal them.
        onViewGone();
        onViewVisible();
    }
    private void onViewGone() {
        findViewById(R.id.inc_line_chart).setVisibility(View.GONE);
        findViewById(R.id.line_line_chart).setVisibility(View.GONE);
        findViewById(R.id.inc_pie_chart).setVisibility(View.GONE);
        findViewById(R.id.line_pie_chart).setVisibility(View.GONE);
        findViewById(R.id.inc_preview_column_chart).setVisibility(View.GONE);
        findViewById(R.id.line_preview_column_chart).setVisibility(View.GONE);
        findViewById(R.id.inc_statistical_table).setVisibility(View.GONE);
        findViewById(R.id.line_statistical_table).setVisibility(View.GONE);
    }

    protected void onViewVisible(){

        String authtype = App.getInstance().mSession.userPO.authtype;
        if(CommonUtils.hasAuthtype(authtype, "66")) {

            findViewById(R.id.inc_pie_chart).setVisibility(View.VISIBLE);
            findViewById(R.id.line_pie_chart).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_preview_column_chart).setVisibility(View.VISIBLE);
            findViewById(R.id.line_preview_column_chart).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_statistical_table).setVisibility(View.VISIBLE);
            findViewById(R.id.line_statistical_table).setVisibility(View.VISIBLE);
            }

    }

    /**
     * Looks up the row by id, fills its icon and label, and registers this activity as its click
     * listener; the row layout must contain children with ids icon and label, or the holder fields
     * are null and the setters throw.
     */
    protected ViewHolder initRowView(int viewId, int iconResId, String tip) {

        View view = findViewById(viewId);
        ViewHolder holder = new ViewHolder(view);
        holder.iconView.setImageResource(iconResId);
        holder.labelView.setText(tip);
        view.setOnClickListener(this);
        return holder;
    }

    class ViewHolder {

        ImageView iconView;
        TextView labelView;
        TextView tipView;

        public ViewHolder(View view) {
            iconView = view.findViewById(R.id.icon);
            labelView = view.findViewById(R.id.label);
            tipView = view.findViewById(R.id.tip);
        }
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart only by view id, so each id registered in initRowView needs a case
        // here.
        switch (v.getId()) {
            case R.id.inc_line_chart:
                startActivity(ChartByLineActivity.getLaunchIntent(this));
                break;
            case R.id.inc_pie_chart:
                if(type==1){
                    startActivity(ChartByIncomePieActivity.getLaunchIntent(this));
                }else {
                    startActivity(ChartByPieActivity.getLaunchIntent(this));
                }
                break;
            case R.id.inc_preview_column_chart:
                if(type==1){
                    startActivity(ChartByIncomeColumnActivity.getLaunchIntent(this));
                }else {
                    startActivity(ChartByPreColumnActivity.getLaunchIntent(this));
                }

                break;
            case R.id.inc_statistical_table:
                if(type==1) {
                    startActivity(IncomeFundStatisticsActivity.getLaunchIntent(this));
                }else {
                    startActivity(FundStatisticsActivity.getLaunchIntent(this));
                }

                break;


        }
    }

    /**
     * Builds an explicit intent with no extras; nothing in this class assigns type, so the screen
     * keeps its default of 0 and opens the expense variants.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ChartBystatisticalActivity.class);
    }


    private void initData() {

    }
}
