/*
 * Reads the single fee value from the response body as a string.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetAmbFeeRes extends BaseResponse {
    public String fee;
    @Override
    public void contentFromJson(Object obj) throws Exception {
        // The body must be a JSON object; the fee stays a string and is not parsed as a number.
        fee=ServerJsonUtils.getString((JSONObject) obj,"fee");
    }
}
