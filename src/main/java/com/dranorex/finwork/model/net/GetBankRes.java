/*
 * Reads bankName and bankCode as strings from the reply's JSONObject; any other content type fails
 * the cast.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetBankRes extends BaseResponse {

	public String bankName; // 银行名称
	public String bankCode; // 卡号前五位

	@Override
	public void contentFromJson(Object data) throws Exception {
		JSONObject content = (JSONObject) data;
		this.bankName = ServerJsonUtils.getString(content, "bankName");
		this.bankCode = ServerJsonUtils.getString(content, "bankCode");
	}
}
