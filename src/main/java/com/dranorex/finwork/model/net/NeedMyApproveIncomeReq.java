/*
 * Requests the incomes waiting for the current user's confirmation. Paging and filter strings are
 * written one by one into the JSON body. The reply is parsed as NeedMyApproveIncomeRes, which
 * reuses the paged-list parsing of QueryProcessPageListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 待我确认
 *
 */
public class NeedMyApproveIncomeReq extends BaseRequest {
    public String page;//页码
    public String rows;//行数
    public String onlyCount;//是否只显示条数
    public String startTime;//开始时间
    public String endTime;//结束时间
    public String confirmed;//确认状态
    public String status;//状态
    public String payment;//付款状态

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return NeedMyApproveIncomeRes.class;
    }

    /**
     * All eight values are strings, so numeric paging values and flags such as onlyCount travel to
     * the server as text under keys that match the field names.
     */
    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject obj = new JSONObject();
        ServerJsonUtils.put(obj, "page", page);
        ServerJsonUtils.put(obj, "rows", rows);
        ServerJsonUtils.put(obj, "onlyCount", onlyCount);
        ServerJsonUtils.put(obj, "startTime", startTime);
        ServerJsonUtils.put(obj, "endTime", endTime);
        ServerJsonUtils.put(obj, "confirmed", confirmed);
        ServerJsonUtils.put(obj, "status", status);
        ServerJsonUtils.put(obj, "payment", payment);
        return obj;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppIncome/fetchUntreatedIncomeList/";
    }

    @Override
    public String getAppId() {
        return "0x1504";
    }

    /**
     * Returns the fixed version override "1.5.0" for this request.
     */
    @Override
    public String reWriteVersionId() {
        return "1.5.0";
    }
}
