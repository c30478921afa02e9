/*
 * Shows a funds-account menu with three rows: bank, Alipay and WeChat accounts. initItemView
 * labels each row through the TextView with id textView inside it and routes its clicks to
 * onClick. onClick picks the target screen by the row's view id. The bank and Alipay rows both
 * open BankcardListActivity, the Alipay row passing the extra argument 1. The WeChat row opens
 * WeChartListActivity.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.settings.BankcardListActivity;
import com.dranorex.finwork.activity.settings.WeChartListActivity;
import com.dranorex.finwork.base.BaseActivity;

public class PayAccountManageAcitivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_account_manage);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("资金账户");

        initItemView(R.id.bank_pay_account, "银行账户管理");
        initItemView(R.id.zhifubao_pay_account, "支付宝账户管理");
        initItemView(R.id.weixin_pay_account, "微信账户管理");
    }

    private void initData() {

    }

    /**
     * Each id must name a container holding a TextView with id textView, or the cast result is
     * null and setText throws.
     */
    private void initItemView(int id, String text) {
        View view = findViewById(id);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        tv.setText(text);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_pay_account:
                startActivity(BankcardListActivity.getLaunchIntent(this));
                break;
            case R.id.zhifubao_pay_account:
                startActivity(BankcardListActivity.getLaunchIntent(this, 1));
                break;
            case R.id.weixin_pay_account:
                startActivity(WeChartListActivity.getLaunchIntent(this));
                break;
            default:
                break;
        }
    }

    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, PayAccountManageAcitivity.class);
        return intent;
    }

}
