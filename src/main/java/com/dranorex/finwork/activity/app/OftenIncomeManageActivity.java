/*
 * Menu of two collection-account screens: the bank-card row opens the shared payee account list
 * titled 常用收款账户, and the zhifubao row opens OftenZhiFuBaoActivity. Each row is an included layout
 * whose textView gets a title and whose click reaches onClick, which picks the target by include
 * id.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.settings.PayeeAccountListActivity;
import com.dranorex.finwork.base.BaseActivity;

/**
 *  收款账户
 */
public class OftenIncomeManageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_often_income_manage);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("收款账户管理");
        initItemView(R.id.bank_pay_account,"银行卡收款账户管理");
        initItemView(R.id.zhifubao_pay_account,"支付宝收款账户管理");
    }

    /**
     * parentid is the include's id; its child textView gets the title, and the include itself
     * takes the click.
     */
    private void initItemView(int parentid, String title) {
        View view = findViewById(parentid);
        TextView textView = view.findViewById(R.id.textView);
        textView.setText(title);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_pay_account:
                startActivity(PayeeAccountListActivity.getLaunchIntent(this,"常用收款账户"));
                break;
            case R.id.zhifubao_pay_account:
                startActivity(OftenZhiFuBaoActivity.getLaunchIntent(this));
                break;
        }
    }

    private void initData() {

    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, OftenIncomeManageActivity.class);
    }
}
