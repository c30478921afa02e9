/*
 * Requests the list of business types, filtered by status. The reply is parsed by
 * GetOfficeTypeListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetOfficeTypeListReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    /**
     * The only filter sent. If the caller never sets it, it is passed to ServerJsonUtils.put as
     * null.
     */
    public String status;

    @Override
    public String getUrl() {
        // This path has no trailing slash, unlike the other endpoint paths built on
        // super.getUrl().
        return super.getUrl() + "/AppDataWs/getOfficeTypeList";
    }

    @Override
    public Class<GetOfficeTypeListRes> getResponseType() {
        return GetOfficeTypeListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "status", status);
        return json;
    }

    @Override
    public String getAppId() {
        return "0x121";
    }
}
