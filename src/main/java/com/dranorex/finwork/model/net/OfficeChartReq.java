/*
 * Requests office-expense statistics for a chart. The constructor sets defaults: a pie chart of
 * passed items grouped by month, from the first day of the current year to today, with both person
 * filters set to "全部". Gson sends every field.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class OfficeChartReq extends BaseRequest {

    public String classType;
    /**
     * Starts empty, so Gson sends [] when no sub-types are chosen.
     */
    public ArrayList<String> classTypeDetails;

    public String applyCellphone;
    public String approvalCellphone;

    public String granularity;//统计粒度
    public String applyWorkerName;// 申请人名称
    public String approvalWorkerName;// 审批人名称
    public String procStatus;// 流程状态
    public String startDate;//开始时间
    public String endDate;//结束时间
    public String statisticsType;

    public OfficeChartReq() {
        classType = "OFFICE_TYPE";
        classTypeDetails = new ArrayList<>();
        granularity = "MONTH";
        applyWorkerName = "全部";
        approvalWorkerName = "全部";
        procStatus = "PASSED";
        // Both dates are fixed as yyyy-MM-dd text when the object is built. An instance reused on
        // a later day keeps its old endDate unless a caller resets it.
        startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");//当年第一天
        endDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
        statisticsType = "pie";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return OfficeChartRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getOfficeCountData/";
    }

    @Override
    public String getAppId() {
        return "0x309";
    }
}
