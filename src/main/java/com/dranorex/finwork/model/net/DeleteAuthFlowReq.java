/*
 * Request for deleting one auth flow by id; contentToJson sends only the "id" key, and the reply
 * is read as DeleteAuthFlowRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class DeleteAuthFlowReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String id;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/deleteAuthFlow/";
    }

    @Override
    public Class<DeleteAuthFlowRes> getResponseType() {
        return DeleteAuthFlowRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject content = new JSONObject();
        ServerJsonUtils.put(content, "id", id);
        return content;
    }

    @Override
    public String getAppId() {
        // Each request class shown here returns its own distinct identifier from getAppId, so none
        // of them share this value.
        return "0x255";
    }

}
