/*
 * Sends units, startDate and endDate as a Gson-serialized body to the all-earnings query and
 * expects a BossInfoRes back.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;


public class BossInfoReq extends BaseRequest {
    public String units;
    public String startDate;
    public String endDate;

    public Class<? extends BaseResponse> getResponseType() {
        return BossInfoRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/queryAllEarnings/";
    }

    /**
     * Unlike most requests here, this one supplies no app id and returns null.
     */
    @Override
    public String getAppId() {
        return null;
    }
}
