/*
 * Requests the list of banks for a single city code. The body has one JSON field, cityCode, and
 * the reply type is QueryPayeeBankListRes, whose bankCode values match the bankCode field of the
 * branch request.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryPayeeBankListReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public String cityCode;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/fetchBanks";
    }

    @Override
    public Class<QueryPayeeBankListRes> getResponseType() {
        return QueryPayeeBankListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        ServerJsonUtils.put(jsonObject,"cityCode", cityCode);

        return jsonObject;
    }

    @Override
    public String getAppId() {
        return "0x99";
    }
}
