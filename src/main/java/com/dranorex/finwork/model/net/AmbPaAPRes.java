/*
 * Reads the cost-sharing approval reply and keeps only its errList strings.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AmbPaAPRes extends BaseResponse {

    public ArrayList<String> errList  = new ArrayList<>();

    @Override
    public void contentFromJson(Object json) throws Exception {
        // The content is cast to JSONObject, so a payload that is not an object throws
        // ClassCastException.
        ServerJsonUtils.fromValueList((JSONObject) json, "errList", errList, String.class);
    }
}
