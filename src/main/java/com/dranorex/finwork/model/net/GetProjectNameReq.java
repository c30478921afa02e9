/*
 * Requests the project list for a phone number: the body is a single cellphone key, posted to the
 * getProjectList path under a fixed app id.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetProjectNameReq extends BaseRequest {

    private static final long serialVersionUID = 1L;

    public String cellphone;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getProjectList/";
    }

    @Override
    public Class<GetProjectNameRes> getResponseType() {
        return GetProjectNameRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        // cellphone is passed to put with no emptiness check, unlike the optional fields of the
        // add-project request.
        ServerJsonUtils.put(json, "cellphone", cellphone);
        return json;
    }

    @Override
    public String getAppId() {
        return "0x116";
    }
}
