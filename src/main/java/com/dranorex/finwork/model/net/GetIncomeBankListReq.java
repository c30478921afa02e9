/*
 * Searches branch banks by keyword. The body is made by Gson from this object, so every field Gson
 * sees on it, keyword included, becomes a key. The answer is parsed as GetIncomeBankListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 支行模糊搜索 by keyword alone. BranchSearchReq asks the same endpoint with the bank name as well,
 * and its answer parses as this one's.
 */
public class GetIncomeBankListReq extends BaseRequest {

    public String keyword;

    public Class<? extends BaseResponse> getResponseType() {
        return GetIncomeBankListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Gson yields text, and contentToJson must return a JSONObject, so the text is parsed
        // again.
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppInitData/dimSubBranch/";
    }

    @Override
    public String getAppId() {
        // No app id, as BranchSearchReq for the same endpoint.
        return null;
    }
}
