/*
 * Asks for one role's details by posting id and parentId to the getRoleDetails path under a fixed
 * app id.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetRoleDetailsReq extends BaseRequest {

    private static final long serialVersionUID = 1L;


    public String id;

    public String parentId;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getRoleDetails/";
    }

    @Override
    public Class<GetRoleDetailsRes> getResponseType() {
        return GetRoleDetailsRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "id", id);
        ServerJsonUtils.put(json, "parentId", parentId);
        return json;
    }

    @Override
    public String getAppId() {
        return "0x218";
    }

    /**
     * Replaces the inherited version id with a fixed string for this call only; requests without
     * this override use whatever BaseRequest returns.
     */
    @Override
    public String reWriteVersionId() {
        return "1.4.5";
    }
}
