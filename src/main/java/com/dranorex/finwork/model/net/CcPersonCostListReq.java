/*
 * Builds a copied-to-me cost list query whose body is every instance field serialized by Gson. The
 * reply is read as QueryProcessPageListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class CcPersonCostListReq extends BaseRequest {
	private static final long serialVersionUID = 1L;

	/**
	 * Copies the user id from the app session at construction, so the session must already hold
	 * it; later session changes do not reach this request.
	 */
	public CcPersonCostListReq() {
		userId = App.getInstance().mSession.userId;
	}

	public String userId;
	public String startDate;
	public String page;
	public String rows;
	public String transId;
	public String purpose;
	public ArrayList<String> capitalId = new ArrayList<String>();
	public String isAutoTyp;
	public String workerId;
	/**
	 * Gson reads fields reflectively, so private fields like this one are still serialized; only
	 * the static serialVersionUID is left out.
	 */
	private String queryMsg;
	private String type;
	public String state;
	public String workerName;
	public String managerId;
	public String authType;
	public String grade;

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return QueryProcessPageListRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		return new JSONObject(App.getInstance().gson.toJson(this));
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/initDataCopyToMe";
	}

	@Override
	public String getAppId() {
		return "0x310";
	}

}
