/*
 * Submits a remittance approval or refusal. Per the note, status "1" approves and "0" refuses, and
 * ids and details list the items. contentToJson serializes the whole object through the shared
 * Gson, so priPassWd, reason and transAmount go out under their field names.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class RemintApprovalReq extends BaseRequest {
	
	public String status;					// 0拒绝 1同意
	/**
	 * Starts empty so callers can add ids directly; Gson writes it as a JSON array under "ids".
	 */
	public ArrayList<String> ids = new ArrayList<>();
	public ArrayList<Detail> details = new ArrayList<>();
	public String priPassWd;				// 密码
	public String reason;				// 拒绝原因
	/**
	 * The total as text. It is sent as given and is not summed from details here.
	 */
	public String transAmount;			// 总金额
	
	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return RemintApprovalRes.class;
	}
	
	@Override
	public JSONObject contentToJson() throws Exception {
		return new JSONObject(App.getInstance().gson.toJson(this));
	}
	
	@Override
	public String getUrl() {
		return super.getUrl() + "/AppApproveWs/remittanceConfirmApprove/";
	}
	
	@Override
	public String getAppId() {
		return "0x306";
	}
	
	/**
	 * One line of the submission. Every field is a string, money included, so amounts travel as
	 * text. Gson writes the entries as objects inside the "details" array.
	 */
	public static class Detail implements Serializable {
		public String tips;
		public String name;
		public String debitCode;
		public String debitName;
		public String lenderCode;
		public String lenderName;
		public String money;
		public String summary;
	}
}
