/*
 * Carries the query for operating statistics. contentToJson writes twelve keys taken from the
 * public fields, getUrl points at getCountData, and the reply is parsed as
 * GetOperatingStatisticsRes. A field reaches the server only when contentToJson writes it, so a
 * new filter needs a matching put there.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 运营统计的请求
 */
public class GetOperatingStatisticsReq extends BaseRequest {

    private static final long serialVersionUID = 1L;

    public String cellphone;
    public String classType;
    public String classTypeDetailListName;
    public String cycleType;
    /**
     * Starts as an empty list, and contentToJson sends it under the key "classTypeDetails", not
     * under the field name.
     */
    public List<String> classTypeDetailList = new ArrayList<>();
    public String granularity;

    public String requestSource;
    /**
     * 0: 流程中
     * 1: 已完成
     * 2：作废
     * 3：撤回
     * com.dranorex.finwork.model.constant.Constants.ProcessProgressStatus
     */
    public String procStatus;
    public String startDate;
    public String endDate;
    public String grade;
    public String statisticsType;
    public String timeType;

    public String includeSub;//是否包括下级组织 1:包括 否则不包括
    public String projectId;
    /**
     * A single option code from the set listed here, not a list of several.
     */
    public String salaryOption;// ALL: 全选; WA: 工资已发放; UnWA: 工资未发放 ; OL: 在职; UnOL:不在职
    public String incomeProgress;//收款进度
    public String transProgress;//转账进度
    public String type;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getCountData/";
    }

    @Override
    public Class<GetOperatingStatisticsRes> getResponseType() {
        return GetOperatingStatisticsRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "cellphone", cellphone);
        ServerJsonUtils.put(json, "classType", classType);
        ServerJsonUtils.put(json, "classTypeDetailListName", classTypeDetailListName);
        // The key name here differs from the field name classTypeDetailList, so a search by field
        // name will not find the JSON key.
        ServerJsonUtils.put(json, "classTypeDetails", classTypeDetailList);
        ServerJsonUtils.put(json, "granularity", granularity);
        ServerJsonUtils.put(json, "requestSource", requestSource);
        ServerJsonUtils.put(json, "procStatus", procStatus);
        ServerJsonUtils.put(json, "startDate", startDate);
        ServerJsonUtils.put(json, "endDate", endDate);
        ServerJsonUtils.put(json, "grade", grade);
        ServerJsonUtils.put(json, "statisticsType", statisticsType);
        ServerJsonUtils.put(json, "timeType", timeType);
        return json;
    }

    @Override
    public String getAppId() {
        return "0x92";
    }

}
