/*
 * Screen listing five report rows that share one icon. Tapping any row shows the same confirmation
 * dialog with one purchase prompt. The dialog is built on first use and reused after that. Each
 * included row layout must contain views with the ids icon, label and tip, which ViewHolder binds.
 * getLaunchIntent builds the intent that opens this screen.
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
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.widget.PromptForConfirmDialog;

public class ManAccoSeActivity extends BaseActivity implements View.OnClickListener {
    private BackHeaderHelper mHelper;


    private PromptForConfirmDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fen_se);
        initView();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("阿米巴经营会计报表");

        initRowView(R.id.inc_myapply_pay_fen, R.mipmap.ic_app_operated_process, "阿米巴经营报表");
        initRowView(R.id.inc_approval_pay_fen, R.mipmap.ic_app_operated_process, "阿米巴利润报表");
        initRowView(R.id.inc_all_pay_fen, R.mipmap.ic_app_operated_process, "阿米巴收入报表");
        initRowView(R.id.cost_sear, R.mipmap.ic_app_operated_process, "阿米巴支出报表");
        initRowView(R.id.inc_shun_sear, R.mipmap.ic_app_operated_process, "阿米巴损益报表");
    }

    /**
     * Sets icon and label on one included row and routes its clicks here. If the id is absent from
     * the layout, row is null and the call fails.
     */
    private  ViewHolder initRowView(int resId, int resIcon, String textLabel) {
        View row = findViewById(resId);
        ViewHolder holder = new ViewHolder(row);
        holder.iconView.setImageResource(resIcon);
        holder.labelView.setText(textLabel);
        row.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not inspected, so every row leads to the same dialog.
        showDialog();
    }

    private void showDialog() {
        // The dialog is built once and reused; the message is set again on each show.
        if (dialog == null) {
            dialog = new PromptForConfirmDialog(this);
        }
        dialog.setMessage("请购买企业版服务");
        dialog.show();
    }


    public static Intent getLaunchIntent(Context c) {
        return new Intent(c, ManAccoSeActivity.class);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }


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
}
