/*
 * Request that posts an id and a user id to the readedDataCountWs path, and reads back a readed
 * value through UpdateAssistantForReadedRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

@SuppressWarnings("DefaultFileTemplate")
public class UpdateAssistantForReadedReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String id;
    public String userId;

    public UpdateAssistantForReadedReq() {
        super();
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/readedDataCountWs/";
    }

    @Override
    public Class<UpdateAssistantForReadedRes> getResponseType() {
        return UpdateAssistantForReadedRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        // The id field is sent under the key "paramsJson", so this body has no "id" key at all.
        ServerJsonUtils.put(json, "paramsJson", id);
        ServerJsonUtils.put(json, "userId", userId);
        return json;
    }

    @Override
    public String getAppId() {
        return "0x95";
    }
}
