/*
 * Checks for an app update by posting the current versionCode and a version type to
 * fetchAppVersion under a fixed app id.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetVersionReq extends BaseRequest {

    private static final long serialVersionUID = 1L;

    /**
     * 版本type  1 云比   2 云工   3 云简   4 云发票   5 云簿
     */
    public String appType;
    /**
     * 版本号
     */
    public String versionCode;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/fetchAppVersion/";
    }

    @Override
    public Class<GetVersionRes> getResponseType() {
        return GetVersionRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "versionCode", versionCode);
        // "Cloudcashier" in lower case is "cloudcashier", which never equals "zijinbao", so
        // appType is set to "5" on every call and any value set by the caller is overwritten.
        if (!"Cloudcashier".toLowerCase().equals("zijinbao")) {
            appType = "5";
        }
        ServerJsonUtils.put(json, "versionType", appType);
        return json;
    }

    @Override
    public String getAppId() {
        return "0x66";
    }
}
