/*
 * Fetches one income's details by receivableID. Gson sends the field, and the reply is parsed into
 * NewIncomeInfoRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 收入详情
 *
 */
public class NewIncomeInfoReq extends BaseRequest {
    /**
     * Only field this class adds, so the body contains a receivableID key.
     */
    public String receivableID;

    public NewIncomeInfoReq() {
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return NewIncomeInfoRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppReceivable/fetchReveIncomeDetails/";
    }

    @Override
    public String getAppId() {
        return "0x1910";
    }
}
