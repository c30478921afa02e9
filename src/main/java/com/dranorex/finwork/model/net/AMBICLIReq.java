/*
 * Paged list query posted to fetchIncomeApportionList, filtered by query type, id, state and a
 * date range. Every field is a string that the shared Gson serializes as it stands. The reply is
 * decoded as AMBPALIRes rather than AMBICLIRes, so it shares that class's page and list layout.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class AMBICLIReq extends BaseRequest {
    public String queryType;//1：我申请的列表 2：待我审批的列表3：已完成的列表
    public String id;
    public String state;
    public String startDate;//开始时间
    public String endDate;//结束时间
    public String page;
    public String rows;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AMBPALIRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }


    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/fetchIncomeApportionList/";
    }

    @Override
    public String getAppId() {
        return "0x2035";
    }

}
