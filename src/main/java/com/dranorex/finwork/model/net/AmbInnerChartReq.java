/*
 * Builds the request for a project's internal-transaction chart data, which is parsed as
 * IncomeChartRes. contentToJson serializes the object through the app-wide Gson, so the defaults
 * below are sent unless a caller overwrites them before sending.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 内部交易图表
 */

public class AmbInnerChartReq extends BaseRequest {
    public String projectId;
    public String includeSub = "0";
    public String grade;
    public String statisticsType;
    public String classType = "AMOUNT_TYPE";
    public ArrayList<String> classTypeDetails = new ArrayList<>();
    public String granularity = "MONTH";
    public String procStatus = "PASSED";
    public String requestSource = "APPLY";
    /**
     * Defaults the range to the whole current year as yyyy-MM-dd strings. The range is computed
     * once, when the object is built, so a request kept past year end still holds the old year.
     */
    public String startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
    public String endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
    public String counterparty = "sale";



    @Override
    public String getAppId() {
        return "0x1526";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return IncomeChartRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        String str = App.getInstance().gson.toJson(this);
        return new JSONObject(str);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getProjectInternalTransactionData/";
    }
}
