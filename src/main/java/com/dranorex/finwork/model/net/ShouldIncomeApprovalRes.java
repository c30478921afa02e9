/*
 * Gathers the errList strings from the response into errList through ServerJsonUtils.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShouldIncomeApprovalRes extends BaseResponse {
	public ArrayList<String> errList = new ArrayList<>();

	@Override
	public void contentFromJson(Object jsonObject) throws Exception {
		// The field is never reassigned, so whatever fromValueList adds ends up in that same list
		// instance.
		ServerJsonUtils.fromValueList((JSONObject) jsonObject, "errList", errList, String.class);
	}

}
