/*
 * Requests one page of receivables. contentToJson serializes this object with the shared Gson, so
 * page and rows go out as strings such as "1" and "10" under their field names. The reply is
 * RelatedShouldIncomeListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class RelatedShouldIncomeListReq extends BaseRequest {
	
	public String page;							// 查询页
	public String rows;							// 每页显示记录数
	
	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return RelatedShouldIncomeListRes.class;
	}
	
	@Override
	public JSONObject contentToJson() throws Exception {
		return new JSONObject(App.getInstance().gson.toJson(this));
	}
	
	@Override
	public String getUrl() {
		return super.getUrl() + "/AppReceivable/applyReveList/";
	}
	
	@Override
	public String getAppId() {
		return "0x1912";
	}
}
