/*
 * Query for income detail lists in a date range, posted to detailMonthListAmoeba2 with the reply
 * read as AmbIncomeListRes, whose data carries separate list, insideList and shareList
 * collections. It has no paging fields, unlike the similar paged queries.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class AmbIncomeListReq extends BaseRequest {

    public String startDate;
    public String endDate;
    public String dateTime;
    public String classType;
    public String amountName;
    public String requestSource;
    public String procStatus;
    public String type;
    public String projectId;
    /**
     * Only includeSub has a default, "0"; the other fields stay null until set.
     */
    public String includeSub = "0";
    public String granularity;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AmbIncomeListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        String contentJson = App.getInstance().gson.toJson(this);
        return new JSONObject(contentJson);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppReceivable/detailMonthListAmoeba2/";
    }



    @Override
    public String getAppId() {
        return "0x1526";
    }

}
