/*
 * Queries paged month-amount detail for a project, answered by AmbPayListRes, with filters for
 * date range, type, amount name, progress and class type. Every field is a String, page and rows
 * included, and Gson writes them all into the body.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class AmbPayListReq extends BaseRequest {
    public String startDate;
    public String endDate;
    public String type;
    public String dateTime;
    public String amountName;
    public String rows;
    public String page;
    public String includeSub;
    public String operationType;
    public String projectId;
    public String salaryOption;
    public String granularity;
    public String transProgress;
    public String classType;
    public String requestSource;

    @Override
    public String getAppId() {
        return "0x302";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AmbPayListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Goes through a JSON string because Gson produces text, while the method must return an
        // org.json JSONObject.
        String str = App.getInstance().gson.toJson(this);
        return new JSONObject(str);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/detailMonthAmount2";
    }
}
