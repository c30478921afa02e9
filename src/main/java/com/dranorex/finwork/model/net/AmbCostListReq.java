/*
 * Query for a page of cost amounts in a date range, posted to detailVirtualMonthAmount with the
 * reply parsed as QueryProcessPageListRes. Every field is a string and none has a default, so each
 * carries only what the caller sets.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class AmbCostListReq extends BaseRequest {

    public String startDate;
    public String endDate;
    public String dateTime;
    public String classType;
    public String amountName;
    public String requestSource;
    public String transProgress;
    public String includeSub;
    public String granularity;
    public String projectId;
    public String page;
    public String rows;


    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return QueryProcessPageListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Gson writes the fields under their own names, and the text is reparsed so the base class
        // gets a JSONObject.
        String contentJson = App.getInstance().gson.toJson(this);
        return new JSONObject(contentJson);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/detailVirtualMonthAmount/";
    }



    @Override
    public String getAppId() {
        return "0x302";
    }

}
