/*
 * Reads the accountantPayCard flag from the configuration reply as a boolean; what a missing key
 * yields depends on ServerJsonUtils.getBoolean.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 系统功能配置
 */
public class GetSystemFunSetRes extends BaseResponse {

    public boolean accountantPayCard;

    @Override
    public void contentFromJson(Object jsonObj) throws Exception {
        JSONObject json = (JSONObject) jsonObj;
        accountantPayCard = ServerJsonUtils.getBoolean(json, "accountantPayCard");
    }
}
