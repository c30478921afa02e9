/*
 * Menu screen with three rows that lead to the income approval settings, the business-model
 * settings and flow management. initView labels each row and makes the whole row clickable.
 * initData then makes a row visible only when the session user's authtype passes
 * CommonUtils.hasAuthtype for that row's code; rows that fail keep the visibility set in the
 * layout. onClick opens the screen that belongs to the tapped row.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.settings.IncomePathSwitchActivity;
import com.dranorex.finwork.activity.settings.ManagementModelActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.CommonUtils;

/**
 * <pre>流程管理</pre>
 */
public class PathTableActivity extends BaseActivity implements View.OnClickListener {
    /** <pre>Route to "PathTableActivity".</pre> **/
    public static Intent getLaunchIntent(Context packageContext) {
        return new Intent(packageContext, PathTableActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_path_table);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("流程管理");
        initRowView(R.id.ic_set_approval,"企业收入审批设置");
        initRowView(R.id.manage_set, "经营模式设置");
        initRowView(R.id.path_manage, "流程管理");
    }

    private void initData() {
        // The permission string comes from the user stored in the app session.
        String rule = App.getInstance().mSession.userPO.authtype;
        // Each row is checked on its own, so a user may see any mix of the three rows, including
        // none.
        if(CommonUtils.hasAuthtype(rule,"552")){
            findViewById(R.id.ic_set_approval).setVisibility(View.VISIBLE);
        }
        if(CommonUtils.hasAuthtype(rule, "1001")){
            findViewById(R.id.manage_set).setVisibility(View.VISIBLE);
        }
        if(CommonUtils.hasAuthtype(rule, "26")){
            findViewById(R.id.path_manage).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The label's margins are set to zero and the icon is hidden; the cast requires the label's
     * parent in the row layout to be a LinearLayout.
     */
    private void initRowView(int viewId, String name){
        View view = findViewById(viewId);
        TextView nameTv = (TextView) view.findViewById(R.id.label);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nameTv.getLayoutParams();
        layoutParams.setMargins(0,0,0,0);
        nameTv.setLayoutParams(layoutParams);
        nameTv.setText(name);
        ((ImageView) view.findViewById(R.id.icon)).setVisibility(View.GONE);
        // The listener is on the whole row, so onClick receives the row ids passed in initView
        // rather than the label's id.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through to default and does nothing.
        switch (v.getId()){
            case R.id.manage_set:
                // 进入经营模式设置
                startActivity(ManagementModelActivity.getLaunchIntent(this));
                break;

            case R.id.path_manage:
                // 进入流程设置
                startActivity(FlowPathManagedActivity.getLaunchIntent(this));
                break;

            case R.id.ic_set_approval:
                startActivity(IncomePathSwitchActivity.getLaunchIntent(this));
                break;

            default:
                break;
        }
    }
}
