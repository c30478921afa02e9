/*
 * Shows a menu of expense and expense-contract queries and opens the matching list screen when a
 * row is tapped. Each row is an included layout that initRowView fills with an icon and label and
 * binds to this activity as click listener. After the rows are built, five query rows and their
 * divider lines are hidden. They are then shown again only if the session user's authtype contains
 * the code that unlocks them, so the hide step must run first. All clicks go through one switch on
 * the view id.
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

/**
 * 功能列表Activity
 *
 */

public class ProcessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_process);
        // Header height is the standard header dimension plus 40dp plus one pixel, converted to
        // pixels before being summed.
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int) DensityUtils.dp2px(this, 40) + getResources().getDimensionPixelSize(R.dimen.px_1));
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("支出资金查询报表");

        //查询列表
        //147
        initRowView(R.id.inc_my_process, R.mipmap.inc_myapply_work_64, "我申请的支出");
        //02
        initRowView(R.id.inc_handled_process, R.mipmap.ic_app_handled_process, "已被我审批的支出");
        initRowView(R.id.inc_autohandled_process, R.mipmap.ic_app_autohandled_process, "自动审批的支出");
        // 04
        initRowView(R.id.inc_operated_process, R.mipmap.ic_app_operated_process, "查询全部支出");
        // 378
        initRowView(R.id.inc_ne_ap_re, R.mipmap.inc_myapply_work_64, "需要我确认的汇款操作列表");
        //CC
        initRowView(R.id.cc_person_cost, R.mipmap.inc_myapply_work_64, "抄送给我的支出");
        //支出合同
        initRowView(R.id.i_send_pay_contract, R.mipmap.inc_myapply_work_64, "我发起的支出合同管理");
        initRowView(R.id.sure_pay_contract, R.mipmap.ic_app_handled_process, "已被我确认的支出合同管理");
        initRowView(R.id.all_pay_contract, R.mipmap.ic_app_operated_process, "查询全部的支出合同管理");

        // Rows are hidden first and then revealed per permission. The copied-to-me row and the
        // three contract rows are touched by neither step and keep the visibility set in the
        // layout.
        onViewGone();
        onViewVisible();
    }

    private void onViewGone() {
        findViewById(R.id.inc_my_process).setVisibility(View.GONE);//我申请的
        findViewById(R.id.line_my_process).setVisibility(View.GONE);
        findViewById(R.id.inc_handled_process).setVisibility(View.GONE);//申请被我审批的
        findViewById(R.id.line_handled_process).setVisibility(View.GONE);
        findViewById(R.id.inc_autohandled_process).setVisibility(View.GONE);//自动审批的
        findViewById(R.id.line_autohandled_process).setVisibility(View.GONE);
        findViewById(R.id.inc_operated_process).setVisibility(View.GONE);//查询全部的
        findViewById(R.id.line_operated_process).setVisibility(View.GONE);
        findViewById(R.id.inc_ne_ap_re).setVisibility(View.GONE);//需要我确认的
        findViewById(R.id.line_ne_ap_re).setVisibility(View.GONE);
    }

    private void onViewVisible() {
        // The permission string comes from the current session user, and CommonUtils.hasAuthtype
        // decides whether it grants each code checked below.
        String authtype = App.getInstance().mSession.userPO.authtype;
        // Code 147 unlocks the user's own applications row together with its divider, and it also
        // shows the zhichu_pay view.
        if (CommonUtils.hasAuthtype(authtype, "147")) {
            findViewById(R.id.inc_my_process).setVisibility(View.VISIBLE);
            findViewById(R.id.line_my_process).setVisibility(View.VISIBLE);
            findViewById(R.id.zhichu_pay).setVisibility(View.VISIBLE);
        }
        // A single code, 02, unlocks both the approved-by-me row and the auto-approved row.
        if (CommonUtils.hasAuthtype(authtype, "02")) {
            findViewById(R.id.inc_handled_process).setVisibility(View.VISIBLE);
            findViewById(R.id.line_handled_process).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_autohandled_process).setVisibility(View.VISIBLE);
            findViewById(R.id.line_autohandled_process).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtype(authtype, "04")) {
            findViewById(R.id.inc_operated_process).setVisibility(View.VISIBLE);
            findViewById(R.id.line_operated_process).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtype(authtype, "378")) {
            findViewById(R.id.inc_ne_ap_re).setVisibility(View.VISIBLE);
            findViewById(R.id.line_ne_ap_re).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the icon, label and tip views of one included row layout, sets the icon and label,
     * and makes this activity the row's click listener. The returned holder still gives access to
     * the tip view.
     */
    private ViewHolder initRowView(int contentId, int iconResId, String label) {
        View v = findViewById(contentId);
        ViewHolder holder = new ViewHolder(v);
        holder.iconView.setImageResource(iconResId);
        holder.labelView.setText(label);
        v.setOnClickListener(this);
        return holder;
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inc_handled_process:
                startActivity(ProcessListByHandledActivity.getLaunchIntent(this));
                break;
            case R.id.inc_autohandled_process:
                startActivity(ProcessListByAutohandledActivity.getLaunchIntent(this));
                break;
            case R.id.inc_my_process:
                startActivity(ProcessListByMyActivity.getLaunchIntent(this));
                break;
            case R.id.inc_operated_process:
                startActivity(ProcessListByOperatedActivity.getLaunchIntent(this));
                break;
            case R.id.inc_ne_ap_re:
                startActivity(NeApReActivity.getLaunchIntent(this));
                break;
            case R.id.cc_person_cost:
                startActivity(CcPersonCostListActivity.getLaunchIntent(this));
                break;
            case R.id.i_send_pay_contract:  //我发起的
                startActivity(MyApplyIncomeActivity.getLaunchIntent(this, 5));
                break;
            case R.id.sure_pay_contract://已被我确认的
                startActivity(MyApplyIncomeActivity.getLaunchIntent(this, 6));
                break;
            case R.id.all_pay_contract://全部
                startActivity(MyApplyIncomeActivity.getLaunchIntent(this, 7));
                break;
        }


    }


    /**
     * Caches the child views of one row so each is found by id only once.
     */
    class ViewHolder {
        ImageView iconView;
        TextView labelView;
        TextView tipView;

        public ViewHolder(View v) {
            iconView = (ImageView) v.findViewById(R.id.icon);
            labelView = (TextView) v.findViewById(R.id.label);
            tipView = (TextView) v.findViewById(R.id.tip);
        }
    }

    /**
     * Builds a plain intent with no extras, since this screen reads its permissions from the
     * session rather than from the caller.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ProcessActivity.class);
    }
}
