/*
 * Queries a staff member's income and spending between startDate and endDate. Both dates go
 * through Gson into the body posted to the income-and-expense-by-department-and-worker path, and
 * the reply parses as StaffInfoRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 查询人员收支情况
 */
public class StaffInfoReq extends BaseRequest {

    public String startDate;
    public String endDate;

    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/queryIncomeAndReqByDepartIdAndWorkerId/";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return StaffInfoRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

}
