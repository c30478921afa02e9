/*
 * Reads only the unlockTime string from the content object, which must be a JSONObject or the cast
 * throws ClassCastException.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class BossRemoveCompanyRes extends BaseResponse {

    public String unlockTime;

    @Override
    public void contentFromJson(Object content) throws Exception {
        JSONObject contentJSON = (JSONObject) content;
        unlockTime = ServerJsonUtils.getString(contentJSON, "unlockTime");
    }
}
