/*
 * Request for the position list. It declares no fields of its own, so the Gson body holds only
 * what BaseRequest contributes, and the reply is parsed as EnWoMaListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class EnWoMaListReq extends BaseRequest {

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return EnWoMaListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/queryPositionList/";
    }

    @Override
    public String getAppId() {
        return "0x1323";
    }

    /**
     * Uses the same version string as DeleteEnWoMaReq, so the two stay paired.
     */
    @Override
    public String reWriteVersionId() {
        return "2.5";
    }
}
