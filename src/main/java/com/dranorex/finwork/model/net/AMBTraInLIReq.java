/*
 * Paged, filtered list query posted to fetchInsiderTradingList, with the same string fields as
 * AMBPALIReq, serialized through the shared Gson. Unlike the apportionment list requests, it names
 * its own response type, AMBTraInLIRes, whose entries carry trading content and money.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

//内部交易
public class AMBTraInLIReq extends BaseRequest {
    public String queryType;//1：我申请的列表 2：待我审批的列表3：已完成的列表
    public String id;
    public String state;
    public String startDate;//开始时间
    public String endDate;//结束时间
    public String page;
    public String rows;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AMBTraInLIRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }


    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/fetchInsiderTradingList/";
    }


    @Override
    public String getAppId() {
        return "0x2063";
    }
}
