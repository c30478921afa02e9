/*
 * Requests app information for a user by posting userId to the fetchAppInfo path under a fixed app
 * id; the reply is parsed as GetRuleRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 获取当前用户信息
 */
public class GetRuleReq extends BaseRequest {

    private static final long serialVersionUID = 1L;

    public String userId;

    @Override
    public String getUrl() {
        // This path sits under AppUserWs, not the AppDataWs prefix that many requests here use.
        return super.getUrl() + "/AppUserWs/fetchAppInfo/";
    }

    @Override
    public Class<GetRuleRes> getResponseType() {
        return GetRuleRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "userId", userId);
        return json;
    }

    @Override
    public String getAppId() {
        return "0x78";
    }

}
