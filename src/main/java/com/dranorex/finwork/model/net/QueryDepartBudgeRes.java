/*
 * Reads the department budget reply and keeps only the "budgetState" string; a payload that is not
 * a JSONObject makes the cast throw.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryDepartBudgeRes extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public String budgetState;

	@Override
	public void contentFromJson(Object content) throws Exception {
		JSONObject object = (JSONObject) content;
		budgetState = ServerJsonUtils.getString(object, "budgetState");
	}
}
