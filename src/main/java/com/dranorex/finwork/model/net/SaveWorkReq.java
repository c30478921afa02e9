/*
 * Saves the user's work items by posting jsonStr, a string the caller fills, through Gson to the
 * JSON-object save endpoint.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 保存相关我的工作项目
 */
public class SaveWorkReq extends BaseRequest {
    /**
     * Gson sends this as an escaped JSON string value, not as a nested object.
     */
    public String jsonStr;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return SaveWorkRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/saveAppJsonObject/";
    }

    @Override
    public String getAppId() {
        return null;
    }

    /**
     * A nested type, not a field of SaveWorkReq, so Gson leaves it out of the request body.
     */
    public static class FunctionData {
        public ArrayList<String> functionIds = new ArrayList<>();
    }
}
