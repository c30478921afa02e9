/*
 * Requests cities filtered by province and by payee bank name. Both strings go into the body under
 * their field names, the path is added to the base URL, and the reply is read as
 * QueryPayeeCityListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryPayeeCityListReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public String payeeBankName;
    public String province;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/fetchCitys";
    }

    @Override
    public Class<QueryPayeeCityListRes> getResponseType() {
        return QueryPayeeCityListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        ServerJsonUtils.put(jsonObject,"province", province);
        ServerJsonUtils.put(jsonObject,"payeeBankName", payeeBankName);

        return jsonObject;
    }

    @Override
    public String getAppId() {
        // Returns a fixed app id for this request, distinct from those of the other requests
        // shown.
        return "0x98";
    }
}
