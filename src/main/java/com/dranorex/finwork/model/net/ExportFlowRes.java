/*
 * Reads the url string from the reply payload.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class ExportFlowRes extends BaseResponse {
    public String url;

    @Override
    public void contentFromJson(Object container) throws Exception {
        // Throws ClassCastException unless the payload is a JSONObject, and getString throws if
        // "url" is absent or null.
        JSONObject content = (JSONObject) container;
        url = content.getString("url");
    }

}
