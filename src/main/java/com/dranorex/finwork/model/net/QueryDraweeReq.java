/*
 * Builds the drawee query, whose endpoint, app id and version depend on type. Types 1 and 2 pick
 * income-related endpoints, and any other value falls back to the general drawee endpoint. The
 * body always holds phoneId and paymentMethod, and every variant parses its reply as
 * QueryDraweeRes, so each endpoint must answer in that shape.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryDraweeReq extends BaseRequest {

    private static final long serialVersionUID = 1L;
    public String phoneId;
    // selects the endpoint, app id and version used for the query
    public int type;
    /**
     * Starts as "1" and is sent as-is unless the caller changes it before the body is built.
     */
    public String paymentMethod = "1";

    @Override
    public String getUrl() {
        if (type == 1) {
            return super.getUrl() + "/AppIncome/queryDraweeToIncome/";
        }
        if (type == 2) {
            return super.getUrl() + "/AppDataWs/queryIncomeDrawee/";
        }
        return super.getUrl() + "/AppDataWs/queryDrawee/";
    }

    @Override
    public String getAppId() {
        if (type == 1) {
            return "0x1510";
        }
        if (type == 2) {
            return "0x1914";
        }
        return "0x301";
    }

    @Override
    public Class<QueryDraweeRes> getResponseType() {
        return QueryDraweeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject object = new JSONObject();
        ServerJsonUtils.put(object, "phoneId", phoneId);
        ServerJsonUtils.put(object, "paymentMethod", paymentMethod);
        return object;
    }

    @Override
    public String reWriteVersionId() {
        if (type == 1) {
            return "1.5.0";
        }

        // Only type 1 overrides the version; type 2 and all other values keep the base class
        // version.
        return super.reWriteVersionId();
    }
}
