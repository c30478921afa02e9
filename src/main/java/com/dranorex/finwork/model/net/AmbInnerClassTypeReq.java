/*
 * Asks for the internal-transaction class type list, which is parsed as GetClassTypeRes; the
 * request declares no fields of its own.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 内部交易分类列表
 */

public class AmbInnerClassTypeReq extends BaseRequest {

    @Override
    public String getAppId() {
        return "0x91";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetClassTypeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        String str = App.getInstance().gson.toJson(this);
        return new JSONObject(str);
    }

    @Override
    public String getUrl() {
        // The endpoint path is appended to whatever base URL BaseRequest.getUrl returns.
        return super.getUrl() + "/AppDataWs/getInternalTransactionClassType/";
    }
}
