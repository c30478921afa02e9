/*
 * Requests a page of group income detail rows. contentToJson serializes the whole object with the
 * app's Gson and rewraps the text as a JSONObject, so each field name is a wire key. getUrl
 * targets queryGroupIncomeDetailList.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 集团收益列表
 */
public class GroupIncomeChartListReq extends BaseRequest {
    public String dateTime;
    public String classType = "GROUP";
    public String type;//1-未回款集团综合收益，2-未回款重要指标占比，3-未回款细分行业收益，4-已回款集团综合收益，5-已回款重要指标占比，6-已回款细分行业收益，7-新增客户按部门，8-账面收益按客户所属部门，9-账面收益对冲，10-账面收益按实施部门，11-账面收益外部精算
    public String requestSource;
    public String procStatus;
    public String startDate;
    public String endDate;
    public String granularity = "MONTH";//MONTH 月，QUARTER 季，YEAR 年
    /**
     * Page size defaults to the string "20"; page has no default and starts null.
     */
    public String rows = "20";
    public String page;
    /**
     * 名称，前端查询用，给后端传参的时候穿null
     */
    public String amountName;


    @Override
    public JSONObject contentToJson() throws Exception {
        String json = App.getInstance().gson.toJson(this);
        return new JSONObject(json);
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetApprovalListRes.class;
    }

    @Override
    public String getAppId() {
        return "0x2302";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/queryGroupIncomeDetailList/";
    }

}
