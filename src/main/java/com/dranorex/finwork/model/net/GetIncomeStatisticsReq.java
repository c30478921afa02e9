/*
 * Requests company income statistics for a date range, grouping and approval status. contentToJson
 * writes each field under its own name, the detail list included. The answer is parsed as
 * GetIncomeStatisticsRes, which draws like the operating statistics.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 进账-----统计=>获取公司进账数据. The income counterpart of GetOperatingStatisticsReq. Screens save
 * toJson() and read it back with Gson, so every key equals its field name.
 */
public class GetIncomeStatisticsReq extends BaseRequest {

    private static final long serialVersionUID = 1L;

    public String classType;
    /**
     * Starts empty, so put always receives a list rather than null, and no details means an empty
     * list is sent.
     */
    public List<String> classTypeDetails = new ArrayList<>();
    public String granularity;
    /**
     * ALL, PASSED or NOTPASSED.
     */
    public String procStatus;
    public String startDate;
    public String endDate;
    public String grade;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppIncome/getIncomeCountData/";
    }

    @Override
    public Class<GetIncomeStatisticsRes> getResponseType() {
        return GetIncomeStatisticsRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "classType", classType);
        // Sent as a list, not as text, unlike the other keys.
        ServerJsonUtils.put(json, "classTypeDetails", classTypeDetails);
        ServerJsonUtils.put(json, "granularity", granularity);
        ServerJsonUtils.put(json, "procStatus", procStatus);
        ServerJsonUtils.put(json, "startDate", startDate);
        ServerJsonUtils.put(json, "endDate", endDate);
        ServerJsonUtils.put(json, "grade", grade);
        return json;
    }

    /**
     * As getClassType (0x91) and getCountData (0x92) pair, getIncomeClassType (0x1511) pairs with
     * this one.
     */
    @Override
    public String getAppId() {
        return "0x1512";
    }

    @Override
    public String reWriteVersionId() {
        // Fixed version for this endpoint, independent of the base request.
        return "1.5.0";
    }
}
