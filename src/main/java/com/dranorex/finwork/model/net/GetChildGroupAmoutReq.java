/*
 * Request for child-department amounts over a date range that defaults to the current year: Gson
 * turns every field into a body key, and the reply is parsed as GetChildGroupAmoutRes. Unlike the
 * child-project requests, the income status key here is named incomeProcStatus and each entry
 * carries childGroupId and childGroupName.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *  子部门商务预算金额
 */
public class GetChildGroupAmoutReq extends BaseRequest {
    public String requestSource;
    public String incomeProcStatus = "DEPART";
    public String procStatus = "PASSED";
    /**
     * Serialized as an array of objects with the keys childGroupId and childGroupName; an empty
     * list is still sent as an empty array.
     */
    public ArrayList<ChildGroupData> childGroups = new ArrayList<>();
    // 区分子部门商务预算金额，还是分公司提成金额
    public String type;
    public String startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
    public String endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
    public String granularity = "MONTH";

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetChildGroupAmoutRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
      return super.getUrl() + "/AppDataWs/queryChildGroupFeeList/";
    }

    @Override
    public String getAppId() {
        return "0x2304";
    }

    public static class ChildGroupData {
        public String childGroupId;
        public String childGroupName;
    }
}
