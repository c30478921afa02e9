/*
 * Reads a payable record's due time, payee, project, paid and unpaid amounts, contract id and
 * conclusion flag from JSON. It does this after the inherited income-info fields are parsed.
 */
package com.dranorex.finwork.activity.app;

import com.dranorex.finwork.model.net.GetIncomeInfoRes;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class ShouldPayInfoRes extends GetIncomeInfoRes {
    public String payableTime, payeeName, projectName, paid, unPaid, contractId;
    public boolean conclusion;

    @Override
    public void contentFromJson(Object json) throws Exception {
        // The superclass parses first, so its fields are filled before the payable-specific ones.
        super.contentFromJson(json);
        JSONObject object = (JSONObject) json;
        payableTime = ServerJsonUtils.getString(object, "payableTime");
        payeeName = ServerJsonUtils.getString(object, "payeeName");
        projectName = ServerJsonUtils.getString(object, "projectName");
        paid = ServerJsonUtils.getString(object, "paid");
        unPaid = ServerJsonUtils.getString(object, "unPaid");
        contractId = ServerJsonUtils.getString(object, "contractId");
        conclusion = ServerJsonUtils.getBoolean(object, "conclusion");

    }
}
