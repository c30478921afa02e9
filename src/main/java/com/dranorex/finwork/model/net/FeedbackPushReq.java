/*
 * Sends the id and dateTime of a received push message to the pushOk endpoint; the reply is parsed
 * as FeedbackPushRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 反馈用户收到推送服务器消息
 */
public class FeedbackPushReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String id;
    /**
     * Passed through as a string; this class imposes no date format.
     */
    public String dateTime;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/pushOk/";
    }

    @Override
    public Class<FeedbackPushRes> getResponseType() {
        return FeedbackPushRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject content = new JSONObject();
        ServerJsonUtils.put(content, "id", id);
        // The keys are literals, so renaming a field does not change what the server sees.
        ServerJsonUtils.put(content, "dateTime", dateTime);
        return content;
    }

    @Override
    public String getAppId() {
        return "0x82";
    }

}
