/*
 * Activity that only shows the layout for joining a company by scanning, with no logic of its own.
 */
package com.dranorex.finwork.activity.settings;

import android.os.Bundle;

import com.dranorex.finwork.R;
import com.dranorex.finwork.base.BaseActivity;

/**
 * 扫一扫加入公司
 */
public class ScanJoinCompanyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_join_company);
    }
}
