/*
 * Reply that carries the user's current automatic authorization subject and top collection limit,
 * both kept as strings.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class UpdateRuleRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    /*
     * 自动授权主体：1认证完成授权给平台,2认证完成授权给会计,3完全授权给自己
     * 仅授权给会计:0;仅授权给老板:1;授权给会计、自己:2
     */
    public String autoAuthorset;
    public String autoMaxmoney;

    @Override
    public void contentFromJson(Object json) throws Exception {
        // The payload must be a JSON object; any other type makes this cast throw, and the
        // exception leaves through the throws clause.
        JSONObject payObj = (JSONObject) json;
        autoAuthorset = ServerJsonUtils.getString(payObj, "autoAuthorset");
        autoMaxmoney = ServerJsonUtils.getString(payObj, "autoMaxmoney");
    }
}
