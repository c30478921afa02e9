/*
 * Requests the slideshow list and parses the reply as SlideRes. It declares no fields of its own,
 * so its Gson body carries only whatever Gson finds in inherited fields.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class SlideReq extends BaseRequest {


    @Override
    public String getAppId() {
        return "0x1931";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getSlideshow/";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return SlideRes.class;
    }
}
