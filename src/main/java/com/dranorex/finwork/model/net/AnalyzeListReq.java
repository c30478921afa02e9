/*
 * Requests the detail of an amoeba finance report for one project and one time, answered by
 * AnalyzeListRes. It carries separate status filters for income data and request data.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 报告明细
 */

public class AnalyzeListReq extends BaseRequest{
    public String type;
    public String time;
    public String projectId;
    public String incomeProcStatus;
    public String reqProcStatus;


    @Override
    public String getAppId() {
        return "0x1534";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AnalyzeListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Every public field goes into the body through the app-wide Gson, so what an unset field
        // sends depends on how that Gson treats nulls.
        String str = App.getInstance().gson.toJson(this);
        return new JSONObject(str);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppReceivable/amoebaFinanceReportDetail/";
    }
}
