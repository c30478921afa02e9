/*
 * Builds the request for bank branches. The three public fields are written into a JSON body under
 * their own names, the path is appended to the base URL, and the reply type is
 * QueryPayeeBankBranchListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryPayeeBankBranchListReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public String cityCode;
    public String bankCode;
    public String payeeBankName;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/fetchBankBranchs";
    }

    @Override
    public Class<QueryPayeeBankBranchListRes> getResponseType() {
        return QueryPayeeBankBranchListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        ServerJsonUtils.put(jsonObject,"cityCode", cityCode);
        ServerJsonUtils.put(jsonObject,"bankCode", bankCode);
        ServerJsonUtils.put(jsonObject,"payeeBankName", payeeBankName);

        return jsonObject;
    }

    @Override
    public String getAppId() {
        // Returns a fixed app id string; each request class in this package returns a different
        // one.
        return "0x100";
    }
}
