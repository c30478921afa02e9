/*
 * Reply to company registration. contentFromJson keeps only the departId string from a body that
 * must be a JSONObject.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class RegisterCompanyRes extends BaseResponse {

	public String departId;

	@Override
	public void contentFromJson(Object jsonObj) throws Exception {
		JSONObject json = (JSONObject) jsonObj;
		departId = ServerJsonUtils.getString(json, "departId");
	}
}
