/*
 * Shows two rows: one opens CompanyByAlreadyApplyActivity, the other
 * CompanyByGenerateQRCodeActivity. Each row is an included layout whose label margins are cleared
 * and icon hidden, with the activity as its click listener.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;

/**
 * 菜单-->我的企业  列表页
 */
public class MeCompanyTableActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_company_table);
        initView();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("我的企业");
        initRowView(R.id.me_company, "我的企业");
        initRowView(R.id.company_code, "企业二维码");
    }

    /**
     * The included layout must hold a label whose parent is a LinearLayout, plus an icon view;
     * otherwise the cast to LinearLayout.LayoutParams fails. All four label margins are set to
     * zero as the icon is hidden.
     */
    private void initRowView(int includeViewId, String label) {
        View meCompanyV = findViewById(includeViewId);
        TextView label1V = meCompanyV.findViewById(R.id.label);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) label1V.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        label1V.setLayoutParams(lp);
        label1V.setText(label);
        ImageView iconIv = meCompanyV.findViewById(R.id.icon);
        iconIv.setVisibility(View.GONE);
        meCompanyV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_company:
                startActivity(CompanyByAlreadyApplyActivity.getLaunchIntent(this));
                break;
            case R.id.company_code:
                // The QR page opens only when the session user has both a department id and a
                // department name. If either is null or empty, a toast is shown and nothing
                // starts.
                if (TextUtils.isEmpty(App.getInstance().mSession.userPO.departId) ||
                        TextUtils.isEmpty(App.getInstance().mSession.userPO.departName)) {
                    App.showToast("您当前未加入企业");
                    return;
                }
                startActivity(CompanyByGenerateQRCodeActivity.getLaunchIntent(this));
                break;
            default:
                break;
        }
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, MeCompanyTableActivity.class);
    }
}
