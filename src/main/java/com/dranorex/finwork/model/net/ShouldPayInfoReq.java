/*
 * Requests the detail of one payable by payablesId. The shared Gson serializes that single field
 * into the body posted to the payables details path, and the reply parses as ShouldPayInfoRes, a
 * class kept in the activity package rather than this one.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.activity.app.ShouldPayInfoRes;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 应付--详情
 */
public class ShouldPayInfoReq extends BaseRequest {

    /**
     * payablesId : 0
     */

    public String payablesId;

    @Override
    public String getAppId() {
        return "0x1711";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppPayablesWs/fetchPayablesDetails/";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ShouldPayInfoRes.class;
    }
}
