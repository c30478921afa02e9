/*
 * Requests the initial figures for account adjustments and income/expense counts. The body is this
 * object serialized by Gson, and since the class declares no fields, only fields it inherits are
 * sent.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 初始化数据-账务调整、收支统计处理
 */

public class GetOfOrPayCountReq extends BaseRequest {

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetOfOrPayCountRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // The shared Gson instance writes a JSON string, which is parsed again because the base
        // contract returns an org.json JSONObject.
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppInitData/initDataCO/";
    }

    @Override
    public String getAppId() {
        return "0x1932";
    }



}
