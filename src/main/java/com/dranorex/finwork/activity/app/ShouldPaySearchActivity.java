/*
 * Shows a menu of four payables query rows and opens the matching screen when a row is tapped.
 * Each row is an included layout with an icon, label and tip. initView fills every row and makes
 * the activity its click listener. initData then makes three of the rows, with their divider
 * lines, visible only when the session user's authtype holds the matching permission code. The
 * settlement row gets no permission check here.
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

public class ShouldPaySearchActivity extends BaseActivity implements View.OnClickListener {

    private BackHeaderHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_should_pay_search);
        this.initView();
        this.initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("应付查询报表");
        initRowView(R.id.inc_myapply_should_pay, R.mipmap.inc_myapply_work_64, "我申请的应付");
        initRowView(R.id.inc_approval_should_pay, R.mipmap.ic_app_handled_process, "已被我确认的应付");
        initRowView(R.id.inc_all_should_pay, R.mipmap.ic_app_operated_process, "查询全部的应付");
        initRowView(R.id.node_should_pay, R.mipmap.income_sure_list, "应付结项");
    }


    private void initData() {
        // Each code below is tested on its own, so a user can see any mix of the three rows. Rows
        // are only switched to visible here and never hidden, so a row without its code keeps the
        // visibility its layout gives it.
        String authtype = App.getInstance().mSession.userPO.authtype;
        if (CommonUtils.hasAuthtype(authtype, "523")) {
            findViewById(R.id.inc_myapply_should_pay).setVisibility(View.VISIBLE);
            findViewById(R.id.line_myapply_should_pay).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtype(authtype, "522")) {
            findViewById(R.id.inc_approval_should_pay).setVisibility(View.VISIBLE);
            findViewById(R.id.line_approval_should_pay).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtype(authtype, "521")) {
            findViewById(R.id.inc_all_should_pay).setVisibility(View.VISIBLE);
            findViewById(R.id.line_all_should_pay).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the three child views of one included row, found by the shared ids icon, label and
     * tip; initRowView writes only the icon and label.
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

    /**
     * Binds one row: finds the included root by id, sets its icon and label, and sends its clicks
     * to onClick, which tells rows apart by that same id. The callers here do not keep the
     * returned holder.
     */
    private ViewHolder initRowView(int id, int iconRes, String text) {
        View root = this.findViewById(id);
        ViewHolder holder = new ViewHolder(root);
        holder.iconView.setImageResource(iconRes);
        holder.labelView.setText(text);
        root.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // The number passed to MyApplyShouldPayListActivity picks the list mode: 0 for the user's
        // own requests, 1 for those the user confirmed, 2 for all. The settlement row opens a
        // separate list screen.
        switch (v.getId()) {
            // 我申请的应付单
            case R.id.inc_myapply_should_pay:
                startActivity(MyApplyShouldPayListActivity.getLaunchIntent(this, 0));
                break;
            // 我审批的应付单
            case R.id.inc_approval_should_pay:
                startActivity(MyApplyShouldPayListActivity.getLaunchIntent(this, 1));
                break;
            // 全部应付单
            case R.id.inc_all_should_pay:
                startActivity(MyApplyShouldPayListActivity.getLaunchIntent(this, 2));
                break;
            case R.id.node_should_pay:
                startActivity(com.dranorex.finwork.activity.app.ShouldPayNodeListActivity.getLaunchIntent(this));
                break;
        }
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ShouldPaySearchActivity.class);
    }
}
