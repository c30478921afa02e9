/*
 * Requests the details of one business type by its id. The id is the only key in the body, and the
 * reply is parsed by GetOfficeTypeDetailsRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetOfficeTypeDetailsReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    /**
     * Null until the caller sets it, and sent under the key "id".
     */
    public String id;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getOfficeTypeDetails/";
    }

    @Override
    public Class<GetOfficeTypeDetailsRes> getResponseType() {
        return GetOfficeTypeDetailsRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "id", id);
        return json;
    }

    @Override
    public String getAppId() {
        return "0x263";
    }
}
