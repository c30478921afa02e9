/*
 * Request for income chart totals posted to receIncomeCountDataAmoeba, answered with
 * IncomeChartRes. Gson writes every field under its own name, so the defaults below go out unless
 * replaced.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AmbIncomeChartReq extends BaseRequest {

    public String statisticsType;
    public String includeSub = "0";
    public String classType = "AMOUNT_TYPE";
    /**
     * Starts empty, so no detail filter entries are sent until a caller adds some.
     */
    public ArrayList<String> classTypeDetails = new ArrayList<>();
    public String granularity = "MONTH";
    public String projectId;
    public String procStatus = "PASSED";
    public String requestSource = "APPLY";
    /**
     * The range is taken from DateUtils.getCurrYearFirst and getCurrYearLast as yyyy-MM-dd when
     * the object is built, and is not refreshed later.
     */
    public String startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
    public String endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
    public String grade = "0";
    public String type = "income";

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return IncomeChartRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        String contentJson = App.getInstance().gson.toJson(this);
        return new JSONObject(contentJson);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppReceivable/receIncomeCountDataAmoeba/";
    }



    @Override
    public String getAppId() {
        return "0x1525";
    }

}
