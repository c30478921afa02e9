/*
 * Requests the entries for one classType from the getIncomeClassType path under a fixed app id and
 * parses them as GetStatisticsChartDataRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetStatisticsChartDataReq extends BaseRequest {

    public String classType;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetStatisticsChartDataRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        // classType is passed to put with no check, unlike the optional fields in the add-project
        // request.
        ServerJsonUtils.put(json, "classType", classType);
        return json;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppIncome/getIncomeClassType/";
    }

    @Override
    public String getAppId() {
        return "0x1511";
    }

    /**
     * Replaces the inherited version id with a fixed one for this call.
     */
    @Override
    public String reWriteVersionId() {
        return "1.5.0";
    }
}
