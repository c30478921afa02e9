/*
 * Extends the operating statistics reply with payables totals for payable, paid and unpaid
 * amounts, plus the reported date range, all read as strings from the content object.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 条形图
 */
public class ShouldPayChartRes extends GetOperatingStatisticsRes {

    public String accountPayable;
    public String accountPaid;
    public String accountUnPaid;
    public String startDate;
    public String endDate;

    @Override
    public void contentFromJson(Object content) throws Exception {
        // Parent parsing runs first; if it throws, the five payables fields below are never
        // assigned.
        super.contentFromJson(content);
        JSONObject jo = (JSONObject) content;
        accountPayable = ServerJsonUtils.getString(jo, "accountPayable");
        accountPaid = ServerJsonUtils.getString(jo, "accountPaid");
        accountUnPaid = ServerJsonUtils.getString(jo, "accountUnPaid");
        startDate = ServerJsonUtils.getString(jo, "startDate");
        endDate = ServerJsonUtils.getString(jo, "endDate");
    }
}
