/*
 * Menu for virtual income allocation queries with six rows, each an included layout with an icon
 * and a label. initView fills every row through initRowView and registers the activity as its
 * click listener. onClick then maps the tapped row's id to the screen to open: three
 * AMBICLIActivity list modes, or the pie, column or detail screen.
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
import com.dranorex.finwork.activity.message.AMBICLIActivity;
import com.dranorex.finwork.base.BaseActivity;

public class AmbVirIcListActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amb_vir_ic_list);
        initView();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("虚拟收入分配查询");


        // The first three rows open the same list screen and differ only in the mode number chosen
        // in onClick.
        initRowView(R.id.inc_myapply_vir_ic, R.mipmap.inc_myapply_work_64, "我发起的阿米巴收入分配");
        initRowView(R.id.inc_approval_vir_ic, R.mipmap.ic_app_handled_process, "已被我确认的阿米巴收入分配");

        initRowView(R.id.inc_all_vir_ic, R.mipmap.ic_app_operated_process, "查询全部的阿米巴收入分配");
        initRowView(R.id.inc_vir_ic_share_pie, R.mipmap.ic_app_pie_chart, "阿米巴虚拟收入饼状图");
        initRowView(R.id.inc_vir_ic_share_clumn, R.mipmap.ic_app_bar_chart, "阿米巴虚拟收入柱状图");
        initRowView(R.id.inc_vir_ic_share_detail, R.mipmap.ic_app_line_chart, "阿米巴虚拟收入明细");

    }

    /**
     * The id must point to a row view that contains R.id.icon and R.id.label children. Looking
     * them up inside that row lets every row reuse the same child ids.
     */
    private void initRowView(int inc_vir_ic_share_detail, int resId, String name) {
        View incomeShareView = findViewById(inc_vir_ic_share_detail);
        ImageView incomeIconView = (ImageView) incomeShareView.findViewById(R.id.icon);
        TextView incomeLabelView = (TextView) incomeShareView.findViewById(R.id.label);
        incomeIconView.setImageResource(resId);
        incomeLabelView.setText(name);
        incomeShareView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids missing from this switch do nothing, so a new row needs both an initRowView call and
        // a case here.
        switch (v.getId()) {
            case R.id.inc_myapply_vir_ic:
                // Mode 1 is the "initiated by me" row, 3 the "confirmed by me" row and 0 the
                // "query all" row.
                startActivity(AMBICLIActivity.getLaunchIntent(this, 1));
                break;
            case R.id.inc_approval_vir_ic:
                startActivity(AMBICLIActivity.getLaunchIntent(this, 3));
                break;
            case R.id.inc_all_vir_ic:
                startActivity(AMBICLIActivity.getLaunchIntent(this, 0));
                break;
            case R.id.inc_vir_ic_share_pie:
                startActivity(AmbIncomeSharePieActivity.getLaunchIntent(this));
                break;
            case R.id.inc_vir_ic_share_clumn:
                startActivity(AmbIncomeShareClumnActivity.getLaunchIntent(this));
                break;
            case R.id.inc_vir_ic_share_detail:
                startActivity(AmbIncomeShareDetailActivity.getLaunchIntent(this));
                break;
        }
    }

    /**
     * No extras are needed; the screen builds everything from its layout.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, AmbVirIcListActivity.class);
        return intent;
    }

}
