/*
 * The body comes from running the whole object through the shared Gson instance and parsing the
 * string into a JSONObject, so the field names are the keys. AddShouldPayReq reuses the nested
 * Installment class for its own installments, so changing Installment changes both bodies.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 申请应收. Gson writes every field under its own name, installmentsList and attachmentIds as
 * arrays.
 */
public class AddShouldIncomeReq extends BaseRequest {
	// 应收金额
	public String amount;
	// 应收流程ID
	public String flowId;
	// 负责人ID
	public String headWorkerId;
	public String remark;
	// 项目ID
	public String projectID;
	// 是否分期：1 分期
	public String installments;
	// 应收款项说明
	public String receivableRemark;
	public String contractId;
	public String supplier;
	public String supplierId;
	public String customer;
	public String customerId;
	// 分期列表
	public ArrayList<Installment> installmentsList = new ArrayList<>();
	// 附件集合
	public ArrayList<String> attachmentIds = new ArrayList<>();

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return AddShouldIncomeRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		// The installments flag is not checked against installmentsList. For example, installments
		// "1" with an empty list is sent as it stands.
		String json = App.getInstance().gson.toJson(this);
		JSONObject result = new JSONObject(json);

		return result;
	}

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppReceivable/applyReceivable/";
	}

	/**
	 * Receivable requests count on from here: confirm 0x1902, lists 0x1903 to 0x1905, details
	 * 0x1906.
	 */
	@Override
	public String getAppId() {
		return "0x1901";
	}

	/**
	 * One installment: its amount and its date.
	 */
	public static class Installment {
		/**
		 * Installment is not an IRequest, because Gson reads these fields directly, so amount and
		 * actualDate are the keys sent for each installment.
		 */
		public String amount;
		public String actualDate;
	}
}
