/*
 * Builds a monthly amount detail request. Gson serialises every non-null public field, so a caller
 * sets only the filters one query needs. The reply is read as PayListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class PayListReq extends BaseRequest {

    public String startDate;
    public String endDate;
    /**
     * type:
     * 13：按时间查询
     * 4：按科目查询
     * 12：按单位、部门、个人、阿米巴查询
     * 14：按供应商查询
     * 449：按公司查询
     * 11：按项目查询
     * 310 合同支出
     */
    public String type;
    /**
     * levels
     * 1
     * 2
     * 3
     * 4
     * 0:合计
     * 444:对比合计
     */
    public String granularity;
    // 流水分类
    public String operationType;
    /**
     * These fields are optional filters; any left null are dropped by Gson instead of being sent
     * as null.
     */
    public String salaryOption;
    public String classType;
    public String dateTime;
    public String transProgress;
    public String page;
    public String rows;
    public String includeSub;
    public String amountName;
    public String requestSource;
    public String projectId;

    @Override
    public String getAppId() {
        return "0x302";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {

        return PayListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // The Gson string is parsed back into a JSONObject because that is the type contentToJson
        // returns.
        String json = App.getInstance().gson.toJson(this);
        return new JSONObject(json);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/detailMonthAmount/";
    }
}
