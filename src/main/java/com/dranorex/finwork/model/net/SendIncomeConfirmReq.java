/*
 * Builds either an income confirmation or a cost application from one object, chosen by
 * amountType. getAppId, getUrl and contentToJson each test TextUtils.isEmpty(amountType), so the
 * field must be set before any of them runs and left unchanged in between. Null or "" selects app
 * id 0x1701 and /AppCostWs/applyCost/ and leaves amountType and amountSource out of the body; any
 * other value, even a single space, selects 0x1502 and /AppUserWs/applyIncome/.
 * SendIncomeConfirmRes is named as the response type.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 收入确认
 * 
 */
public class SendIncomeConfirmReq extends BaseRequest {
	public String bankId;
	public String amountType;
	public String amountSource;
	public String amount;
	public String customerName;
	public String contractName;
	public String contractNum;
	public String payment;
	public String installments;
	/**
	 * Installment entries; AgingSateInfo supplies a toJson that writes each one as its own object.
	 */
	public ArrayList<SendIncomeConfirmReq.AgingSateInfo> installmentsList = new ArrayList<>();
	public String headWorkerId;
	public String startTime;
	public String endTime;
	public String remark;
	public String actualAmount;
	public ArrayList<String> attachmentIds = new ArrayList<>();
	public String contractDate;
	public String flowId;
	public ArrayList<String> ossUrl =new ArrayList<>();
	
	@Override
	public String getAppId() {
		return TextUtils.isEmpty(this.amountType) ? "0x1701" : "0x1502";
	}

	@Override
	public Class<? extends BaseResponse> getResponseType() {
		return SendIncomeConfirmRes.class;
	}

	@Override
	public String getUrl() {
		return super.getUrl()+(TextUtils.isEmpty(this.amountType) ? "/AppCostWs/applyCost/" : "/AppUserWs/applyIncome/");
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject jsonObject = new JSONObject();
		ServerJsonUtils.put(jsonObject, "bankId", this.bankId);
		// With amountType null or "", amountSource is left out even when a caller has set it.
		if (!TextUtils.isEmpty(this.amountType)) {
			ServerJsonUtils.put(jsonObject, "amountType", this.amountType);
			ServerJsonUtils.put(jsonObject, "amountSource", this.amountSource);
		}
		ServerJsonUtils.put(jsonObject, "amount", this.amount);
		ServerJsonUtils.put(jsonObject, "customerName", this.customerName);
		ServerJsonUtils.put(jsonObject, "contractName", this.contractName);
		ServerJsonUtils.put(jsonObject, "contractNum", this.contractNum);
		ServerJsonUtils.put(jsonObject, "payment", this.payment);
		ServerJsonUtils.put(jsonObject, "installments", this.installments);
		ServerJsonUtils.put(jsonObject, "installmentsList", this.installmentsList);
		ServerJsonUtils.put(jsonObject, "headWorkerId", this.headWorkerId);
		ServerJsonUtils.put(jsonObject, "startTime", this.startTime);
		ServerJsonUtils.put(jsonObject, "endTime", this.endTime);
		ServerJsonUtils.put(jsonObject, "remark", this.remark);
		ServerJsonUtils.put(jsonObject, "actualAmount", this.actualAmount);
		ServerJsonUtils.put(jsonObject, "attachmentIds", this.attachmentIds);
		ServerJsonUtils.put(jsonObject, "contractDate", this.contractDate);
		ServerJsonUtils.put(jsonObject,"flowId",this.flowId);
		// ossUrl is written only when it holds at least one entry, so an empty list sends no key
		// at all, unlike attachmentIds, which is always put.
		if(ossUrl.size() > 0) {
			ServerJsonUtils.put(jsonObject,"ossUrl",this.ossUrl);
		}
		return jsonObject;
	}
	@Override
    public String reWriteVersionId() {
        return "1.5";
    }

	/**
	 * One installment entry; toJson writes all seven fields under their field names, with
	 * sequenceIds as a list.
	 */
	public static class AgingSateInfo implements IRequest {
		public String installmentsName;
		public ArrayList<String> sequenceIds = new ArrayList<>();
		public String amount;
		public String invoiceDate;
		public String paymentClause;
		public String dutyParagraph;
		public String actualDate;

		@Override
		public JSONObject toJson() throws Exception {
			JSONObject jsonObject=new JSONObject();
			ServerJsonUtils.put(jsonObject,"installmentsName",this.installmentsName);
			ServerJsonUtils.put(jsonObject,"sequenceIds",this.sequenceIds);
			ServerJsonUtils.put(jsonObject,"amount",this.amount);
			ServerJsonUtils.put(jsonObject,"invoiceDate",this.invoiceDate);
			ServerJsonUtils.put(jsonObject,"paymentClause",this.paymentClause);
			ServerJsonUtils.put(jsonObject,"dutyParagraph",this.dutyParagraph);
			ServerJsonUtils.put(jsonObject,"actualDate",this.actualDate);
			return jsonObject;
		}
	}

}
