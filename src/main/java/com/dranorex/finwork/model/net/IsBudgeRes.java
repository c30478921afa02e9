/*
 * Reads the project name from the isBudge reply.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class IsBudgeRes extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public String name;// 项目名称

	@Override
	public void contentFromJson(Object object) throws Exception {
		// The payload must be a JSONObject, and any other type fails this cast with a
		// ClassCastException.
		JSONObject jsonObject = (JSONObject) object;
		this.name = ServerJsonUtils.getString(jsonObject, "name");
	}

}
