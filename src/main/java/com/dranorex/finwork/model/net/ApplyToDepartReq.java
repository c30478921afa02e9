/*
 * Sends an application to join a department, with a department id, a name and a remark, to
 * applyToDepart. The reply carries no content.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class ApplyToDepartReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public String departId;
    public String name;
    public String remark;

    /**
     * Sets the base hook to true for this request, unlike the other requests here, which keep
     * reWriteDepartId as inherited.
     */
    @Override
    public boolean reWriteDepartId() {
        return true;
    }

    @Override
    public String getAppId() {
        return "0x204";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/applyToDepart/";
    }

    @Override
    public Class<ApplyToDepartRes> getResponseType() {
        return ApplyToDepartRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "departId", departId);
        ServerJsonUtils.put(json, "name", name);
        ServerJsonUtils.put(json, "remark", remark);
        return json;
    }

}
