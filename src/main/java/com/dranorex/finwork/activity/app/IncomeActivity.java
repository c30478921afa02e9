/*
 * Shows an income menu of eight rows. initRowView gives each row an icon and a label and routes
 * its clicks to onClick, which starts a list screen with a mode number chosen per row. Three
 * income rows and their divider lines are first hidden by onViewGone and then shown again by
 * onViewVisible only when the signed-in user's auth type grants the matching code, so the two
 * calls must run in that order after the rows exist. The header height is set before any view is
 * bound.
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
import com.dranorex.finwork.activity.message.MyNewIncomeActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.CommonUtils;

public class IncomeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_income);
        // Header height is the activity_header_height dimension plus 40dp converted to pixels plus
        // the px_1 dimension; for example, on a screen where 1dp is 2px, the middle term adds
        // 80px.
        int h =  getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int)DensityUtils.dp2px(this, 40) + getResources().getDimensionPixelSize(R.dimen.px_1);
        setHeaderHeight(h);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("收入资金查询报表");

        initRowView(R.id.inc_my_process, R.mipmap.inc_myapply_work_64, "我发起的收入合同管理");
        initRowView(R.id.inc_handled_process, R.mipmap.ic_app_handled_process, "已被我确认的收入合同管理");
        initRowView(R.id.inc_autohandled_process, R.mipmap.contractwatermanage, "收入合同银行流水管理");
        initRowView(R.id.inc_operated_process, R.mipmap.ic_app_operated_process, "查询全部的收入合同管理");


        initRowView(R.id.inc_my_income, R.mipmap.inc_myapply_work_64, "我发起的收入");
        initRowView(R.id.inc_all_income, R.mipmap.ic_app_operated_process, "查询全部的收入");
        initRowView(R.id.inc_al_approval_income, R.mipmap.income_sure_list, "已被我确认的收入");
        initRowView(R.id.inc_cc_income, R.mipmap.inc_myapply_work_64, "抄送给我的收入");

        // Hiding comes first and re-showing second, so a gated row stays hidden unless the user's
        // auth type grants it.
        onViewGone();
        onViewVisible();
    }

    /**
     * Hides the three permission-gated income rows together with their divider lines; the four
     * contract rows and the copied-to-me row are never hidden here.
     */
    private void onViewGone() {
        findViewById(R.id.inc_my_income).setVisibility(View.GONE);
        findViewById(R.id.line_my_income).setVisibility(View.GONE);

        findViewById(R.id.inc_all_income).setVisibility(View.GONE);
        findViewById(R.id.line_all_income).setVisibility(View.GONE);

        findViewById(R.id.inc_al_approval_income).setVisibility(View.GONE);
        findViewById(R.id.line_inc_al_approval_income).setVisibility(View.GONE);
    }

    private void onViewVisible(){
        // Reads the auth type from the shared App session, so the session user must already be
        // loaded before this screen is built.
        String authtype = App.getInstance().mSession.userPO.authtype;
        if (CommonUtils.hasAuthtype(authtype, "541")) {//我发起的收入
            findViewById(R.id.inc_my_income).setVisibility(View.VISIBLE);
            findViewById(R.id.line_my_income).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtype(authtype, "542")) {//查询全部收入
            findViewById(R.id.inc_all_income).setVisibility(View.VISIBLE);
            findViewById(R.id.line_all_income).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtypeNew(authtype, "550")) {//已被我确认的收入
            findViewById(R.id.inc_al_approval_income).setVisibility(View.VISIBLE);
            findViewById(R.id.line_inc_al_approval_income).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds one included row layout: a ViewHolder finds its icon and label, sets the given image
     * and text, and sends the row's clicks to onClick, which dispatches on the row's view id.
     */
    private ViewHolder initRowView(int resId, int iconId, String labelText) {
        View row = findViewById(resId);
        ViewHolder holder = new ViewHolder(row);
        holder.iconView.setImageResource(iconId);
        holder.labelView.setText(labelText);
        row.setOnClickListener(this);
        return holder;
    }

    /**
     * Caches the icon, label and tip views found inside one row by their shared child ids.
     */
    class ViewHolder {
        public ViewHolder(View row) {
            this.iconView = (ImageView) row.findViewById(R.id.icon);
            this.labelView = (TextView) row.findViewById(R.id.label);
            this.tipView = (TextView) row.findViewById(R.id.tip);
        }

        ImageView iconView;
        TextView labelView;
        TextView tipView;
    }

    @Override
    public void onClick(View v) {
        // Contract rows pass modes 1, 2, 4 and 3 to MyApplyIncomeActivity, and income rows pass 0,
        // 1 and 4 to MyNewIncomeActivity. The confirmed-income row opens AlAproListActivity with
        // no mode, and any id not listed does nothing.
        switch (v.getId()) {
            case R.id.inc_my_process:                           // 我发起的收入合同管理
                startActivity(MyApplyIncomeActivity.getLaunchIntent(this, 1));
                break;
            case R.id.inc_handled_process:                      // 已被我确认的收入合同管理
                startActivity(MyApplyIncomeActivity.getLaunchIntent(this, 2));
                break;
            case R.id.inc_al_approval_income:                   //已被我确认的收入
                startActivity(AlAproListActivity.getLaunchIntent(this));
                break;
            case R.id.inc_autohandled_process:                  // 收入合同银行流水管理
                startActivity(MyApplyIncomeActivity.getLaunchIntent(this, 4));
                break;
            case R.id.inc_operated_process:                     // 查询全部的收入合同管理
                startActivity(MyApplyIncomeActivity.getLaunchIntent(this, 3));
                break;
            case R.id.inc_my_income:                            //我发起的收入
                startActivity(MyNewIncomeActivity.getLaunchIntent(this, 0));
                break;
            case R.id.inc_all_income:                           //查询全部的收入
                startActivity(MyNewIncomeActivity.getLaunchIntent(this, 1));
                break;
            case R.id.inc_cc_income:                            //抄送给我的收入
                startActivity(MyNewIncomeActivity.getLaunchIntent(this, 4));
                break;
        }
    }

    /**
     * Builds the explicit intent other screens use to open this menu; it carries no extras.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, IncomeActivity.class);
    }

    private void initData() {
    }
}
