/*
 * Builds a paged request for amoeba amount types, filtered by oneSelf. The body comes from Gson,
 * and the reply is parsed by QueryAmountTypeListRes, the same parser QueryAmountTypeListReq uses
 * with another URL and app id.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class QuVirBalLiReq extends BaseRequest {

    public String page;
    public String rows;//每页行数
    public String oneSelf; //0：阿米巴资金过单 1：阿米巴自有

    @Override
    public String getAppId() {
        return "0x2100";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return QueryAmountTypeListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Unlike QueryAmountTypeListReq, which puts exactly three keys by hand, this body holds
        // any non-null field Gson finds.
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/queryAmoebaAmountTypeList/";
    }
}
