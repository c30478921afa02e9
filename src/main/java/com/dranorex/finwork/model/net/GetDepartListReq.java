/*
 * Request whose body is this object serialized by Gson, so besides any inherited fields the body
 * carries type; it appends a fixed path to the base URL and has the reply parsed as
 * GetDepartListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 *  获取分组信息
 */
public class GetDepartListReq extends BaseRequest {

    public String  type;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetDepartListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getGroupListByPhone/";
    }

    @Override
    public String getAppId() {
        return "0x222";
    }
}
