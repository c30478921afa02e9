/*
 * Request for the branch-company share amounts of child projects; it matches GetChildAmbAmoutReq
 * field for field, adds counterparty, posts to a different path and reuses GetChildAmbAmoutRes for
 * the reply. Gson serializes the whole object as the body, so the JSON keys are exactly these
 * field names.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *  子项目分公司提成金额 （统筹页、子项目统筹页都是接这个接口）
 *  统筹页：都传的是独立子部门，是这样的话 counterparty这个字段就传空就行
 *  子项目统筹页：需要区分是独立子部门，还是非独立子部门（挂靠），都传了就行
 */
public class GetChildAmbShareAmoutReq extends BaseRequest {
    public ArrayList<GetChildAmbAmoutReq.ChildGroupData> childProjects = new ArrayList<>();
    // 区分子项目商务预算金额，还是分公司提成金额
    public String type;
    public String incomeProgress = "DEPART";
    public String procStatus = "PASSED";
    public String startDate = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
    public String endDate = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
    public String granularity = "MONTH";
    /**
     * Per the class note, left empty when every child project is an independent sub-department,
     * and set when the list also holds affiliated ones.
     */
    public String counterparty;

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
        return super.getUrl() + "/AppReceivable/queryVirtualChildAmebaFeeList/";
    }

    @Override
    public String getAppId() {
        return "0x1527";
    }

}
