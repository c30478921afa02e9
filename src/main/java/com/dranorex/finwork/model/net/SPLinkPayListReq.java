/*
 * Requests the paid loan list linked to a contract, identified by relevanceID, which Gson writes
 * into the body.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 合同页面，已支付关联放款列表
 */
public class SPLinkPayListReq extends BaseRequest {
    /**
     * Sent under the key "relevanceID" with this exact casing, since Gson uses the field name.
     */
    public String relevanceID;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        // Reuses QueryProcessPageListRes, so the reply must follow that class's format.
        return QueryProcessPageListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppContractData/relevanceReqList/";
    }

    @Override
    public String getAppId() {
        return "0x1926";
    }
}
