/*
 * Builds the budget-usage request for a project: the queryBudgetUsage path on the base URL, a
 * fixed app id, QueryBudgetUsageRes as the reply type, and a body of projectId, transCode and
 * type.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryBudgetUsageReq extends BaseRequest {

    private static final long serialVersionUID = 1L;
    public String projectId;
    public String transCode;
    public String type;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppBudgetWs/queryBudgetUsage/";
    }

    @Override
    public String getAppId() {
        return "0x300";
    }

    @Override
    public Class<QueryBudgetUsageRes> getResponseType() {
        return QueryBudgetUsageRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject data = new JSONObject();
        ServerJsonUtils.put(data, "projectId", projectId);
        // transCode is sent under the key transId, so renaming either side breaks the match with
        // the server.
        ServerJsonUtils.put(data, "transId", transCode);
        ServerJsonUtils.put(data, "type", type);
        return data;
    }
}
