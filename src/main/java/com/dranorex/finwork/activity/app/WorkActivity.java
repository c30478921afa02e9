/*
 * Shows a menu of affair report screens and opens the one the user taps. initView fills four rows
 * through initRowView, hides three of them with onViewGone, then shows again only those whose
 * permission code is found in the session's authtype. The copied-to-me row is never hidden.
 * onClick maps the tapped row's id to that screen's launch intent.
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

/**事务列表*/
public class WorkActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_work);

        // The header height is the standard header dimension plus 40dp plus the one-pixel
        // dimension. For example, with 96px and 1px and density 2, the total is 96 + 80 + 1 =
        // 177px.
        int diff = (int) DensityUtils.dp2px(this, 40);
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) +
        diff + getResources().getDimensionPixelSize(R.dimen.px_1));
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("事务查询报表");
        initRowView(R.id.inc_my_work, R.mipmap.inc_myapply_work_64, "我申请的事务");
        initRowView(R.id.inc_handled_work, R.mipmap.ic_app_handled_process, "已被我审批的事务");
        initRowView(R.id.inc_operated_work, R.mipmap.ic_app_operated_process, "查询所有事务");
        initRowView(R.id.cc_work, R.mipmap.inc_myapply_work_64, "抄送给我的事务");
        // Hiding first and then revealing means a row stays visible only when its matching
        // permission is present.
        onViewGone();
        onViewVisible();
    }

    private void onViewGone() {
        findViewById(R.id.inc_my_work).setVisibility(View.GONE);
        findViewById(R.id.line_my_work).setVisibility(View.GONE);
        findViewById(R.id.inc_handled_work).setVisibility(View.GONE);
        findViewById(R.id.line_handled_work).setVisibility(View.GONE);
        findViewById(R.id.inc_operated_work).setVisibility(View.GONE);
        findViewById(R.id.line_operated_work).setVisibility(View.GONE);
    }

    private void onViewVisible() {
        //必须要授权  事务报表查询
        //单据查询(被我审批的事务)=141
        //单据查询(所有事务)=142
        //我申请的事务=148
        String authtype = App.getInstance().mSession.userPO.authtype;
        // Each permission check shows the row and its divider line together, so the two always
        // agree.
        if (CommonUtils.hasAuthtype(authtype, "148")) {
            findViewById(R.id.inc_my_work).setVisibility(View.VISIBLE);
            findViewById(R.id.line_my_work).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtype(authtype, "141")) {
            findViewById(R.id.inc_handled_work).setVisibility(View.VISIBLE);
            findViewById(R.id.line_handled_work).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtype(authtype, "142")) {
            findViewById(R.id.inc_operated_work).setVisibility(View.VISIBLE);
            findViewById(R.id.line_operated_work).setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder {
        ImageView iconView;
        TextView labelView;
        TextView tipView;

        public ViewHolder(View mainV) {
            iconView = (ImageView) mainV.findViewById(R.id.icon);
            labelView = (TextView) mainV.findViewById(R.id.label);
            tipView = (TextView) mainV.findViewById(R.id.tip);
        }
    }

    /**
     * Sets the icon and label and routes clicks on the whole row to this activity. The tip view is
     * looked up but left unchanged.
     */
    private ViewHolder initRowView(int incMyWork, int imgResId, String content) {
        View v = findViewById(incMyWork);
        ViewHolder viewHolder = new ViewHolder(v);
        viewHolder.iconView.setImageResource(imgResId);
        viewHolder.labelView.setText(content);
        v.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // An id outside the four rows leaves intent null, so nothing is started.
        switch (v.getId()) {
            case R.id.inc_my_work: {
                intent = WorkListByMyActivity.getLaunchIntent(this);
                break;
            }
            case R.id.inc_handled_work:{
                intent = WorkListByHandledActivity.getLaunchIntent(this);
                break;
            }
            case R.id.inc_operated_work:{
                intent = WorkListByOperatedActivity.getLaunchIntent(this);
                break;
            }
            case R.id.cc_work:{
                intent = CcPersonWorkListActivity.getLaunchIntent(this);
                break;
            }
        }
        if(null != intent){
            startActivity(intent);
        }
    }

    public static Intent getLaunchIntent(Context context) {
        // Returns an explicit intent for this activity with no extras.
        return new Intent(context, WorkActivity.class);
    }

    private void initData() {
    }

}
