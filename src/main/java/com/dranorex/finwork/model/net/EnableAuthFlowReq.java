/*
 * Request that sends an auth flow id and a status to the enable endpoint, with EnableAuthFlowRes
 * as the reply. Both values go out as strings under their own names, and the class overrides
 * reWriteVersionId with a fixed string.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class EnableAuthFlowReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String id;
    /**
     * Sent as given; no allowed values are checked here.
     */
    public String status;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/enableNewAuthFlow/";
    }

    @Override
    public Class<EnableAuthFlowRes> getResponseType() {
        return EnableAuthFlowRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject content = new JSONObject();
        ServerJsonUtils.put(content, "id", id);
        ServerJsonUtils.put(content, "status", status);
        return content;
    }

    @Override
    public String getAppId() {
        return "0x274";
    }
    
    @Override
    public String reWriteVersionId() {
        return "1.4.5";
    }

}
