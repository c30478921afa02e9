/*
 * Paged query for income detail rows of one chart selection, posted to detailMonthListAmoeba, with
 * the reply read as GetApprovalListRes. Gson serializes the whole object, so keys follow field
 * names.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class AmbIncomeChartListReq extends BaseRequest {

    public String startDate;
    public String endDate;
    public String classType;
    public String amountName;
    public String requestSource;
    public String procStatus;
    public String includeSub = "0";
    public String granularity;
    public String projectId;
    public String dateTime;
    public String type;
    public String page;
    /**
     * page has no default, while rows defaults to "20" and includeSub to "0"; both go into the
     * JSON as strings, not numbers.
     */
    public String rows = "20";

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetApprovalListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        String contentJson = App.getInstance().gson.toJson(this);
        return new JSONObject(contentJson);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppReceivable/detailMonthListAmoeba/";
    }



    @Override
    public String getAppId() {
        return "0x1526";
    }

}
