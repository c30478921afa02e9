/*
 * Requests the monthly income detail list behind the income chart, filtered by date range,
 * granularity, class type, amount name and status. Gson sends the fields, and the reply is parsed
 * as GetApprovalListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 收入图表
 *
 */
public class NewIncomeChartListReq extends BaseRequest {
    public String endDate;
    public String startDate;
    public String granularity;
    public String classType;
    public String amountName;// 金额类型名称
    public String page; // 第几页
    /**
     * rows defaults to "20", so plain paging only needs page set.
     */
    public String rows = "20"; // 一页展示多少条
    public String requestSource;
    public String procStatus;//状态
    public String dateTime;

    public NewIncomeChartListReq() {
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        // The reply type is GetApprovalListRes rather than a class of its own, so its parsing
        // decides which keys are read.
        return GetApprovalListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppReceivable/detailMonthList/";
    }

    @Override
    public String getAppId() {
        return "0x1524";
    }
}
