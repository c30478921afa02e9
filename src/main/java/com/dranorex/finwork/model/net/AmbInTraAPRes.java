/*
 * Collects the error strings returned after an insider-trading approval.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AmbInTraAPRes extends BaseResponse {

	public ArrayList<String> errList = new ArrayList<>();

	@Override
	public void contentFromJson(Object context) throws Exception {
		JSONObject oContext = (JSONObject) context;
		// Reads the errList array from the content into the field's list, each element as a
		// String.
		ServerJsonUtils.fromValueList(oContext, "errList", errList, String.class);
	}
}
