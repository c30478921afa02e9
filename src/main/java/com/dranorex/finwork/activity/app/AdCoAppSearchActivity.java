/*
 * Shows a menu screen with two rows that open the advance-receipt list in two modes. initView sets
 * each row's icon, label and click handling. initData shows a row and its divider only when the
 * session's auth type passes the matching code check, and otherwise leaves the layout's own
 * visibility unchanged. A click starts AdCoAppListActivity with mode 0 for "my applications" or
 * mode 1 for "all".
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

/**
 * Description:预收款查询报表
 *
 *
 */

public class AdCoAppSearchActivity extends BaseActivity implements View.OnClickListener {
    private BackHeaderHelper mHelper;

    /**
     * The intent carries no extras; the list mode is chosen later by the row that is clicked.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, AdCoAppSearchActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, since every row is found with
        // findViewById.
        setContentView(R.layout.activity_adcoappse);
        initView();
        initData();

    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("预收查询报表");
        initRowView(R.id.inc_myapply_ad_co, R.mipmap.inc_myapply_work_64, "我申请的预收");
        initRowView(R.id.inc_all_ad_co, R.mipmap.ic_app_operated_process, "查询全部的预收");
    }

    private void initData() {
        // Assumes the session and its user are already loaded; the same auth string is checked
        // once for each row.
        String authType = App.getInstance().mSession.userPO.authtype;
        /*我申请的预收*/
        if(CommonUtils.hasAuthtype(authType,"648")){
            findViewById(R.id.inc_myapply_ad_co).setVisibility(View.VISIBLE);
            findViewById(R.id.line_myapply_ad_co).setVisibility(View.VISIBLE);
        }
        /*全部的预收*/
        if(CommonUtils.hasAuthtype(authType,"649")){
            findViewById(R.id.inc_all_ad_co).setVisibility(View.VISIBLE);
            findViewById(R.id.line_all_ad_co).setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder {
        ImageView iconView;
        TextView labelView;
        TextView tipView;

        public ViewHolder(View view) {
            iconView = view.findViewById(R.id.icon);
            labelView = view.findViewById(R.id.label);
            tipView = view.findViewById(R.id.tip);
        }
    }

    /**
     * Binds the icon and label and routes the row's click to this activity. tipView is looked up
     * but not set here.
     */
    private ViewHolder initRowView(int viewId, int iconId, String label) {
        View view = findViewById(viewId);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.iconView.setImageResource(iconId);
        viewHolder.labelView.setText(label);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        // The numbers passed are the list mode: 0 for the user's own applications, 1 for all.
        switch (v.getId()) {
            case R.id.inc_myapply_ad_co:
                startActivity(AdCoAppListActivity.getLaunchIntent(this,0));
                break;
            case R.id.inc_all_ad_co:
                startActivity(AdCoAppListActivity.getLaunchIntent(this,1));
                break;
        }

    }
}
