/*
 * Parses the reply to GetProjectBudgetReq into three strings: the project budget, the fee budget
 * and the fee limit, each copied unchanged from the key of the same name.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetProjectBudgetRes extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public String budget;//项目预算
	public String fee;//费用预算
	public String budgetTimeperiod;//费用限额
	
	@Override
	public void contentFromJson(Object content) throws Exception {
		// The content is cast to JSONObject, so any other content type fails at this line.
		JSONObject jsonObj = (JSONObject) content;
		
		budget = ServerJsonUtils.getString(jsonObj, "budget");
		fee = ServerJsonUtils.getString(jsonObj, "fee");
		budgetTimeperiod = ServerJsonUtils.getString(jsonObj, "budgetTimeperiod");
	}
}
