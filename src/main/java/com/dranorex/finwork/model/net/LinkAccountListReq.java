/*
 * Queries the accounts linked to a sub-project within a date range. It serializes the three fields
 * with Gson and parses the reply as LinkAccountListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 *搜索联动相关账户
 **/
public class LinkAccountListReq extends BaseRequest {

    public String projectId;//子项目ID
    public String startDate;//开始时间
    public String endDate;//结束时间

    @Override
    public String getAppId() {
        return "0x1212";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return LinkAccountListRes.class;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/queryAccountListByDate/";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // The dates are sent as the text they hold; no formatting happens here.
        JSONObject json = new JSONObject(App.getInstance().gson.toJson(this));
        return json;
    }
}
