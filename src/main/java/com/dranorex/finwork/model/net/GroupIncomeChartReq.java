/*
 * Requests chart data for group income. As in the other Gson-built requests, contentToJson
 * serializes the whole object and converts the text to a JSONObject, so field names are the wire
 * keys. The defaults ask for PASSED, APPLY-sourced data with classType GROUP at monthly
 * granularity, and the reply is parsed as IncomeChartRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 集团综合收益图表数据
 */
public class GroupIncomeChartReq extends BaseRequest {
    public String requestSource = "APPLY";
    /**
     * 1-未回款集团综合收益，2-未回款重要指标占比，3-未回款细分行业收益，4-已回款集团综合收益，5-已回款重要指标占比，6-已回款细分行业收益，7-新增客户按部门，8-账面收益按客户所属部门，9-账面收益对冲，10-账面收益按实施部门，11-账面收益外部精算
     */
    public String type;
    public String procStatus = "PASSED";
    public String statisticsType;// REGION 区域，GROUP 行业大类，CLASS 行业细分

    /**
     * GROUP 按行业，SALES按商务，ENGINEER 按商务
     */
    public String classType = "GROUP";

    /**
     * Both date defaults are computed once, at construction, as yyyy-MM-dd strings, so a request
     * object kept for long keeps the dates it was built with.
     */
    public String startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
    public String endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
    /**
     * MONTH 月，QUARTER 季，YEAR 年
     */
    public String granularity = "MONTH";

    /**
     * A,B,C,D,E
     */
    public ArrayList<String> classTypeDetails = new ArrayList<>();
    public String grade;


    @Override
    public JSONObject contentToJson() throws Exception {
        String json = App.getInstance().gson.toJson(this);
        return new JSONObject(json);
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return IncomeChartRes.class;
    }

    @Override
    public String getAppId() {
        return "0x2301";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/queryGroupIncomeChartData/";
    }

}
