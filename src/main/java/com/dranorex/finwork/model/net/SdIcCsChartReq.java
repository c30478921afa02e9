/*
 * Requests receivable amounts for the invoice chart by status, date range, query type and customer
 * ids; all fields go through Gson and SdIcCsChartRes is named as the response type.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 收票金额动态情况统计
 */
public class SdIcCsChartReq extends BaseRequest {
    public String status = "ALL";
    /**
     * Computed once per instance, as the formatted start of the year range; endDate below is
     * likewise fixed when the object is built.
     */
    public String startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
    public String endDate = DateUtils.getToday();
    public String queryType = "ALL";
    /**
     * An untouched list is sent as an empty JSON array, not omitted.
     */
    public ArrayList<String> customerId = new ArrayList<>();

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return SdIcCsChartRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/queryCurrentAccountReceivableList/";
    }

    @Override
    public String getAppId() {
        return "0x1960";
    }
}
