/*
 * Menu for internal transaction queries with six included rows, each given an icon and label by
 * initRowView and wired to this activity's onClick. Tapping a row opens an AMBInTraLIActivity list
 * in one of three modes, or one of the internal transaction pie, column or detail screens. The
 * switch in onClick is the only mapping from row id to destination.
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
import com.dranorex.finwork.activity.message.AMBInTraLIActivity;
import com.dranorex.finwork.base.BaseActivity;

public class AmbVirTranListActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amb_vir_tran_list);
        initView();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("内部交易查询");


        // The first three rows share the AMBInTraLIActivity list screen and are told apart by the
        // mode number in onClick.
        initRowView(R.id.inc_myapply_in_tra, R.mipmap.inc_myapply_work_64, "我发起的阿米巴内部交易");
        initRowView(R.id.inc_approval_in_tra, R.mipmap.ic_app_handled_process, "已被我确认的阿米巴内部交易");


        initRowView(R.id.inc_all_in_tra, R.mipmap.ic_app_operated_process, "查询全部的阿米巴内部交易");
        initRowView(R.id.inc_pie_in_tra, R.mipmap.ic_app_pie_chart, "阿米巴内部交易饼状图");
        initRowView(R.id.inc_colum_in_tra, R.mipmap.ic_app_bar_chart, "阿米巴内部交易柱状图");
        initRowView(R.id.inc_detail_in_tra, R.mipmap.ic_app_line_chart, "阿米巴内部交易明细");

    }

    /**
     * Each row id must name a view holding R.id.icon and R.id.label children. The lookup is scoped
     * to that row so the six rows can share those ids.
     */
    private void initRowView(int inc_detail_in_tra, int resId, String name) {
        View headerview = findViewById(inc_detail_in_tra);
        ImageView incomeIconView = (ImageView) headerview.findViewById(R.id.icon);
        TextView incomeLabelView = (TextView) headerview.findViewById(R.id.label);
        incomeIconView.setImageResource(resId);
        incomeLabelView.setText(name);
        headerview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Adding a row needs both an initRowView call and a case here, or the tap is ignored.
        switch (v.getId()) {
            case R.id.inc_myapply_in_tra:
                // Mode 1 is the "initiated by me" row, 3 the "confirmed by me" row and 0 the
                // "query all" row.
                startActivity(AMBInTraLIActivity.getLaunchIntent(this, 1));
                break;
            case R.id.inc_approval_in_tra:
                startActivity(AMBInTraLIActivity.getLaunchIntent(this, 3));
                break;
            case R.id.inc_all_in_tra:
                startActivity(AMBInTraLIActivity.getLaunchIntent(this, 0));
                break;
            case R.id.inc_pie_in_tra:
                startActivity(AmbInnerChartPieActivity.getLaunchIntent(this));
                break;
            case R.id.inc_colum_in_tra:
                startActivity(AmbInnerChartColumActivity.getLaunchIntent(this));
                break;
            case R.id.inc_detail_in_tra:
                startActivity(AmbInnerDetailActivity.getLaunchIntent(this));
                break;
        }
    }

    /**
     * Plain launch Intent with no extras.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, AmbVirTranListActivity.class);
        return intent;
    }


}
