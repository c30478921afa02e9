/*
 * Builds the bank-type lookup request: the fetchBankType path on the base URL, a fixed app id,
 * QueryBankNamesRes as the reply type, and an empty JSON object as the body because the request
 * takes no parameters.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;

import org.json.JSONObject;

public class QueryBankNamesReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/fetchBankType/";
    }

    @Override
    public String getAppId() {
        return "0x1991";
    }

    @Override
    public Class<QueryBankNamesRes> getResponseType() {
        return QueryBankNamesRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        return json;
    }
}
