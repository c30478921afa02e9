/*
 * Request that posts a user id and a client id to the removeClientIds login path, answered by
 * UnbindClientIdRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

@SuppressWarnings("DefaultFileTemplate")
public class UnbindClientIdReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String clientId;
    public String userId;

    public UnbindClientIdReq() {
        super();
    }

    @Override
    public String getUrl() {
        // Unlike the other paths in this package, this one has no trailing slash, so the URL ends
        // right after removeClientIds.
        return super.getUrl() + "/AppLoginWs/removeClientIds";
    }

    @Override
    public Class<UnbindClientIdRes> getResponseType() {
        return UnbindClientIdRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        // The body is assembled by hand with exactly these two keys; a field added to the class is
        // not sent unless it is put here.
        ServerJsonUtils.put(json, "userId", userId);
        ServerJsonUtils.put(json, "clientId", clientId);
        return json;
    }

    @Override
    public String getAppId() {
        return "0x114";
    }


}
