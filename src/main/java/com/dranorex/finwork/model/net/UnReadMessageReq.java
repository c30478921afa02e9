/*
 * Request to the cornerMarkerNumber path with no fields of its own, whose reply is parsed by
 * UnReadMessageRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class UnReadMessageReq extends BaseRequest {

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return UnReadMessageRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Serializes this instance with the app's shared Gson and reparses the text into a
        // JSONObject, so the body holds whatever fields Gson emits.
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppInitData/cornerMarkerNumber/";
    }

    @Override
    public String getAppId() {
        return "0x11936";
    }
}
