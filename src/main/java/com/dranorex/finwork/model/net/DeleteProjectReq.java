/*
 * Request for deleting one project by id, built by hand as a one-key JSON object, with
 * DeleteProjectRes as the reply type.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class DeleteProjectReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String id;

    @Override
    public String getUrl() {
        // The endpoint path is joined to the BaseRequest address; the leading and trailing slashes
        // are part of the literal.
        return super.getUrl() + "/AppDataWs/deleteProject/";
    }

    @Override
    public Class<DeleteProjectRes> getResponseType() {
        return DeleteProjectRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject content = new JSONObject();
        ServerJsonUtils.put(content, "id", id);
        return content;
    }

    @Override
    public String getAppId() {
        return "0x271";
    }

}
