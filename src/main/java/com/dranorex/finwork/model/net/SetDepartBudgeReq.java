/*
 * Switches department budget control by posting budgetState alone in a hand-built body; it
 * overrides the version to "1.4.6" and names SetDepartBudgeRes as the response type.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 设置部门预算开关(更新预算控制开关)
 * 
 */
public class SetDepartBudgeReq extends BaseRequest {
	private static final long	serialVersionUID	= 1L;
	public String				budgetState;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppBudgetWs/setDepartBudge/";
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject jsonObject = new JSONObject();
		ServerJsonUtils.put(jsonObject, "budgetState", budgetState);
		return jsonObject;
	}

	@Override
	public String getAppId() {
		return "0x297";
	}

	@Override
	public String reWriteVersionId() {
		return "1.4.6";
	}

	@Override
	public Class<SetDepartBudgeRes> getResponseType() {
		return SetDepartBudgeRes.class;
	}
}
