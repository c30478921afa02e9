/*
 * Saves a user's automatic authorization settings, the authorization subject and the top
 * collection limit, through the setAppParam endpoint. contentToJson puts the four fields under
 * keys equal to their names, and the reply is parsed as UpdateRuleRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class UpdateRuleReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public String autoAuthorset; //自动授权主体：1认证完成授权给平台,2认证完成授权给会计,3完全授权给自己
    public String autoMaxmoney; //最高收款截断限额
    public String userId; //用户userId
    public String flowid;

    public String getUrl() {
        // This path is under AppUserWs, not AppDataWs like most requests in this package.
        return super.getUrl() + "/AppUserWs/setAppParam/";
    }

    @Override
    public Class<UpdateRuleRes> getResponseType() {
        return UpdateRuleRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "userId", userId);
        ServerJsonUtils.put(json, "flowid", flowid);
        ServerJsonUtils.put(json, "autoAuthorset", autoAuthorset);
        ServerJsonUtils.put(json, "autoMaxmoney", autoMaxmoney);
        return json;
    }

    @Override
    public String getAppId() {
        return "0x79";
    }
}
