/*
 * Shows the project fund statistics menu, grouping project expense, budget, project income, the
 * operating profit board, and the virtual income, expense and inner transaction charts. initView
 * builds a PasswordManageHelper, labels every row and makes this activity their click handler. It
 * then hides the project expense and budget rows and reveals them, along with the income and
 * profit groups, according to the authtype codes the session user holds. onClick sends most rows
 * straight to their screen. The profit board row instead shows the password prompt, and only a
 * fingerprint match or a password the server accepts opens AmbIncomeProfitActivity.
 */
package com.dranorex.finwork.activity.app;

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
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptForConfirmDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 项目资金统计
 */

public class ChartBystatisticalByAMBActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs after setContentView because every row and group is found by id in this
        // layout.
        setContentView(R.layout.activity_statistical_chart_by_amb);

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use the same page name so the analytics library pairs them
        // into one visit.
        MobclickAgent.onPageStart("项目资金统计界面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("项目资金统计界面");
        MobclickAgent.onPause(this);
    }
    /**
     * These layouts are assigned in initView; onViewVisible reads the income and profit groups, so
     * it must not run before they are found.
     */
    private LinearLayout mOtherMainLayout;
    private LinearLayout mIncomeMainLy,mProfitMainLy;
    private PasswordManageHelper passwordManageHelper;

    private void initView() {
        // The helper is created before any row gets its click listener, so the profit board click
        // in onClick finds it already set.
        passwordManageHelper = new PasswordManageHelper(this);
        passwordManageHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {
            @Override
            protected void inputPassword(String string) {
                showProgress2(R.string.waiting);

                String userId = App.getInstance().mSession.userId;
                CheckAuzPwdReq req = new CheckAuzPwdReq();
                req.olsdpasswd = CommonUtils.encryptRSA(string);
                req.userId = userId;
                NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                    public void onCompleted(BaseResponse baseResponse) {
                        // The indicator is dismissed before the result is checked, so it closes on
                        // success and failure alike; a rejected password only shows the server's
                        // error message and leaves the user on this screen.
                        dismissProgress();
                        if (baseResponse.isSuccess()) {
                            startActivity(AmbIncomeProfitActivity.getLaunchIntent(ChartBystatisticalByAMBActivity.this));
                        } else {
                            App.showToast(baseResponse.getErrMsg());
                        }
                    }
                });
            }

            @Override
            protected void onFingerprintSuccess() {
                startActivity(AmbIncomeProfitActivity.getLaunchIntent(ChartBystatisticalByAMBActivity.this));
            }
        });

        BackHeaderHelper.init(this).setTitle("项目资金统计报表");

        mOtherMainLayout = (LinearLayout) findViewById(R.id.other_main);
        mIncomeMainLy = (LinearLayout) findViewById(R.id.income_main);
        mProfitMainLy = (LinearLayout) findViewById(R.id.profit_main);

        // Each call fills one row's icon and label; these ids are the ones onClick dispatches on,
        // so a new row needs both an initRowView call and a case there.
        initRowView(R.id.inc_project_pie_chart, R.mipmap.ic_app_pie_chart, "项目支出资金饼状图");
        initRowView(R.id.inc_project_preview_column_chart, R.mipmap.ic_app_bar_chart, "项目支出资金柱状图");
        initRowView(R.id.inc_project_statistical_table, R.mipmap.ic_app_line_chart, "项目支出资金明细");
        initRowView(R.id.amb_budget, R.mipmap.alarm, "项目预算统计");

        initRowView(R.id.inc_income_project_pie_chart, R.mipmap.ic_app_pie_chart, "项目收入资金饼状图");
        initRowView(R.id.inc_income_project_preview_column_chart, R.mipmap.ic_app_bar_chart, "项目收入资金柱状图");
        initRowView(R.id.inc_income_project_statistical_table, R.mipmap.ic_app_line_chart, "项目收入资金明细");

        initRowView(R.id.inc_profit_project_chart, R.mipmap.ic_app_line_chart, "项目经营利润看板");

        //virtual
        initRowView(R.id.inc_profit_project_pie_chart_virtual, R.mipmap.ic_app_pie_chart, "阿米巴虚拟收入饼状图");
        initRowView(R.id.inc_profit_project_preview_column_chart_virtual, R.mipmap.ic_app_bar_chart, "阿米巴虚拟收入柱状图");
        initRowView(R.id.inc_profit_project_statistical_table_virtual, R.mipmap.ic_app_line_chart, "阿米巴虚拟收入明细");
        //pay
        initRowView(R.id.inc_profit_project_pie_chart_pay, R.mipmap.ic_app_pie_chart, "阿米巴虚拟支出饼状图");
        initRowView(R.id.inc_profit_project_preview_column_chart_pay, R.mipmap.ic_app_bar_chart, "阿米巴虚拟支出柱状图");
        initRowView(R.id.inc_profit_project_statistical_table_pay, R.mipmap.ic_app_line_chart, "阿米巴虚拟支出明细");
        //inner
        initRowView(R.id.inc_profit_project_pie_chart_inner, R.mipmap.ic_app_pie_chart, "阿米巴虚拟内部交易饼状图");
        initRowView(R.id.inc_profit_project_preview_column_chart_inner, R.mipmap.ic_app_bar_chart, "阿米巴虚拟内部交易柱状图");
        initRowView(R.id.inc_profit_project_statistical_table_inner, R.mipmap.ic_app_line_chart, "阿米巴虚拟内部交易明细");
        if ("Cloudcashier".toLowerCase().equals("zijinbao")) {
            mOtherMainLayout.setVisibility(View.GONE);
        }
        // Hiding first and revealing afterwards leaves the project expense and budget rows visible
        // only when their permission code is held; neither method touches the virtual rows.
        onViewGone();
        onViewVisible();
    }

    private void onViewGone() {

        findViewById(R.id.inc_project_pie_chart).setVisibility(View.GONE);
        findViewById(R.id.line_project_pie_chart).setVisibility(View.GONE);
        findViewById(R.id.inc_project_preview_column_chart).setVisibility(View.GONE);
        findViewById(R.id.line_project_preview_column_chart).setVisibility(View.GONE);
        findViewById(R.id.inc_project_statistical_table).setVisibility(View.GONE);
        findViewById(R.id.line_project_statistical_table).setVisibility(View.GONE);
        findViewById(R.id.amb_budget).setVisibility(View.GONE);
        findViewById(R.id.amb_budget_line).setVisibility(View.GONE);
    }
    private void onViewVisible(){

        String authtype = App.getInstance().mSession.userPO.authtype;
        // Each code gates its own group: 168 the three project expense rows, 1319 the budget row,
        // 597 the income group and 598 the profit group. The checks are independent, so a user may
        // hold any mix of them.
        if(CommonUtils.hasAuthtype(authtype, "168")) {
            findViewById(R.id.inc_project_pie_chart).setVisibility(View.VISIBLE);
            findViewById(R.id.line_project_pie_chart).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_project_preview_column_chart).setVisibility(View.VISIBLE);
            findViewById(R.id.line_project_preview_column_chart).setVisibility(View.VISIBLE);
            findViewById(R.id.inc_project_statistical_table).setVisibility(View.VISIBLE);
            findViewById(R.id.line_project_statistical_table).setVisibility(View.VISIBLE);
            }
        if(CommonUtils.hasAuthtype(authtype, "1319")) {
            findViewById(R.id.amb_budget).setVisibility(View.VISIBLE);
            findViewById(R.id.amb_budget_line).setVisibility(View.VISIBLE);
        }
        if(CommonUtils.hasAuthtype(authtype, "597")) {
            // These two groups are only set visible here and never hidden, so without the code
            // they keep whatever visibility the layout gives them.
            mIncomeMainLy.setVisibility(View.VISIBLE);
            }
        if(CommonUtils.hasAuthtype(authtype, "598")) {
            mProfitMainLy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the row by id, sets its icon and label and registers this activity as its listener;
     * the row must contain children with ids icon and label, or the setters throw.
     */
    private ViewHolder initRowView(int viewId, int iconResId, String tip) {

        View view = findViewById(viewId);
        ViewHolder holder = new ViewHolder(view);
        holder.iconView.setImageResource(iconResId);
        holder.labelView.setText(tip);
        view.setOnClickListener(this);
        return holder;
    }

    /**
     * Holds one row's icon, label and tip children, each looked up inside that row's own view
     * rather than the whole activity.
     */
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inc_project_pie_chart:
                startActivity(ProjectChartByPieActivity.getLaunchIntent(this));
                break;
            case R.id.inc_project_preview_column_chart:
               startActivity(ProjectChartByPreColumnActivity.getLaunchIntent(this));

                break;
            case R.id.inc_project_statistical_table:
                startActivity(ProjectFundStatisticsActivity.getLaunchIntent(this));
                break;
            case R.id.amb_budget:
                startActivity(BudgetOverWarnActivity.getLaunchIntent(this));
                break;
            case R.id.inc_income_project_pie_chart:
                startActivity(AmbIncomePieActivity.getLaunchIntent(this));
                break;
            case R.id.inc_income_project_preview_column_chart:
                startActivity(AmbIncomeClumnActivity.getLaunchIntent(this));
                break;
            case R.id.inc_income_project_statistical_table:
                startActivity(AmbIncomeDetailListActivity.getLaunchIntent(this));
                break;
            case R.id.inc_profit_project_chart:
                // Instead of starting a screen, this opens the password prompt; the callbacks set
                // up in initView start the profit screen once the check passes.
                passwordManageHelper.show();
                break;
            case R.id.inc_profit_project_pie_chart_virtual:
                startActivity(AmbIncomeSharePieActivity.getLaunchIntent(ChartBystatisticalByAMBActivity.this));
                break;
            case R.id.inc_profit_project_preview_column_chart_virtual:
                startActivity(AmbIncomeShareClumnActivity.getLaunchIntent(ChartBystatisticalByAMBActivity.this));
                break;
            case R.id.inc_profit_project_statistical_table_virtual:
                startActivity(AmbIncomeShareDetailActivity.getLaunchIntent(ChartBystatisticalByAMBActivity.this));
                break;
            case R.id.inc_profit_project_pie_chart_pay:
                startActivity(AmbCostSharePieActivity.getLaunchIntent(ChartBystatisticalByAMBActivity.this));
                break;
            case R.id.inc_profit_project_preview_column_chart_pay:
                startActivity(AmbCostShareColumActivity.getLaunchIntent(ChartBystatisticalByAMBActivity.this));
                break;
            case R.id.inc_profit_project_statistical_table_pay:
                startActivity(AmbCostShareDetailActivity.getLaunchIntent(ChartBystatisticalByAMBActivity.this));
                break;
            case R.id.inc_profit_project_pie_chart_inner:
                startActivity(AmbInnerChartPieActivity.getLaunchIntent(ChartBystatisticalByAMBActivity.this));
                break;
            case R.id.inc_profit_project_preview_column_chart_inner:
                startActivity(AmbInnerChartColumActivity.getLaunchIntent(ChartBystatisticalByAMBActivity.this));
                break;
            case R.id.inc_profit_project_statistical_table_inner:
                startActivity(AmbInnerDetailActivity.getLaunchIntent(ChartBystatisticalByAMBActivity.this));
                break;
            default:
                // Any view that reaches this listener without a matching case gets the purchase
                // prompt.
                showDialog();
                break;


        }
    }
    private PromptForConfirmDialog dialog;
    /**
     * The dialog is created on first use and reused afterwards; its message is set again before
     * each show.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new PromptForConfirmDialog(this);
        }
        dialog.setMessage("请购买企业版服务");
        dialog.show();
    }

    /**
     * Builds an explicit intent with no extras.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ChartBystatisticalByAMBActivity.class);
    }


    private void initData() {

    }
}
