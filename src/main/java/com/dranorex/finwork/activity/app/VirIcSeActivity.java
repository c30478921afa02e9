/*
 * Shows a menu screen titled as an amoeba virtual settlement report, with nine clickable rows in
 * three groups: income allocation, cost sharing and internal transactions. initView fills each
 * row's icon and label through initRowView and makes the activity the click listener for every
 * row. onClick maps the clicked row's id to one of three list activities and passes a mode number.
 * The mode is 1 for records initiated by me, 3 for records confirmed by me and 0 for all records.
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
import com.dranorex.finwork.activity.message.AMBICLIActivity;
import com.dranorex.finwork.activity.message.AMBInTraLIActivity;
import com.dranorex.finwork.activity.message.AMBPALIActivity;
import com.dranorex.finwork.base.BaseActivity;

public class VirIcSeActivity extends BaseActivity implements View.OnClickListener {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, VirIcSeActivity.class);
    }

    /**
     * Header helper kept from initView; the title is set once and the field is not read again in
     * this class.
     */
    private BackHeaderHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vir_ic_se);
        initView();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("阿米巴虚拟结算查询报表");
        initRowView(R.id.inc_myapply_vir_ic, R.mipmap.inc_myapply_work_64, "我发起的阿米巴收入分配");
        initRowView(R.id.inc_approval_vir_ic, R.mipmap.ic_app_handled_process, "已被我确认的阿米巴收入分配");
        initRowView(R.id.inc_all_vir_ic, R.mipmap.ic_app_operated_process, "查询全部的阿米巴收入分配");

        initRowView(R.id.inc_myapply_pay_fen, R.mipmap.inc_myapply_work_64, "我发起的阿米巴费用分摊");
        initRowView(R.id.inc_approval_pay_fen, R.mipmap.ic_app_handled_process, "已被我确认的阿米巴费用分摊");
        initRowView(R.id.inc_all_pay_fen, R.mipmap.ic_app_operated_process, "查询全部的费用分摊");

        initRowView(R.id.inc_myapply_in_tra, R.mipmap.inc_myapply_work_64, "我发起的阿米巴内部交易");
        initRowView(R.id.inc_approval_in_tra, R.mipmap.ic_app_handled_process, "已被我确认的阿米巴内部交易");
        initRowView(R.id.inc_all_in_tra, R.mipmap.ic_app_operated_process, "查询全部的阿米巴内部交易");
    }

    /**
     * Binds one included row layout. It finds the row by id, fills its icon and label through a
     * ViewHolder, and registers this activity as its click listener. Every id passed here
     * therefore needs a matching case in onClick, or a tap reaches the default branch and does
     * nothing. The returned holder is ignored by initView, and tipView is left as the layout
     * defines it.
     */
    private ViewHolder initRowView(int parentId, int iconId, String label) {
        View parentV = findViewById(parentId);
        ViewHolder holder = new ViewHolder(parentV);
        holder.iconView.setImageResource(iconId);
        holder.labelView.setText(label);
        parentV.setOnClickListener(this);
        return holder;
    }


    @Override
    public void onClick(View v ) {
        // Each group opens its own list activity. AMBICLIActivity handles income allocation,
        // AMBPALIActivity handles cost sharing and AMBInTraLIActivity handles internal
        // transactions. The second argument uses the same codes in all three groups: 0 for all, 1
        // for initiated by me, 3 for confirmed by me. For example, tapping inc_approval_pay_fen
        // opens AMBPALIActivity with 3.
        switch (v.getId()) {
            case R.id.inc_all_in_tra:
                //查询全部阿米巴内部交易
                startActivity(AMBInTraLIActivity.getLaunchIntent(this,0));
                break;
            case R.id.inc_all_pay_fen:
                //查询全部的阿米巴费用分摊
                startActivity(AMBPALIActivity.getLaunchIntent(this,0));
                break;
            case R.id.inc_all_vir_ic:
                //查询全部阿米巴收入分配
                startActivity(AMBICLIActivity.getLaunchIntent(this,0));
                break;
            case R.id.inc_approval_in_tra:
                //已被我确认的阿米巴内部交易
                startActivity(AMBInTraLIActivity.getLaunchIntent(this,3));
                break;
            case R.id.inc_approval_pay_fen:
                //已被我确认的 阿米巴费用分摊
                startActivity(AMBPALIActivity.getLaunchIntent(this,3));
                break;
            case R.id.inc_approval_vir_ic:
                //已被我确认的 阿米巴收入分配
                startActivity(AMBICLIActivity.getLaunchIntent(this,3));
                break;
            case R.id.inc_myapply_in_tra:
                //我发起的阿米巴内部交易
                startActivity(AMBInTraLIActivity.getLaunchIntent(this,1));
                break;
            case R.id.inc_myapply_pay_fen:
                //我发起的阿米巴费用分摊
                startActivity(AMBPALIActivity.getLaunchIntent(this,1));
                break;
            case R.id.inc_myapply_vir_ic:
                //我发起的 阿米巴收入分配
                startActivity(AMBICLIActivity.getLaunchIntent(this,1));
                break;
            default:
                break;
        }

    }
    /**
     * Holds the icon, label and tip views of one row. Every row reuses the child ids icon, label
     * and tip, so the lookup must run on parentV rather than on the activity. An activity-level
     * lookup would return the first row's views for every row.
     */
    class ViewHolder {
        ImageView iconView;
        TextView labelView;
        TextView tipView;

        public ViewHolder(View parentV) {
            iconView = parentV.findViewById(R.id.icon);
            labelView = parentV.findViewById(R.id.label);
            tipView = parentV.findViewById(R.id.tip);
        }
    }
}
