/*
 * Request that approves or rejects a set of receivables, sending the ids, status, private
 * password, reason, withdraw flag and attachment ids through Gson to the confirm path.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShouldIncomeApprovalReq extends BaseRequest {
	// 应审核收款Id集合JSONArray
	public ArrayList<String> confirmReceivableIds = new ArrayList<>();
	// 0-通过,1-拒绝
	public String status;
	// 私密密码
	public String priPassWd;
	// 原因
	public String reason;
	// 是否撤销：1 撤销
	public String isWithdraw;
	// 附件集合
	public ArrayList<String> processAttachmentIds = new ArrayList<>();

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return ShouldIncomeApprovalRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		// Both lists start empty, so a list never filled still goes out as an empty JSON array;
		// the string fields are keyed by their names.
		String json = App.getInstance().gson.toJson(this);
		JSONObject result = new JSONObject(json);

		return result;
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppReceivable/confirmReceivable/";
	}

	@Override
	public String getAppId() {
		return "0x1902";
	}
}
