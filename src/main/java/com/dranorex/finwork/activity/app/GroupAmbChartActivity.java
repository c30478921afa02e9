/*
 * Shows a menu of department fund reports and opens the chosen report screen. initView builds a
 * PasswordManageHelper and wires seven rows through initRowView, giving each an icon, a label and
 * this activity as click listener. initData then reveals the payment, income and profit sections
 * only when the session's authtype contains the matching code. onClick maps each row id to its
 * report activity, except the profit board row, which first shows the password prompt.
 * GroupIncomeProfitActivity opens after a fingerprint success or after the server accepts the
 * entered password.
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
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

/**
 * 部门资金统计报表
 */
public class GroupAmbChartActivity extends BaseActivity implements View.OnClickListener {
    private BackHeaderHelper mHelper;
    private PasswordManageHelper passwordManageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_amb_chart);
        initView();
        initData();
    }

    private void initView() {
        // Callbacks are set before any row can be clicked, since the profit row calls show() on
        // this helper.
        passwordManageHelper = new PasswordManageHelper(this);
        passwordManageHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {
            @Override
            protected void inputPassword(String password) {
                // Progress is shown before the check request and dismissed in onCompleted,
                // whatever the result.
                showProgress2(R.string.waiting);
                String userId = App.getInstance().mSession.userId;
                CheckAuzPwdReq req = new CheckAuzPwdReq();
                // The password is RSA-encrypted by CommonUtils before it goes into the request,
                // together with the session user id.
                req.olsdpasswd = CommonUtils.encryptRSA(password);
                req.userId = userId;
                // Uses the 60-second network call with mModel. Only a success response opens the
                // profit screen; otherwise the server's error message is shown as a toast.
                NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse response) {
                        dismissProgress();
                        if (response.isSuccess()) {
                            startActivity(GroupIncomeProfitActivity.getLaunchIntent(GroupAmbChartActivity.this));
                        } else {
                            App.showToast(response.getErrMsg());
                        }
                    }
                });
            }

            @Override
            protected void onFingerprintSuccess() {
                // A fingerprint success opens the profit screen without the server password check.
                startActivity(GroupIncomeProfitActivity.getLaunchIntent(GroupAmbChartActivity.this));
            }
        });

        mHelper = BackHeaderHelper.init(this).setTitle("部门资金统计报表");

        initRowView(R.id.inc_pie_chart, R.mipmap.ic_app_pie_chart, "部门支出资金饼状图");
        initRowView(R.id.inc_preview_column_chart, R.mipmap.ic_app_bar_chart, "部门支出资金柱状图");
        initRowView(R.id.inc_statistical_table, R.mipmap.ic_app_line_chart, "部门支出资金明细");
        initRowView(R.id.inc_income_group_pie_chart, R.mipmap.ic_app_pie_chart, "部门收入资金饼状图");
        initRowView(R.id.inc_income_group_preview_column_chart, R.mipmap.ic_app_bar_chart, "部门收入资金柱状图");
        initRowView(R.id.inc_income_group_statistical_table, R.mipmap.ic_app_line_chart, "部门收入资金明细");
        initRowView(R.id.inc_profit_project_chart, R.mipmap.ic_app_line_chart, "部门经营利润看板");
    }

    private void initData() {
        // Each check is independent, so any combination of the three sections can become visible.
        // A section without its code keeps the visibility the layout gives it.
        String auths = App.getInstance().mSession.userPO.authtype;
        if (CommonUtils.hasAuthtypeNew(auths, "620")) {
            findViewById(R.id.pay_main).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtypeNew(auths, "630")) {
            findViewById(R.id.income_main).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtypeNew(auths, "631")) {
            findViewById(R.id.profit_main).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the included row by id, sets its icon and label, and registers this activity as its
     * click listener. The returned holder gives access to the row's views.
     */
    protected ViewHolder initRowView(int id, int iconResId, String label) {
        View view = findViewById(id);

        ViewHolder holder = new ViewHolder(view);

        holder.iconView.setImageResource(iconResId);
        holder.labelView.setText(label);

        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.inc_pie_chart:
                startActivity(GroupAmbPieActivity.getLaunchIntent(this));
                break;
            case R.id.inc_preview_column_chart:
                startActivity(GroupAmbColumnarActivity.getLaunchIntent(this));
                break;
            case R.id.inc_statistical_table:
                startActivity(GroupAmbListActivity.getLaunchIntent(this));
                break;
            case R.id.inc_income_group_preview_column_chart:
                startActivity(GroupIncomeClumnActivity.getLaunchIntent(this));
                break;
            case R.id.inc_profit_project_chart:
                // The profit board is opened only through the password or fingerprint check, not
                // launched directly.
                passwordManageHelper.show();
                break;
            case R.id.inc_income_group_pie_chart:
                startActivity(GroupIncomePieActivity.getLaunchIntent(this));
                break;
            case R.id.inc_income_group_statistical_table:
                startActivity(GroupIncomeDetailListActivity.getLaunchIntent(this));
                break;
        }
    }

    /**
     * Holds the icon, label and tip views of one included row layout.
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

    public static Intent getLaunchIntent(Context context) {
        Intent it = new Intent(context, GroupAmbChartActivity.class);
        return it;
    }
}
