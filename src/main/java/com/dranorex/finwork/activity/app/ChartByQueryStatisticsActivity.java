/*
 * Entry screen for query statistics with three rows that open the line, pie and column chart
 * screens. onCreate passes the base activity a header height and builds the rows. Each row's icon
 * and label are set, the activity becomes the row's click listener, and onClick dispatches on the
 * clicked row's id.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;

/**
 * 查询统计入口
 */
public class ChartByQueryStatisticsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_query_statistics);
        // The header height passed to setHeaderHeight is the sum of the header bar dimension, 40dp
        // converted to pixels and the px_1 dimension.
        int height = getResources().getDimensionPixelSize(R.dimen.activity_header_height);
        int height2 = (int) DensityUtils.dp2px(this ,40);
        int height3 = getResources().getDimensionPixelSize(R.dimen.px_1);
        setHeaderHeight(height + height2 + height3);
        initView();
    }

    private void initView(){
        BackHeaderHelper headerHelper = BackHeaderHelper.init(this);
        headerHelper.setTitle("查询统计");
        initRowView(R.id.inc_line_chart ,R.mipmap.ic_app_operated_process ,"折线图");
        initRowView(R.id.inc_pie_chart ,R.mipmap.ic_app_operated_process ,"饼状图");
        initRowView(R.id.inc_preview_column_chart ,R.mipmap.ic_app_operated_process ,"柱状图");
    }

    /**
     * Binds an included row layout by id; the activity is registered as its click listener, so
     * onClick sees the include's id.
     */
    private ViewHolder initRowView(int incId, int iconId, String name){
        View view = findViewById(incId);
        ViewHolder holder = new ViewHolder(view);
        holder.iconView.setImageResource(iconId);
        holder.labelView.setText(name);
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // Each include id maps to one chart screen; other ids do nothing.
        switch (v.getId()){
            case R.id.inc_line_chart:
                startActivity(ChartByLineActivity.getLaunchIntent(this));
                break;
            case R.id.inc_pie_chart:
                startActivity(ChartByPieActivity.getLaunchIntent(this));
                break;
            case R.id.inc_preview_column_chart:
                startActivity(ChartByPreColumnActivity.getLaunchIntent(this));
                break;
        }
    }

    /**
     * Holds the icon, label and tip views found inside one included row layout.
     */
    class ViewHolder{

        ImageView iconView;
        TextView labelView;
        TextView tipView;

        public ViewHolder(View view){

            iconView = (ImageView) view.findViewById(R.id.icon);
            labelView = (TextView) view.findViewById(R.id.label);
            tipView = (TextView) view.findViewById(R.id.tip);
        }
    }

    public static Intent getLaunchIntent(Context context){
        return new Intent(context, ChartByQueryStatisticsActivity.class);
    }

}
