/*
 * Sends a list of id and name pairs to the position list update endpoint in one call. The shared
 * Gson instance serializes the object, so the body holds a position array with one object per
 * SubData.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class UpdateEnWoMaReq extends BaseRequest {
    /**
     * Starts empty, so sending the request unchanged posts an empty array.
     */
    public ArrayList<SubData> position = new ArrayList<UpdateEnWoMaReq.SubData>();

    @Override
    public String getAppId() {
        return "0x1324";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/updatePositionList/";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return UpdateEnWoMaRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        String bodyStr = App.getInstance().gson.toJson(this);
        JSONObject result = new JSONObject(bodyStr);
        return result;
    }

    @Override
    public String reWriteVersionId() {
        return "2.5";
    }

    public static class SubData {
        public String id;
        public String name;

    }
}
