/*
 * Request to delete a department role by id through delDepartRole. Unlike the Gson-based requests
 * it builds its JSON body by hand with ServerJsonUtils.put, so only the id key is sent, and the
 * reply goes to DelDepartRoleRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class DelDepartRoleReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String id; // 员工模组ID

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/delDepartRole/";
    }

    @Override
    public Class<DelDepartRoleRes> getResponseType() {
        return DelDepartRoleRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject obj = new JSONObject();
        ServerJsonUtils.put(obj, "id", this.id);
        return obj;
    }

    @Override
    public String getAppId() {
        return "0x216";
    }

    /**
     * Replaces the version string the base class supplies, for this request only.
     */
    @Override
    public String reWriteVersionId() {
        return "1.4.5";
    }
}
