/*
 * Settings screen listing the automatic approval and confirmation entries; each row gets a title
 * and a click listener, and a click opens the matching rule screen. The header's hint button opens
 * an explanation page. The contract-management row is set up but then hidden.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.settings.SetRuleActivity;
import com.dranorex.finwork.base.BaseActivity;

public class AutoAccreditSetUpActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auto_accredit_set_up);

        initView();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("自动审批及确认").setHintClick(this);
        initItemView(R.id.payment_auto_accredit, "支出自动审批");
        initItemView(R.id.contract_manage_auto_sure, "收入合同管理自动确认");
        initItemView(R.id.amb_auto_sure, "阿米巴收入分配自动确认");
        // Hidden after initItemView, so the row keeps its title and listener but cannot be reached
        // while it is invisible.
        findViewById(R.id.contract_manage_auto_sure).setVisibility(View.GONE);
    }

    /**
     * The layout behind parentid must contain a TextView with id textView; if either is absent,
     * findViewById returns null and this method throws.
     */
    private void initItemView(int parentid, String title) {
        View view = findViewById(parentid);
        TextView textView = view.findViewById(R.id.textView);
        textView.setText(title);
        view.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // SetRuleActivity gets 0 for expense approval and 1 for contract confirmation, and the
        // income-distribution row opens ContractMangeAutoSureActivity instead; the hint id comes
        // from the header registered through setHintClick(this).
        switch (v.getId()) {
            case R.id.payment_auto_accredit:
                startActivity(SetRuleActivity.getLaunchIntent(this, 0));
                break;
            case R.id.contract_manage_auto_sure:
                startActivity(SetRuleActivity.getLaunchIntent(this, 1));
                break;
            case R.id.amb_auto_sure:
                startActivity(ContractMangeAutoSureActivity.getLaunchIntent(this, "收入分配"));
                break;
            case R.id.hint:
                String url = "Cloudcashier".toLowerCase().equals("zijinbao") ? "https://docs.example/m/zidongshenpiexplain.html" : "https://www.docs.example/m/cashierZidongshenpiexplain.html";
                startActivity(ExplainActivity.getLaunchIntent(this, "自动审批及确认", url));
                break;
        }
    }

    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, AutoAccreditSetUpActivity.class);
        return intent;
    }
}
