/*
 * Submits a conclusion change for the payables whose ids are in payablesId, together with
 * priPassWd, through Gson to the update-conclusion path. The reply parses as ShouldPayNodeRes,
 * which reads nothing.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 应付--结论修改
 */
public class ShouldPayNodeReq extends BaseRequest {


    /**
     * priPassWd : <password>
     * payablesId : [0]
     */

    public String priPassWd;
    /**
     * Starts empty, so Gson writes an empty array when no id is added.
     */
    public ArrayList<String> payablesId = new ArrayList<>();

    @Override
    public String getAppId() {
        return "0x1716";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppPayablesWs/updatePayablesConclusion/";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ShouldPayNodeRes.class;
    }
}
