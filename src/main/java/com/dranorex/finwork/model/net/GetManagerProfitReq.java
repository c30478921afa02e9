/*
 * Carries the filters for a profit-data query. contentToJson copies each public field under a key
 * of the same name, getUrl appends the endpoint path to the base URL, and the reply is parsed as
 * AmbIncomeProfitRes. By default the query runs from the first day of the current year to today,
 * with "0" for cycleType and incomeProgress, "ALL" for transProgress and an empty projectId.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;
import com.dranorex.finwork.util.DateUtils;

import org.json.JSONObject;

public class GetManagerProfitReq extends BaseRequest {

    public String cycleType = "0";
    /**
     * Computed once, when the object is built, and formatted as yyyy-MM-dd, so an instance kept
     * past the new year still starts at the old year.
     */
    public String startTime = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
    /**
     * Also fixed at construction time, not when the request is sent.
     */
    public String endTime = DateUtils.getToday();
    public String incomeProgress = "0";
    public String transProgress = "ALL";
    public String projectId = "";

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AmbIncomeProfitRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "cycleType", cycleType);
        ServerJsonUtils.put(json, "startTime", startTime);
        ServerJsonUtils.put(json, "endTime", endTime);
        ServerJsonUtils.put(json, "incomeProgress", incomeProgress);
        ServerJsonUtils.put(json, "transProgress", transProgress);
        ServerJsonUtils.put(json, "projectId", projectId);
        return json;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppIncome/fetchProfitsData/";
    }

    @Override
    public String getAppId() {
        return "0x1513";
    }

    @Override
    public String reWriteVersionId() {
        return "1.5.0";
    }
}
