/*
 * Picks one of two share-code queries depending on whether phone is set. With a phone it asks for
 * one employee's share detail; otherwise it asks for share counts.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class CombatGainsReq extends BaseRequest {

    public String phone;
    public String shareCode;


    public Class<? extends BaseResponse> getResponseType() {
        return CombatGainsRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject jsonObject = new JSONObject(App.getInstance().gson.toJson(this));
        // phone is dropped from the body because it already selects the URL and app id and, when
        // set, replaces the cellphone value.
        jsonObject.remove("phone");
        return jsonObject;
    }

    @Override
    public String getUrl() {
        if (!TextUtils.isEmpty(phone)) {
            return super.getUrl() + "/AppShareCodeController/queryShareEmployeeDetail/";
        }
        return super.getUrl() + "/AppShareCodeController/queryShareNumber/";
    }

    @Override
    public String getAppId() {
        if (!TextUtils.isEmpty(phone)) {
            return "0x1804";
        }
        return "0x1802";
    }

    /**
     * A null or empty phone makes TextUtils.isEmpty true, so the base cellphone is kept. Any
     * non-empty phone overrides it, which matches the detail URL chosen in getUrl.
     */
    @Override
    public String reWriteCellphone() {
        if (TextUtils.isEmpty(phone)) {
            return super.reWriteCellphone();
        }
        return phone;
    }
}
