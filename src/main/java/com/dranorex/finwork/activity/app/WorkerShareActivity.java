/*
 * Opens the combat gains screen for a single employee, who is passed in the launch intent under
 * "share_data". The employee is read before the parent's onCreate runs, so the overridden initView
 * and initData hooks see it. Those hooks put the employee's name in the title and request that
 * employee's gains by share code and phone. When no employee was passed, both hooks return early
 * and nothing is requested.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CombatGainsReq;
import com.dranorex.finwork.model.net.GainsDetailRes;

import java.io.Serializable;

public class WorkerShareActivity extends CombatGainsActivity {

    GainsDetailRes.EmployeeData employeeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra leaves employeeData null, and the hooks below then skip their work.
        Serializable data = getIntent().getSerializableExtra("share_data");
        if (data != null) {
            employeeData = (GainsDetailRes.EmployeeData) data;
        }
        // Called only after employeeData is assigned, because the hook methods read that field.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // The parent view setup still runs without an employee, and only the title is skipped.
        if (employeeData == null) return;
        helper.setTitle(employeeData.name);
    }

    @Override
    protected void initData() {
        if (employeeData == null) return;
        CombatGainsReq req = new CombatGainsReq();
        req.shareCode = employeeData.shareCode;
        req.phone = employeeData.phone;
        // The response is handled by the shared base listener bound to this activity.
        ServerApi.getCombatGains(mHttpClient, req, new BaseActivity.BaseServerListener(this));
    }

    /**
     * The employee must be Serializable here, because onCreate reads it back with
     * getSerializableExtra.
     */
    public static Intent getLaunchIntent(Context context, GainsDetailRes.EmployeeData data) {
        Intent intent = new Intent(context, WorkerShareActivity.class);
        intent.putExtra("share_data", data);
        return intent;
    }
}
