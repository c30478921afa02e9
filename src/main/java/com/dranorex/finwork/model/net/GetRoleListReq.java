/*
 * Fetches the role list for a worker by posting type and workerId as strings to the getRoleList
 * path under a fixed app id.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetRoleListReq extends BaseRequest {

    private static final long serialVersionUID = 1L;

    public String type;

    public String workerId;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getRoleList/";
    }

    @Override
    public Class<GetRoleListRes> getResponseType() {
        return GetRoleListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        // Both values go to ServerJsonUtils.put with no emptiness check, unlike the optional
        // fields of the add-project request.
        ServerJsonUtils.put(json, "type", type);
        ServerJsonUtils.put(json, "workerId", workerId);
        return json;
    }

    @Override
    public String getAppId() {
        return "0x210";
    }
}
