/*
 * Request for deleting one office type: the id goes into the body under "id", and the reply is
 * parsed as DeleteOfficeTypeRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class DeleteOfficeTypeReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String id;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/deleteOfficeType/";
    }

    @Override
    public Class<DeleteOfficeTypeRes> getResponseType() {
        return DeleteOfficeTypeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject content = new JSONObject();
        // The key is a literal, so it stays "id" even if the field is renamed; the value is passed
        // to ServerJsonUtils exactly as set by the caller.
        ServerJsonUtils.put(content, "id", id);
        return content;
    }

    @Override
    public String getAppId() {
        return "0x266";
    }

}
