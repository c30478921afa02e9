/*
 * Sends authId and bankHandle as a two-key JSON body to the fetchRequestDataWs path and declares
 * GetProcessRes as the reply type.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 网银登录的处理数据，到后台查询相关处理信息
 */
public class GetProcessReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public String authId;
    public String bankHandle;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/fetchRequestDataWs/";
    }

    @Override
    public Class<GetProcessRes> getResponseType() {
        return GetProcessRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject jData = new JSONObject();
        // The keys are written by hand, so a field added above is not sent unless it is also put
        // here.
        ServerJsonUtils.put(jData, "authId", authId);
        ServerJsonUtils.put(jData, "bankHandle", bankHandle);
        return jData;
    }

    @Override
    public String getAppId() {
        return "0x61";
    }
}
