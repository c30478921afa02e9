/*
 * Sends a keyword and bankName filter to the sub-branch search path as a Gson-serialized body. The
 * reply is parsed as BranchSearchRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class BranchSearchReq extends BaseRequest {

    public String keyword;
    public String bankName;


    public Class<? extends BaseResponse> getResponseType() {
        return BranchSearchRes.class;
    }


    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppInitData/dimSubBranch/";
    }

    /**
     * No app id is sent with this request, so the method returns null.
     */
    @Override
    public String getAppId() {
        return null;
    }
}
