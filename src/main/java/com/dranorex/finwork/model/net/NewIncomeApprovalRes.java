/*
 * Reply to an income confirmation. It collects the errList strings from the payload into the list
 * the constructor creates.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewIncomeApprovalRes extends BaseResponse{
    public ArrayList<String> errList;
    public NewIncomeApprovalRes() {
        errList = new ArrayList<String>();
    }
    @Override
    public void contentFromJson(Object ojb) throws Exception {
        // The payload is cast to JSONObject, so any other payload type throws ClassCastException.
        JSONObject json = (JSONObject) ojb;
        ServerJsonUtils.fromValueList(json, "errList", errList, String.class);
    }
}
