/*
 * Request for deleting one amount type: the caller sets id, contentToJson puts it under the key
 * "id", and the reply is parsed as DeleteAmountTypeRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class DeleteAmountTypeReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String id;

    @Override
    public String getUrl() {
        // The endpoint path is appended to the base address from BaseRequest, and its trailing
        // slash is part of the literal.
        return super.getUrl() + "/AppDataWs/deleteAmountType/";
    }

    @Override
    public Class<DeleteAmountTypeRes> getResponseType() {
        return DeleteAmountTypeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject content = new JSONObject();
        ServerJsonUtils.put(content, "id", id);
        return content;
    }

    @Override
    public String getAppId() {
        return "0x261";
    }

}
