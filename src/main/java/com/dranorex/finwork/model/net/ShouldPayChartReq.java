/*
 * Requests bar-chart statistics for payables. Type, the startDate to endDate range, supplierIds
 * and name are serialized by the shared Gson into the body posted to the statistics path, and the
 * reply parses as ShouldPayChartRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 条形图
 */
public class ShouldPayChartReq extends BaseRequest {


    /**
     * type : 1
     * endDate : 2019-05-16 14:00:08
     * supplierIds : [0]
     * startDate : 2019-05-16 00:00:08
     */

    public String type;
    public String endDate;
    /**
     * Starts empty, so Gson writes an empty array when no supplier id is added.
     */
    public ArrayList<String> supplierIds = new ArrayList<>();
    public String startDate;
    /**
     * 年/月/日
     */
    public String name;

    @Override
    public String getAppId() {
        return "0x1714";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppPayablesWs/statisticsPayableList/";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ShouldPayChartRes.class;
    }
}
