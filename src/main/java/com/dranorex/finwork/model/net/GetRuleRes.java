/*
 * Reads the reply to the user-info request as three strings from flat keys; autoMaxmoney is kept
 * as text, so any numeric use means parsing it first.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetRuleRes extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public String flowId;

    public String autoAuthorset;

    public String autoMaxmoney;


    @Override
    public void contentFromJson(Object jsonObj) throws Exception {
        JSONObject json = (JSONObject) jsonObj;
        flowId = ServerJsonUtils.getString(json, "flowId");
        autoAuthorset = ServerJsonUtils.getString(json, "autoAuthorset");
        autoMaxmoney = ServerJsonUtils.getString(json, "autoMaxmoney");
    }

}
