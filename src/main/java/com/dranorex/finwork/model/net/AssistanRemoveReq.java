/*
 * Sends the ids list to the deleteAidMsg endpoint through Gson. The reply type, AssistanRemoveRes,
 * reads no content.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class AssistanRemoveReq extends BaseRequest{
    /**
     * Takes several ids in one call. The list starts empty, so an unfilled request sends an empty
     * array.
     */
    public ArrayList<String> ids = new ArrayList<>();
    @Override
    public String getAppId() {
        return "0x1937";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AssistanRemoveRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        String str = App.getInstance().gson.toJson(this);
        return new JSONObject(str);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppInitData/deleteAidMsg/";
    }
}
