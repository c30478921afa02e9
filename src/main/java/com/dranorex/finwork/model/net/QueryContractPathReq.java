/*
 * Builds the request for approval flows at the fetchAuthFlows path, with a fixed app id and
 * QueryContractPathRes as the reply type.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class QueryContractPathReq extends BaseRequest {
    public String type;

    @Override
    public String getAppId() {
        return "0x111";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return QueryContractPathRes.class;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppApproveWs/fetchAuthFlows/";
    }

    @Override
    public JSONObject contentToJson() throws Exception {

        // The body is the whole object serialized by the app's Gson instance and then reparsed.
        // Whatever fields Gson writes, including type, therefore go into the JSON.
        String fullJson = App.getInstance().gson.toJson(this);
        JSONObject json = new JSONObject(fullJson);
        return json;
    }
}
