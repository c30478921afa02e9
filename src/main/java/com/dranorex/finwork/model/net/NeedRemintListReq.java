/*
 * Asks for remittance records waiting for arrival confirmation. Gson serializes the sort, rows and
 * page fields, and the reply is parsed as NeedRemintListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 待确认到账
 *
 */

public class NeedRemintListReq extends BaseRequest {

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return NeedRemintListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    /**
     * Defaults to "0", so a caller that never sets it still sends a sort value.
     */
    public String sort = "0";

    public String rows;
    public String page;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/remittanceConfirmList/";
    }

    @Override
    public String getAppId() {
        return "0x304";
    }
}
