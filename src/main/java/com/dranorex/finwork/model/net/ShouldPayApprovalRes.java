/*
 * Parses the reply to a payables approval, collecting the content's errList entries as strings
 * into the errList field.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 应付处理
 */
public class ShouldPayApprovalRes extends BaseResponse {

    public ArrayList<String> errList = new ArrayList<>();

    @Override
    public void contentFromJson(Object content) throws Exception {
        // The cast throws ClassCastException when the content is not a JSON object, before any
        // entry is read.
        JSONObject jo = (JSONObject) content;
        ServerJsonUtils.fromValueList(jo, "errList", errList, String.class);
    }
}
