/*
 * Requests a page of payables for batch conclusion, sending rows and page through Gson to the
 * conclusion list path.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 批量结论
 */
public class ShouldPayNodeListReq extends BaseRequest {

    /**
     * rows : 100
     * page : 1
     */

    public String rows;
    public String page;

    @Override
    public String getAppId() {
        return "0x1710";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppPayablesWs/selectPayablesConclusionLists/";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        // Reuses the approval list reply type, so this list and the approval list are parsed into
        // the same class.
        return ShouldPayApprovalListRes.class;
    }
}
