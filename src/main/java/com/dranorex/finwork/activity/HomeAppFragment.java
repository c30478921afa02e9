/*
 * Builds the report menu tab: each report row gets an icon and a title, and a click on it opens a
 * report screen, while the row groups are first hidden and then shown again according to
 * permission codes in the session's auth-type string. Three rows (account balance, operating
 * profit, bank statement) need a second check first: the shared field type records which row was
 * tapped, then either fingerprint authentication or a server check of the authorization password
 * runs, and on success the same type value picks the screen. A broadcast receiver for the restore
 * action fetches the user's auth types again, stores them in the session and reapplies the
 * visibility rules.
 */
package com.dranorex.finwork.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.ChartByIncomeActivity;
import com.dranorex.finwork.activity.app.ChartByManageProfitLineActivity;
import com.dranorex.finwork.activity.app.ChartBystatisticalActivity;
import com.dranorex.finwork.activity.app.ChartBystatisticalByAMBActivity;
import com.dranorex.finwork.activity.app.CommonStatisticsActivity;
import com.dranorex.finwork.activity.app.ContractListActivity;
import com.dranorex.finwork.activity.app.ContractStatisticalReportActivity;
import com.dranorex.finwork.activity.app.GroupAmbChartActivity;
import com.dranorex.finwork.activity.app.IncomeActivity;
import com.dranorex.finwork.activity.app.IncomeWaterListActivity;
import com.dranorex.finwork.activity.app.ManAccoSeActivity;
import com.dranorex.finwork.activity.app.OfficeChartActivity;
import com.dranorex.finwork.activity.app.PayBankCardListActivity;
import com.dranorex.finwork.activity.app.ProcessActivity;
import com.dranorex.finwork.activity.app.ProcessInfoFingptIdctDialog;
import com.dranorex.finwork.activity.app.ShouldIncomeChartActivity;
import com.dranorex.finwork.activity.app.ShouldIncomeSearchActivity;
import com.dranorex.finwork.activity.app.ShouldPayChartActivity;
import com.dranorex.finwork.activity.app.ShouldPaySearchActivity;
import com.dranorex.finwork.activity.app.VirIcSeActivity;
import com.dranorex.finwork.activity.app.WorkActivity;
import com.dranorex.finwork.activity.settings.ForgetAuzPwdActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseFragment;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.GetAuthTypeRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

/**
 * Serves as the click listener for the header button and every report row; onClick dispatches on
 * the view id alone.
 */
