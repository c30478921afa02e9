/*
 * Saves auto-approval settings: the autoAuthorset and autoMaxmoney strings plus black, white and
 * gray lists of AutoApprovalRes item types, all serialized by Gson into one body posted to the
 * app-parameter endpoint.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 自动审批设置
 */
public class SaveAutoApprovalReq extends BaseRequest {
	public String autoAuthorset;
	public String autoMaxmoney;
	/**
	 * Each list starts empty, so a list nobody fills is sent as an empty JSON array.
	 */
	public ArrayList<AutoApprovalRes.BlackData> blackList=new ArrayList<AutoApprovalRes.BlackData>();
	public ArrayList<AutoApprovalRes.WhiteData> whiteList=new ArrayList<AutoApprovalRes.WhiteData>();
	public ArrayList<AutoApprovalRes.GrayData> grayList=new ArrayList<AutoApprovalRes.GrayData>();
	public String type="REQUEST";


	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return SaveAutoApprovalRes.class;
	}
	@Override
	public JSONObject contentToJson() throws Exception {
		return new JSONObject(App.getInstance().gson.toJson(this));
	}
	@Override
	public String getUrl() {
		return super.getUrl() + "/AppUserWs/setAppParam/";
	}

	@Override
	public String getAppId() {
		return "0x79";
	}

}
