/*
 * Request whose JSON body is the Gson serialization of the request itself, so the id and type
 * fields travel under those exact names. It targets the contract-info query path and pairs with
 * BondFindRes for parsing.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class BondFindReq extends BaseRequest {

    public String       id;
    public String       type;

    public Class<? extends BaseResponse> getResponseType() {
        return BondFindRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppContractData/queryContractInfo/";
    }

    @Override
    public String getAppId() {
        return "0x1921";
    }

}
