/*
 * Menu for virtual cost sharing queries, built the same way as the income menu. Six included rows
 * are filled by initRowView with an icon and a label, and the activity becomes each row's click
 * listener. onClick maps the tapped row's id either to an AMBPALIActivity list mode or to the
 * cost-share pie, column or detail screen.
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
import com.dranorex.finwork.activity.message.AMBPALIActivity;
import com.dranorex.finwork.base.BaseActivity;

public class AmbVirPayListActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amb_vir_pay_list);
        initView();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("虚拟费用分摊查询");


        // The first three rows lead to one list screen; only the mode number passed in onClick
        // differs.
        initRowView(R.id.inc_myapply_pay_fen, R.mipmap.inc_myapply_work_64, "我发起的阿米巴费用分摊");
        initRowView(R.id.inc_approval_pay_fen, R.mipmap.ic_app_handled_process, "已被我确认的阿米巴费用分摊");


        initRowView(R.id.inc_all_pay_fen, R.mipmap.ic_app_operated_process, "查询全部的费用分摊");
        initRowView(R.id.inc_pie_vir_pay_fen, R.mipmap.ic_app_pie_chart, "阿米巴虚拟支出饼状图");
        initRowView(R.id.inc_column_vir_pay_fen, R.mipmap.ic_app_bar_chart, "阿米巴虚拟支出柱状图");
        initRowView(R.id.inc_detail_vir_pay_fen, R.mipmap.ic_app_line_chart, "阿米巴虚拟支出明细");

    }

    /**
     * The row view must contain children with ids R.id.icon and R.id.label. Searching inside the
     * row keeps those lookups from hitting another row.
     */
    private void initRowView(int inc_detail_vir_pay_fen, int resId, String name) {
        View headerview = findViewById(inc_detail_vir_pay_fen);
        ImageView incomeIconView = (ImageView) headerview.findViewById(R.id.icon);
        TextView incomeLabelView = (TextView) headerview.findViewById(R.id.label);
        incomeIconView.setImageResource(resId);
        incomeLabelView.setText(name);
        headerview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A row whose id has no case here is clickable but opens nothing.
        switch (v.getId()) {
            case R.id.inc_myapply_pay_fen:
                // Mode 1 matches the "initiated by me" row, 3 the "confirmed by me" row and 0 the
                // "query all" row.
                startActivity(AMBPALIActivity.getLaunchIntent(this, 1));
                break;
            case R.id.inc_approval_pay_fen:
                startActivity(AMBPALIActivity.getLaunchIntent(this, 3));
                break;
            case R.id.inc_all_pay_fen:
                startActivity(AMBPALIActivity.getLaunchIntent(this, 0));
                break;
            case R.id.inc_pie_vir_pay_fen:
                startActivity(AmbCostSharePieActivity.getLaunchIntent(this));
                break;
            case R.id.inc_column_vir_pay_fen:
                startActivity(AmbCostShareColumActivity.getLaunchIntent(this));
                break;
            case R.id.inc_detail_vir_pay_fen:
                startActivity(AmbCostShareDetailActivity.getLaunchIntent(this));
                break;
        }
    }

    /**
     * Takes no extras because the menu's content comes entirely from the layout and initView.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, AmbVirPayListActivity.class);
        return intent;
    }
}
