/*
 * Request for child-project amounts: Gson turns every field of this object into a body key, a
 * fixed path is appended to the base URL, and getResponseType tells the caller to parse the reply
 * as GetChildAmbAmoutRes. The date range defaults to the current calendar year.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *  子项目商务预算金额
 */
public class GetChildAmbAmoutReq extends BaseRequest {
    public ArrayList<ChildGroupData> childProjects = new ArrayList<>();
    // 区分子项目商务预算金额，还是分公司提成金额
    public String type;
    public String incomeProgress = "DEPART";
    public String procStatus = "PASSED";
    /**
     * Computed once per instance when it is built, as a four-digit year, month and day joined by
     * hyphens; callers may overwrite either bound before sending.
     */
    public String startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
    public String endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
    public String granularity = "MONTH";

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetChildAmbAmoutRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
      return super.getUrl() + "/AppReceivable/queryChildAmebaFeeList/";
    }

    @Override
    public String getAppId() {
        return "0x1527";
    }

    public static class ChildGroupData {
        public String projectId;
        public String projectName;
    }
}
