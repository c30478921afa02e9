/*
 * Requests the payees of one department. departId is the only body field, the path ends in
 * queryPayees, and replies are decoded as QueryPayeeListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryPayeeListReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String departId;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/queryPayees";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return QueryPayeeListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        ServerJsonUtils.put(jsonObject,"departId", departId);

        return jsonObject;
    }

    @Override
    public String getAppId() {
        return "0x102";
    }
}
