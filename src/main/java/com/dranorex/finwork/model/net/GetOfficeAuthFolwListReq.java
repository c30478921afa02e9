/*
 * Requests the list of approval-flow templates. It sends an empty JSON body, and the reply is
 * parsed by GetOfficeAuthFolwListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;

import org.json.JSONObject;

public class GetOfficeAuthFolwListReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getOfficeAuthFolwList/";
    }

    @Override
    public Class<GetOfficeAuthFolwListRes> getResponseType() {
        return GetOfficeAuthFolwListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // The request defines no parameters, so the body is always an empty object.
        JSONObject json = new JSONObject();
        return json;
    }

    @Override
    public String getAppId() {
        return "0x122";
    }
}
