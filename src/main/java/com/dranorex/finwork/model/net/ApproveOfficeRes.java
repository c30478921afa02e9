/*
 * Reads the office approval reply and keeps the errList strings from the content object.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ApproveOfficeRes extends BaseResponse {
    private static final long serialVersionUID = 1L;
    /**
     * Starts empty and is passed to ServerJsonUtils.fromValueList to be filled.
     */
    public ArrayList<String> errList = new ArrayList<>();

    @Override
    public void contentFromJson(Object json) throws Exception {
        ServerJsonUtils.fromValueList((JSONObject) json, "errList", errList, String.class);
    }
}
