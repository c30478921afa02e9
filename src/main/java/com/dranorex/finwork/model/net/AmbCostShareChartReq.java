/*
 * Request for cost-share chart data posted to getProjectVirtualCountData, with the reply read as
 * GetProjectCountDataRes. The body is this object serialized by Gson, so field names are the JSON
 * keys and the defaults below are sent unless a caller changes them.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AmbCostShareChartReq extends BaseRequest {

    public String statisticsType;
    public String classType = "AMOUNT_TYPE";
    public String classTypeDetailListName;
    public ArrayList<String> classTypeDetails = new ArrayList<>();
    public String granularity = "MONTH";
    public String grade;
    public String requestSource = "APPLY";
    public String procStatus = "PASSED";
    /**
     * Start and end come from DateUtils.getCurrYearFirst and getCurrYearLast formatted as
     * yyyy-MM-dd; they are fixed when the object is built and are not recomputed later.
     */
    public String startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
    public String endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
    public String projectId;
    public String projectName;
    public String includeSub = "0";

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetProjectCountDataRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        String contentJson = App.getInstance().gson.toJson(this);
        return new JSONObject(contentJson);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getProjectVirtualCountData/";
    }



    @Override
    public String getAppId() {
        return "0x118";
    }

}
