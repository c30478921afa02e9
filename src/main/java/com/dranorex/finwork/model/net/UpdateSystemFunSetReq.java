/*
 * Updates one system function setting, whether payments use the finance card, via
 * updateSystemFunctionConfiguration. The single field is serialized through the app's Gson, so it
 * is sent under the key accountantPayCard as a string such as "0" or "1", not as a number.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class UpdateSystemFunSetReq extends BaseRequest {

    public String accountantPayCard;//付款是否使用财务卡0不显示1显示

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return UpdateSystemFunSetRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppUserWs/updateSystemFunctionConfiguration/";
    }

    @Override
    public String getAppId() {
        return "0x1308";
    }


}
