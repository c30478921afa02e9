/*
 * Finance report request posted to amoebaFinanceReport, serialized whole by Gson and answered with
 * AmbFinanceChartRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class AmbFinanceChartReq extends BaseRequest {

    public String type;
    public String granularity = "MONTH";
    /**
     * time starts as a fixed literal rather than a value derived from the clock, so callers
     * wanting another period must set it.
     */
    public String time = "2020";
    public String incomeProcStatus = "ALL";
    public String reqProcStatus = "ALL";
    public String projectId;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AmbFinanceChartRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        String contentJson = App.getInstance().gson.toJson(this);
        return new JSONObject(contentJson);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppReceivable/amoebaFinanceReport/";
    }



    @Override
    public String getAppId() {
        return "0x1533";
    }

}
