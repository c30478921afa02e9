/*
 * Builds a request for all banks of one user, with a hand-built body holding userId and a reply
 * parsed as QueryAllBankCardRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryAllBankCardReq extends BaseRequest {

    private static final long serialVersionUID = 1L;


    public String userId; // 用戶id

    @Override
    public String getUrl() {
        // Unlike most paths in this package, this one has no trailing slash.
        return super.getUrl() + "/AppDataWs/queryAllBanks";
    }

    @Override
    public Class<QueryAllBankCardRes> getResponseType() {
        return QueryAllBankCardRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {

        // Only userId is put, so no inherited field reaches the body.
        JSONObject jsonObject = new JSONObject();
        ServerJsonUtils.put(jsonObject, "userId", this.userId);

        return jsonObject;
    }

    @Override
    public String getAppId() {
        return "0x109";
    }

}
