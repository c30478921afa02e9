/*
 * Menu screen of three rows built from included layouts, each given an icon and label in initView.
 * initData sets rows visible when the signed-in user's authtype contains the matching code: one
 * code for both the income and cost rows, another for the internal-type row. Clicks on any row
 * come back to onClick, which opens SharePlanActivity with 1 or 0, or VirBalTyLiActivity.
 */
package com.dranorex.finwork.activity.contact;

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
 * 阿米巴虚拟结算分配管理
 */
public class AmbVirBalManActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amb_virmain);
        initView();
        initData();
    }
    private void initView(){
        BackHeaderHelper.init(this).setTitle("阿米巴虚拟结算分配管理");
        initRowView(R.id.income_fen,R.mipmap.amb_income_share,"阿米巴收入分配方案管理");
        initRowView(R.id.cost_fen,R.mipmap.amb_pay_share,"阿米巴费用分摊方案管理");
        initRowView(R.id.vir_bal_type,R.mipmap.inner_type,"阿米巴内部交易资金分类管理");
    }
    private void initData(){
        // Read from the app-wide session; the checks below assume a user is loaded.
        String authtype = App.getInstance().mSession.userPO.authtype;
        // One code controls both the income and the cost row.
        if (CommonUtils.hasAuthtype(authtype, "350")) {// 阿米巴人员内部收益分配
            findViewById(R.id.income_fen).setVisibility(View.VISIBLE);
            findViewById(R.id.cost_fen).setVisibility(View.VISIBLE);
        }
        // The internal-type row has its own code, independent of the one above.
        if (CommonUtils.hasAuthtype(authtype, "352")) {// 阿米巴虚拟结算分配管理内部资金分类
            findViewById(R.id.vir_bal_type).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Wraps the icon, label and tip views inside one included row.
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
     * 初始化列表
     */
    private ViewHolder initRowView(int includeId,int resId,String title){
        // includeId must name an included row containing icon, label and tip views, and be one of
        // the ids onClick handles, or clicks do nothing.
        View include = findViewById(includeId);
        ViewHolder holder = new ViewHolder(include);
        holder.iconView.setImageResource(resId);
        holder.labelView.setText(title);
        // The activity itself is the listener, so every row routes through onClick, which switches
        // on the view id.
        include.setOnClickListener(this);
        return holder;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.income_fen:// 人员收入
                // The argument 1 here and 0 for the cost row tell SharePlanActivity which plan
                // list to show.
                startActivity(SharePlanActivity.getLaunchIntent(this,1));
                break;
            case R.id.cost_fen:// 人员费用分摊
                startActivity(SharePlanActivity.getLaunchIntent(this,0));
                break;
            case R.id.vir_bal_type:// 阿米巴虚拟结算管理内部资金分类
                startActivity(VirBalTyLiActivity.getLaunchIntent(this));
                break;
        }
    }
    /**
     * No extras are needed; this screen reads everything from the session.
     */
    public static Intent getLaunchIntent(Context context){
        return new Intent(context, AmbVirBalManActivity.class);
    }
}
