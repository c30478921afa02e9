/*
 * Fetches the company's payment accounts. The body is built by Gson from a request that declares
 * no fields of its own, so any content comes only from inherited fields.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class CompanyAccountListReq extends BaseRequest {

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return CompanyAccountListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getAppId() {
        return "0x1210";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getAccountList/";
    }

}