public class HomeAppFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created with the fragment, registered in onCreateView and unregistered in onDestroy, so
     * those two calls must stay paired.
     */
    private RestoreReceiver receiver = new RestoreReceiver();
    private View mView;
    private Button mAddAppButton;
    private FingerprintManagerCompat manager;
    /**
     * Passed to each fingerprint authenticate call; the dialog's cancel callback or the back key
     * cancels it to stop the scan, and fingerprint() replaces it once it is cancelled because a
     * signal stays cancelled for good.
     */
    private CancellationSignal mCancellationSignal;
    private ProcessInfoFingptIdctDialog dialog;
    /**
     * Which verified row was tapped: 0 account balance, 1 operating profit, 2 bank statement.
     * onClick sets it before verification starts, and the password and fingerprint success paths
     * read it afterwards, so it must be set before startPayBankCardListActivity runs.
     */
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasHeader(true);
        mView = inflater.inflate(R.layout.fragment_home_app, container, false);
        ((ImageView) mView.findViewById(R.id.header_icon)).setImageResource(R.mipmap.ic_header_app);
        ((TextView) mView.findViewById(R.id.header_title)).setText("报表");
        // onViewGone makes this header button invisible each time the tab becomes visible.
        mAddAppButton = (Button) mView.findViewById(R.id.header_right_button);
        mAddAppButton.setOnClickListener(this);

        // The row ids passed here are the clickable ids matched in onClick, not the wrapper ids
        // that onViewGone and onViewVisible toggle.
        initRowView(mView, R.id.inc_common_statistics, R.mipmap.ic_app_common_statistics, "常用统计报表");
        //收支资金
        initRowView(mView, R.id.income_money_look_up, R.mipmap.ic_app_unhandled_process, "收入资金查询报表");
        initRowView(mView, R.id.income_money_chart, R.mipmap.ic_app_bar_chart, "收入资金统计报表");
        initRowView(mView, R.id.income_water, R.mipmap.income_water, "银行流水明细");
        initRowView(mView, R.id.inc_process, R.mipmap.ic_app_unhandled_process, "支出资金查询报表");
        initRowView(mView, R.id.contract_list,R.mipmap.contract_list,"合同查询报表");
        initRowView(mView, R.id.contract_perform,R.mipmap.contract_sta,"合同统计报表");
        initRowView(mView, R.id.inc_charts, R.mipmap.ic_app_bar_chart, "支出资金统计报表");
        initRowView(mView, R.id.inc_charts_by_amb, R.mipmap.ic_app_pie_chart, "项目资金统计报表");
        initRowView(mView, R.id.inc_charts_by_group_amb, R.mipmap.group, "部门支出资金统计报表");
        initRowView(mView, R.id.inc_remaining_sum, R.mipmap.ic_app_remaining_sum, "账户余额明细");
        initRowView(mView, R.id.inc_manage_profit, R.mipmap.money_profit, "经营利润报表");
        initRowView(mView, R.id.inc_workes, R.mipmap.ic_app_handled_process, "事务查询报表");
        initRowView(mView, R.id.should_pay_search, R.mipmap.ic_app_unhandled_process, "应付查询报表");
        initRowView(mView, R.id.should_income_search, R.mipmap.ic_app_unhandled_process, "应收查询报表");
        initRowView(mView, R.id.inc_should_pay_charts, R.mipmap.ic_app_bar_chart, "应付统计柱状图");
        initRowView(mView, R.id.inc_should_income_charts, R.mipmap.ic_app_bar_chart, "应收统计柱状图");

        initRowView(mView, R.id.inc_vir_bal_main, R.mipmap.vir_search, "阿米巴虚拟结算查询报表");
        initRowView(mView, R.id.inc_jin_kui_main, R.mipmap.money_profit, "阿米巴经营会计报表");
        initRowView(mView, R.id.inc_works_chart, R.mipmap.ic_app_bar_chart, "事务统计报表");


        // Registered on the hosting activity, so getActivity() must still be non-null in onDestroy
        // for the unregister to work; any broadcast with this action starts a refresh of the
        // permissions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("restore.statics");
        getActivity().registerReceiver(receiver, filter);

        // Each height passed to the base fragment is the bar dimension plus one px_1.
        setmHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + getResources().getDimensionPixelSize(R.dimen.px_1));
        setmButtomHeight(getResources().getDimensionPixelSize(R.dimen.activity_buttom_height) + getResources().getDimensionPixelSize(R.dimen.px_1));
        // Called directly so the rules run once on creation; onViewGone uses mView and
        // mAddAppButton, so this call must stay after both are assigned.
        onVisible(true);
        return mView;
    }


    /**
     * Finds the row by id, fills its icon and label through a ViewHolder and makes this fragment
     * its click listener; the returned holder is not kept by any caller here. If the id is missing
     * from the layout, view is null and the ViewHolder constructor throws a NullPointerException.
     */
    private ViewHolder initRowView(View parent, int viewId, int iconId, String title) {
        View view = parent.findViewById(viewId);
        ViewHolder vh = new ViewHolder(view);
        vh.iconView.setImageResource(iconId);
        vh.labelView.setText(title);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onVisible(boolean isFirstVisible) {
        super.onVisible(isFirstVisible);
        manager = FingerprintManagerCompat.from(getActivity());
        mCancellationSignal = new CancellationSignal();
        onViewGone();
        onViewVisible();
    }

    /**
     * Resets the gated wrapper groups to GONE and hides the header button, so only groups that
     * onViewVisible turns on again are shown.
     */
    private void onViewGone(){
        mAddAppButton.setVisibility(View.INVISIBLE);
        mView.findViewById(R.id.income_fund_find_main).setVisibility(View.GONE);
        mView.findViewById(R.id.income_fund_chart_main).setVisibility(View.GONE);
        mView.findViewById(R.id.bank_water_main).setVisibility(View.GONE);
        mView.findViewById(R.id.pay_fund_chart_main).setVisibility(View.GONE);
        mView.findViewById(R.id.ami_pay_chart_main).setVisibility(View.GONE);
        mView.findViewById(R.id.account_balance_main).setVisibility(View.GONE);
        mView.findViewById(R.id.manage_profit_main).setVisibility(View.GONE);
        mView.findViewById(R.id.office_find_main).setVisibility(View.GONE);
        mView.findViewById(R.id.should_pay_main).setVisibility(View.GONE);
        mView.findViewById(R.id.should_income_main).setVisibility(View.GONE);
        mView.findViewById(R.id.should_pay_chart_main).setVisibility(View.GONE);
        mView.findViewById(R.id.should_income_chart_main).setVisibility(View.GONE);
        mView.findViewById(R.id.inc_work_chart_main).setVisibility(View.GONE);
        mView.findViewById(R.id.amb_vir_main).setVisibility(View.GONE);
        mView.findViewById(R.id.contract_list_main).setVisibility(View.GONE);
        mView.findViewById(R.id.contract_perform_main).setVisibility(View.GONE);

    }

    private void onViewVisible() {
        // Read from the session on every call; RestoreReceiver updates this field before calling
        // again. Each group is shown when any of its codes passes CommonUtils.hasAuthtype, e.g.
        // the contract statistics group appears if 590, 588 or 589 passes, even when the other two
        // fail.
        String authType = App.getInstance().mSession.userPO.authtype;

        //流程查询 支出资金查询报表
        boolean hasIncAuth = CommonUtils.hasAuthtype(authType, "147")||CommonUtils.hasAuthtype(authType, "02")||CommonUtils.hasAuthtype(authType, "04")||CommonUtils.hasAuthtype(authType,"378");
        // Any one of the four codes is enough to show this group.
        if (hasIncAuth) {
            mView.findViewById(R.id.pay_fund_find_main).setVisibility(View.VISIBLE);
        }

        //支出资金统计
        if (CommonUtils.hasAuthtype(authType, "66")) {
            mView.findViewById(R.id.pay_fund_chart_main).setVisibility(View.VISIBLE);

        }
        //事物查询报表
        if (CommonUtils.hasAuthtype(authType, "148")||CommonUtils.hasAuthtype(authType,"141")||CommonUtils.hasAuthtype(authType,"142")) {
            mView.findViewById(R.id.office_find_main).setVisibility(View.VISIBLE);
        }
        //事务统计报表
        if (CommonUtils.hasAuthtype(authType, "570")) {
            mView.findViewById(R.id.inc_work_chart_main).setVisibility(View.VISIBLE);
        }

        //项目资金统计 Chart by amb
        if (CommonUtils.hasAuthtype(authType, "168")||CommonUtils.hasAuthtype(authType, "1319")) {
            mView.findViewById(R.id.ami_pay_chart_main).setVisibility(View.VISIBLE);
        }
        //账户余额明细
        if (CommonUtils.hasAuthtype(authType, "1002")) {
            mView.findViewById(R.id.account_balance_main).setVisibility(View.VISIBLE);
        }

        //收支资金
        if (CommonUtils.hasAuthtype(authType, "1556")) {
            mView.findViewById(R.id.income_fund_chart_main).setVisibility(View.VISIBLE);
        }
        //收入资金查询
        boolean canSee = false;
        // Either of the two codes makes the income query group visible.
        if (CommonUtils.hasAuthtype(authType, "541") || CommonUtils.hasAuthtype(authType, "542")) {
            canSee = true;
        }
        if (canSee) {
            mView.findViewById(R.id.income_fund_find_main).setVisibility(View.VISIBLE);
        }
        //经营利润报表
        if (CommonUtils.hasAuthtype(authType, "503")) {
            mView.findViewById(R.id.manage_profit_main).setVisibility(View.VISIBLE);
        }

        // Each group below has its own codes: any one of them shows the group, and none of these
        // checks ever hides one.
        if (CommonUtils.hasAuthtype(authType, "523") || CommonUtils.hasAuthtype(authType, "522") || CommonUtils.hasAuthtype(authType, "521")) {
            mView.findViewById(R.id.should_pay_main).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtype(authType, "531") || CommonUtils.hasAuthtype(authType, "532") || CommonUtils.hasAuthtype(authType, "533")) {
            mView.findViewById(R.id.should_income_main).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtype(authType, "800")) {
            mView.findViewById(R.id.should_pay_chart_main).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtype(authType, "539")) {
            mView.findViewById(R.id.should_income_chart_main).setVisibility(View.VISIBLE);
        }

        if (CommonUtils.hasAuthtype(authType, "350")) {
            mView.findViewById(R.id.amb_vir_main).setVisibility(View.VISIBLE);
        }
        if (CommonUtils.hasAuthtype(authType, "585")) {
            mView.findViewById(R.id.contract_list_main).setVisibility(View.VISIBLE);
        }

        if(CommonUtils.hasAuthtype(authType,"590")||CommonUtils.hasAuthtype(authType,"588")||CommonUtils.hasAuthtype(authType,"589")){
            mView.findViewById(R.id.contract_perform_main).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onClick(View v) {
        // Most rows open their screen at once; the account balance, operating profit and bank
        // statement rows only set type and then go through verification.
        if (v.getId() == R.id.inc_common_statistics) {
            startActivity(CommonStatisticsActivity.getLaunchIntent(getActivity()));
        } else if (v.getId() == R.id.inc_process) {
            startActivity(ProcessActivity.getLaunchIntent(getActivity()));
        } else if (v.getId() == R.id.inc_workes) {
            startActivity(WorkActivity.getLaunchIntent(getActivity()));
        } else if (v.getId() == R.id.inc_charts) {
            startActivity(ChartBystatisticalActivity.getLaunchIntent(getActivity()));
        } else if (v.getId() == R.id.inc_charts_by_amb) {
            startActivity(ChartBystatisticalByAMBActivity.getLaunchIntent(getActivity()));
        } else if (v.getId() == R.id.inc_remaining_sum) {
            // type 0 falls through to the PayBankCardListActivity branch once verification
            // succeeds.
            type = 0;
            startPayBankCardListActivity();
        } else if (v.getId() == R.id.income_money_look_up) {
            startActivity(IncomeActivity.getLaunchIntent(getActivity()));
        } else if (v.getId() == R.id.income_money_chart) {
            startActivity(ChartByIncomeActivity.getLaunchIntent(getActivity()));
        } else if (v.getId() == R.id.inc_manage_profit) {
            type = 1;
            startPayBankCardListActivity();
        } else if (v.getId() == R.id.income_water) {
            type = 2;
            startPayBankCardListActivity();
        } else if (v.getId() == R.id.inc_charts_by_group_amb) {
            startActivity(GroupAmbChartActivity.getLaunchIntent(getActivity()));
        } else if (v.getId() == R.id.should_pay_search) {
            startActivity(ShouldPaySearchActivity.getLaunchIntent(getActivity()));
        } else if (v.getId() == R.id.should_income_search) {
            startActivity(ShouldIncomeSearchActivity.getLaunchIntent(getActivity()));
        } else if (v.getId() == R.id.inc_should_pay_charts) {
            startActivity(ShouldPayChartActivity.getLaunchIntent(getActivity()));
        } else if (v.getId() == R.id.inc_should_income_charts) {
            startActivity(ShouldIncomeChartActivity.getLaunchIntent(getActivity()));
        } else if (v.getId() == R.id.inc_vir_bal_main) {
            startActivity(VirIcSeActivity.getLaunchIntent(getActivity()));
        } else if (v.getId() == R.id.inc_jin_kui_main) {
            startActivity(ManAccoSeActivity.getLaunchIntent(getActivity()));
        } else if (v.getId() == R.id.inc_works_chart) {
            startActivity(OfficeChartActivity.getLaunchIntent(getActivity()));
        }else if(v.getId()==R.id.contract_list){
            startActivity(ContractListActivity.getLaunchIntent(getActivity(),0));
        }else if(v.getId()==R.id.contract_perform){
            startActivity(ContractStatisticalReportActivity.getLaunchIntent(getActivity()));
        }
    }

    private void startPayBankCardListActivity() {
        // The stored fingerprint preference picks the method: fingerprint scanning when set,
        // otherwise the authorization password window.
        if (SpApi.getFingerprintIdct()) {
            fingerprint();
        } else {
            showInputAuzPwdWindow();
        }
    }

    private void fingerprint() {
        // The dialog is shown before the scan starts so the user can cancel it; a signal cancelled
        // by an earlier cancel or back press is replaced, since a cancelled signal would end the
        // new scan at once.
        showFingerptIdctDialog();
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
        }
        // Starts the scan with no crypto object, flags 0 and a null handler, reporting to a new
        // MyCallBack each time.
        manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(), null);
    }

    private void showFingerptIdctDialog() {
        // One dialog is reused across taps; the callback and key listener are set again on each
        // show, and both read the mCancellationSignal field only when they run, so they always
        // cancel the current scan.
        if (dialog == null) {
            dialog = new ProcessInfoFingptIdctDialog(getActivity());
        }
        dialog.setVersionDesc("请进行指纹验证");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(new ProcessInfoFingptIdctDialog.Callback() {
            @Override
            public void onCancel() {
                mCancellationSignal.cancel();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key cancels the scan; returning false leaves the key unconsumed, so the
                // dialog still handles back itself.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mCancellationSignal.cancel();
                }
                return false;
            }
        });
        dialog.show();

    }

    /**
     * Created on first use and reused afterwards; its callback is installed only once, at
     * creation.
     */
    private InputAuzPwdWindow mInputAuzPwdWindow;

    private void showInputAuzPwdWindow() {
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(getActivity());
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
                @Override
                public void onInputCompleted(String authPwd) {
                    doCheckAuzPwd(authPwd);
                }

                @Override
                public void onForgetPwd() {
                    // Opens the reset screen and dismisses the window, so no password check runs
                    // on this path.
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(getActivity()));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }
        // Reset runs on every show because the same window instance is reused.
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(getActivity());
    }

    /**
     * Shows a progress indicator and sends the session user id and the entered password to the
     * server. The response is cast to CheckAuzPwdRes; on success type picks the screen (1 profit
     * chart, 2 bank statement list, any other value such as 0 the bank card list), on failure the
     * server's message is toasted. type is read when the reply arrives, not when the request is
     * sent.
     */
    private void doCheckAuzPwd(String authPwd) {
        showProgress(R.string.waiting);
        String userId = App.getInstance().mSession.userId;
        ServerApi.checkAuzPwd(mHttpClient, userId, authPwd, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                // Dismissed before the branch so the indicator clears on both success and failure.
                dismissProgress();
                CheckAuzPwdRes res = (CheckAuzPwdRes) response;
                if (res.isSuccess()) {
                    if (type == 1) {
                        startActivity(ChartByManageProfitLineActivity.getLaunchIntent(getActivity()));
                    } else if (type == 2) {
                        startActivity(IncomeWaterListActivity.getLaunchIntent(getActivity()));
                    } else {
                        startActivity(PayBankCardListActivity.getLaunchIntent(getActivity()));
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Holds the icon, label and tip children of one row, found by fixed ids; initRowView sets the
     * icon and label, so every row layout needs those two ids.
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

    class RestoreReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the intent contents. Fetches the auth types for the session's user and
            // department, converts the reply with CommonUtils.getAuthtypesByNew and stores it in
            // the session's userPO so later reads see it, then reapplies onViewVisible. onViewGone
            // is not called here, so groups that are already visible stay visible.
            ServerApi.getAuthType(mHttpClient, App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId, new ServerListener() {
                @Override
                public void onCompleted(BaseResponse response) {
                    GetAuthTypeRes res = (GetAuthTypeRes) response;
                    if (res.isSuccess()) {
                        String authtype = CommonUtils.getAuthtypesByNew(res);
                        App.getInstance().mSession.userPO.authtype = authtype;
                        onViewVisible();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            });
        }
    }

    /**
     * Each scan gets its own instance. Errors, help messages and failed matches only show a toast
     * and leave the dialog open; success closes the dialog and opens a screen chosen by type, with
     * the same mapping as doCheckAuzPwd.
     */
    public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        private static final String TAG = "MyCallBack";

        // 出现错误时回调，errString是错误信息
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            Log.d(TAG, "onAuthenticationError: " + errString);
            // Empty or null messages are skipped; appending "" turns the CharSequence into a
            // String for the toast.
            if (!TextUtils.isEmpty(errString)) {
                App.showToast(errString + "");
            }
        }

        // 指纹验证失败时回调
        @Override
        public void onAuthenticationFailed() {
            // Reported when a fingerprint was read but did not match; the scan is not cancelled
            // here.
            Log.d(TAG, "onAuthenticationFailed: 验证失败");
            App.showToast("验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            Log.d(TAG, "onAuthenticationHelp: " + helpString);
            if (!TextUtils.isEmpty(helpString)) {
                App.showToast(helpString + "");
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            Log.d(TAG, "onAuthenticationSucceeded: 验证成功");

            // dialog is non-null here because fingerprint() always shows it before starting
            // authentication.
            dialog.dismiss();

            if (type == 1) {
                startActivity(ChartByManageProfitLineActivity.getLaunchIntent(getActivity()));
            } else if (type == 2) {
                startActivity(IncomeWaterListActivity.getLaunchIntent(getActivity()));
            } else {
                startActivity(PayBankCardListActivity.getLaunchIntent(getActivity()));
            }
        }
    }

}
