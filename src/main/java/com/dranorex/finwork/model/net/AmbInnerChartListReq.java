/*
 * Paged query for internal-transaction detail amounts by month, posted to
 * detailInternalTransactionMonthAmount with the reply read as AMBTraInLIRes. Gson serializes the
 * whole object.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class AmbInnerChartListReq extends BaseRequest {

    public String startDate;
    public String endDate;
    public String dateTime;
    public String classType;
    public String amountName;
    public String requestSource;
    public String procStatus;
    public String includeSub;
    public String granularity;
    public String projectId;
    public String page;
    public String rows;
    /**
     * No field has a default; page and rows travel as strings, and counterparty is sent under its
     * own name like the rest.
     */
    public String counterparty;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AMBTraInLIRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        String contentJson = App.getInstance().gson.toJson(this);
        return new JSONObject(contentJson);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/detailInternalTransactionMonthAmount/";
    }



    @Override
    public String getAppId() {
        return "0x320";
    }

}
