/*
 * Builds a cost list query whose relevanceType decides which class parses the reply. Gson sends
 * relevanceType, page and rows to queryCostList.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class ProcessRelationListReq extends BaseRequest {

    public String relevanceType; //1 合同查询 2 关联查询,3:付款关联查询
    public String page;
    public String rows;

    @Override
    public String getAppId() {
        return "0x1707";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        // Types "1" and "3" parse as QueryProcessPageListRes; "2", null or any other value uses
        // ProcessRelationListRes. The constants are on the left so a null type does not throw.
        if ("1".equals(relevanceType) || "3".equals(relevanceType)) {
            return QueryProcessPageListRes.class;
        } else {
            return ProcessRelationListRes.class;

        }
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppCostWs/queryCostList/";
    }
}
