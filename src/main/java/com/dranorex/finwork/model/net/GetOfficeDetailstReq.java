/*
 * Requests the details of one business item. officeId is the only key in the body, and the reply
 * is parsed by GetOfficeDetailstRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetOfficeDetailstReq extends BaseRequest {

    private static final long serialVersionUID = 1L;
    
    /**
     * Null until the caller sets it, and passed to ServerJsonUtils.put as it stands.
     */
    public String officeId;
    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getOfficeDetailst/";
    }

    @Override
    public Class<GetOfficeDetailstRes> getResponseType() {
        return GetOfficeDetailstRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "officeId", officeId);
        return json;
    }

    @Override
    public String getAppId() {
        return "0x125";
    }

}
