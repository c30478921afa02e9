/*
 * Sends a sub-project id, an income amount and an income type to isBudge, and parses the reply, a
 * project name, as IsBudgeRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class IsBudgeReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	public String projectId;// 子项目ID
	public String transAmount;// 收入金额
	public String amountType;// 收入类型

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppBudgetWs/isBudge/";
	}

	@Override
	public Class<IsBudgeRes> getResponseType() {
		return IsBudgeRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject jsonObject = new JSONObject();
		// The keys are written explicitly, so renaming a field does not change the wire format,
		// and the amount goes out as text.
		ServerJsonUtils.put(jsonObject, "transAmount", transAmount);
		ServerJsonUtils.put(jsonObject, "projectId", projectId);
		ServerJsonUtils.put(jsonObject, "amountType", amountType);
		return jsonObject;
	}
	@Override
	public String getAppId() {
		return "0x296";
	}

}
