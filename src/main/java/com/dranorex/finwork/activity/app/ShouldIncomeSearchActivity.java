/*
 * Shows a menu of receivable query pages. The rows for applied, confirmed and all receivables are
 * made visible only when the session user's authtype passes CommonUtils.hasAuthtype for a given
 * code, while the closing row keeps the visibility set by the layout. Tapping a row opens
 * MyApplyShouldIncomeActivity in mode 0, 1 or 2, or opens the node list page.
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
import com.dranorex.finwork.activity.message.MyApplyShouldIncomeActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.CommonUtils;

public class ShouldIncomeSearchActivity extends BaseActivity  implements View.OnClickListener {
    private BackHeaderHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_should_income_search);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("应收查询报表");
        initRowView(R.id.inc_myapply_should_income, R.mipmap.inc_myapply_work_64, "我申请的应收");
        initRowView(R.id.inc_approval_should_income, R.mipmap.ic_app_handled_process, "已被我确认的应收");
        initRowView(R.id.inc_all_should_income, R.mipmap.ic_app_operated_process, "查询全部的应收");
        initRowView(R.id.should_income_node, R.mipmap.income_sure_list, "应收结项");

    }

    /**
     * Each matching code reveals one row, and for the first two also its separator line. Codes are
     * checked one by one, so a user may see any combination of these rows.
     */
    private void initData(){
        String authtype = App.getInstance().mSession.userPO.authtype;
        if(CommonUtils.hasAuthtype(authtype, "531")){
            findViewById(R.id.inc_myapply_should_income).setVisibility(View.VISIBLE);
            findViewById(R.id.line_myapply_should_income).setVisibility(View.VISIBLE);
        }

        if(CommonUtils.hasAuthtype(authtype, "530")){
            findViewById(R.id.inc_approval_should_income).setVisibility(View.VISIBLE);
            findViewById(R.id.line_approval_should_income).setVisibility(View.VISIBLE);
        }
        if(CommonUtils.hasAuthtype(authtype, "533")){
            findViewById(R.id.inc_all_should_income).setVisibility(View.VISIBLE);
             findViewById(R.id.inc_all_should_income).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets the icon and label of an included row and makes the activity its click handler, so taps
     * arrive in onClick and are routed by view id.
     */
    private ViewHolder initRowView(int parentId, int iconId, String label) {
        View item = findViewById(parentId);
        ViewHolder itemHolder = new ViewHolder(item);

        itemHolder.iconView.setImageResource(iconId);
        itemHolder.labelView.setText(label);

        item.setOnClickListener(this);

        return itemHolder;
    }

    class ViewHolder {
        ImageView iconView;
        TextView labelView, tipView;

        public ViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.icon);
            labelView = (TextView) view.findViewById(R.id.label);
            tipView = (TextView) view.findViewById(R.id.tip);
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.inc_myapply_should_income:
                startActivity(MyApplyShouldIncomeActivity.getLaunchIntent(this, 0));
                break;
            case R.id.inc_approval_should_income:
                startActivity(MyApplyShouldIncomeActivity.getLaunchIntent(this,1));
                break;
            case R.id.inc_all_should_income:
                startActivity(MyApplyShouldIncomeActivity.getLaunchIntent(this,2));
                break;
            case R.id.should_income_node:
                startActivity(ShouldIcNodeListActivity.getLaunchIntent(this));
                break;
        }
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ShouldIncomeSearchActivity.class);
    }
}
