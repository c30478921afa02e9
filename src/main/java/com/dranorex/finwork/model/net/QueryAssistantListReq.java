/*
 * Builds the assistant's pending-message request: a fixed endpoint path and app id, replies parsed
 * as QueryAssistantListRes, and a body of userId and msgType written through ServerJsonUtils.put.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * @description:提醒事项 助理获取公司待办的消息列表
 */

public class QueryAssistantListReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String userId;
    public String msgType;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/fetchAssistantWatingDataCountWs/";
    }

    @Override
    public String getAppId() {
        return "0x94";
    }

    @Override
    public Class<QueryAssistantListRes> getResponseType() {
        return QueryAssistantListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Both fields go in as they stand; how a null value is handled is left to
        // ServerJsonUtils.put.
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "userId", userId);
        ServerJsonUtils.put(json, "msgType", msgType);
        return json;
    }
}
