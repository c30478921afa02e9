/*
 * Requests receivable statistics for charts, and Gson serializes the whole object as the body, so
 * each field name is a JSON key. The constructor presets amount-type, monthly, passed and
 * apply-sourced statistics over the current year. Any field can be changed before sending.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *应收统计分析信息
 **/
public class IncomeChartReq extends BaseRequest {

    public String classType;//统计类别
    /**
     * Starts empty so that an unfiltered request sends an empty array.
     */
    public ArrayList<String> classTypeDetails;//统计类别ID
    /**
     * statisticsType and grade have no preset value and stay null unless they are set.
     */
    public String statisticsType;//统计口径
    public String granularity;//统计粒度
    public String procStatus;//统计应收状态
    public String requestSource;//名称来源
    public String startDate;//开始时间
    public String endDate;//结束时间
    public String grade;//统计等级

    public IncomeChartReq(){
        this.classType = "AMOUNT_TYPE";
        this.classTypeDetails = new ArrayList<>();
        this.granularity = "MONTH";
        this.procStatus = "PASSED";
        this.requestSource = "APPLY";
        // The range is computed once, at construction, from DateUtils' current-year bounds and
        // formatted as yyyy-MM-dd text.
        this.startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
        this.endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
    }

    @Override
    public String getAppId() {
        return "0x1523";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return IncomeChartRes.class;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppReceivable/receIncomeCountData/";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Renaming a field changes the key that the server receives.
        JSONObject json = new JSONObject(App.getInstance().gson.toJson(this));
        return json;
    }
}
