/*
 * Parses one contract's details into flat fields plus nested objects and lists. Text values are
 * read with getString and flags with getBoolean. info and the lists are filled in place by
 * ServerJsonUtils, so the objects the constructor makes must exist before contentFromJson runs.
 * AgingList entries are parsed per element and also serve as the shape HandleApproveIncomeReq
 * sends back.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Details of one income or cost contract. NewIncomeInfoRes, ShouldIncomeInfoRes and
 * ShouldPayInfoRes read their own keys after these. The approval part (attachment,
 * completeAuthList, canAuth, imageSmUrls, ossUrl) has the shapes of GetProcessRes.
 */
public class GetIncomeInfoRes extends BaseResponse {
	private static final long serialVersionUID = 1L;

	/**
	 * Text fields keep the server's text as read, amounts included; no number is parsed here.
	 */
	public String id;
	public String flowId;
	public String flowName;
	public String amount;
	public String amountType;
	public String amountTypeId;
	public String customerName;
	public String customer;
	public String customerId;
	public String supplier;
	public String supplierId;
	public String contractName;
	public String contractNum;
	public String contractDate;// 合同签约日期
	public String headName;// 负责人
	public String headWorkerId;
	public String startTime;
	public String endTime;
	public String remark;
	public String reason;
	/**
	 * 0：待处理
	 */
	public String status;
	/**
	 * Index into the payment method names, "0" to "4".
	 */
	public String payment;
	/**
	 * "0" 不分期; installmentsList then holds the one entry.
	 */
	public String installments;
	/**
	 * "1": this approver may pick the receiving account and match bank flows.
	 */
	public String isModifyIncome;
	// 收款账户
	public String bankid;
	/**
	 * With bankid these describe the chosen receiving account.
	 */
	public String userName;
	public String acctBankName;
	public String bankType;
	/**
	 * The OnOff values are kept as text, so compare them as strings.
	 */
	public String bankUKeyOnOff;
	public String codeName;
	public String codeNameOnOff;

	/**
	 * All false until contentFromJson sets them.
	 */
	public boolean canAuth;
	public boolean withdraw;
	public boolean isWithdraw;
	public boolean showButton;
	public boolean againApply;
	public boolean updateOnOff;
	public boolean modifyInstallments;

	/**
	 * fromObject fills this instance in place; replacing it with null before parsing breaks that
	 * call.
	 */
	public GetProcessRes.Info info;
	public ArrayList<AgingList> installmentsList;
	public ArrayList<GetProcessRes.Attachment> attachment;
	public ArrayList<GetProcessRes.AuthList> completeAuthList;
	/**
	 * Entries reuse GetOfficeListRes.List.
	 */
	public ArrayList<GetOfficeListRes.List> workLists;
	/**
	 * The plain string lists are read with fromValueList, one String per array element, not as
	 * objects.
	 */
	public ArrayList<String> imageUrls;
	public ArrayList<String> imageSmUrls;
	public ArrayList<String> imageIds;
	public ArrayList<String> attachmentIds;
	public ArrayList<String> ossUrl;

	/**
	 * Every object and list is made here, so none is null when its key is missing.
	 */
	public GetIncomeInfoRes() {
		info = new GetProcessRes.Info();
		installmentsList = new ArrayList<>();
		attachment = new ArrayList<>();
		completeAuthList = new ArrayList<>();
		workLists = new ArrayList<>();
		imageUrls = new ArrayList<>();
		imageSmUrls = new ArrayList<>();
		imageIds = new ArrayList<>();
		attachmentIds = new ArrayList<>();
		ossUrl = new ArrayList<>();
	}

	@Override
	public void contentFromJson(Object content) throws Exception {
		// The content must be a JSON object; any other shape throws ClassCastException here.
		JSONObject json = (JSONObject) content;
		id = ServerJsonUtils.getString(json, "id");
		flowId = ServerJsonUtils.getString(json, "flowId");
		flowName = ServerJsonUtils.getString(json, "flowName");
		amount = ServerJsonUtils.getString(json, "amount");
		amountType = ServerJsonUtils.getString(json, "amountType");
		amountTypeId = ServerJsonUtils.getString(json, "amountTypeId");
		customerName = ServerJsonUtils.getString(json, "customerName");
		customer = ServerJsonUtils.getString(json, "customer");
		customerId = ServerJsonUtils.getString(json, "customerId");
		supplier = ServerJsonUtils.getString(json, "supplier");
		supplierId = ServerJsonUtils.getString(json, "supplierId");
		contractName = ServerJsonUtils.getString(json, "contractName");
		contractNum = ServerJsonUtils.getString(json, "contractNum");
		contractDate = ServerJsonUtils.getString(json, "contractDate");
		headName = ServerJsonUtils.getString(json, "headName");
		headWorkerId = ServerJsonUtils.getString(json, "headWorkerId");
		startTime = ServerJsonUtils.getString(json, "startTime");
		endTime = ServerJsonUtils.getString(json, "endTime");
		remark = ServerJsonUtils.getString(json, "remark");
		reason = ServerJsonUtils.getString(json, "reason");
		status = ServerJsonUtils.getString(json, "status");
		payment = ServerJsonUtils.getString(json, "payment");
		installments = ServerJsonUtils.getString(json, "installments");
		isModifyIncome = ServerJsonUtils.getString(json, "isModifyIncome");
		bankid = ServerJsonUtils.getString(json, "bankid");
		userName = ServerJsonUtils.getString(json, "userName");
		acctBankName = ServerJsonUtils.getString(json, "acctBankName");
		bankType = ServerJsonUtils.getString(json, "bankType");
		bankUKeyOnOff = ServerJsonUtils.getString(json, "bankUKeyOnOff");
		codeName = ServerJsonUtils.getString(json, "codeName");
		codeNameOnOff = ServerJsonUtils.getString(json, "codeNameOnOff");

		canAuth = ServerJsonUtils.getBoolean(json, "canAuth");
		withdraw = ServerJsonUtils.getBoolean(json, "withdraw");
		isWithdraw = ServerJsonUtils.getBoolean(json, "isWithdraw");
		showButton = ServerJsonUtils.getBoolean(json, "showButton");
		againApply = ServerJsonUtils.getBoolean(json, "againApply");
		updateOnOff = ServerJsonUtils.getBoolean(json, "updateOnOff");
		modifyInstallments = ServerJsonUtils.getBoolean(json, "modifyInstallments");

		// Objects and object arrays go through fromObject and fromList, which call each element's
		// fromJson.
		ServerJsonUtils.fromObject(json, "info", info);
		ServerJsonUtils.fromList(json, "installmentsList", installmentsList, AgingList.class);
		ServerJsonUtils.fromList(json, "attachment", attachment, GetProcessRes.Attachment.class);
		ServerJsonUtils.fromList(json, "completeAuthList", completeAuthList, GetProcessRes.AuthList.class);
		ServerJsonUtils.fromList(json, "workLists", workLists, GetOfficeListRes.List.class);
		// Value arrays use fromValueList because their elements are plain strings.
		ServerJsonUtils.fromValueList(json, "imageUrls", imageUrls, String.class);
		ServerJsonUtils.fromValueList(json, "imageSmUrls", imageSmUrls, String.class);
		ServerJsonUtils.fromValueList(json, "imageIds", imageIds, String.class);
		ServerJsonUtils.fromValueList(json, "attachmentIds", attachmentIds, String.class);
		ServerJsonUtils.fromValueList(json, "ossUrl", ossUrl, String.class);
	}

	/**
	 * One installment (账期). sequenceIds are the bank flows matched to it and actualAmount their sum;
	 * waitAmount is what is still to come in. isUpdate marks an entry edited on the phone and is not
	 * read from the answer. HandleApproveIncomeReq sends these entries through Gson, so the field
	 * names are the keys there too.
	 */
	public static class AgingList implements IResponse {
		private static final long serialVersionUID = 1L;
		public String id;
		public String installmentsName;
		public String amount;
		public String actualAmount;
		/**
		 * A number, not text: a missing key gives 0, e.g. an entry without waitAmount reads as
		 * 0.0.
		 */
		public double waitAmount;
		public String backTime;// 到账时间
		public String invoiceDate;// 开票时间
		public String dutyParagraph;// 税号
		public String paymentClause;// 付款条件
		/**
		 * Made with the entry so fromValueList always has a list to fill.
		 */
		public ArrayList<String> sequenceIds = new ArrayList<>();
		/**
		 * fromJson never sets this, so every parsed entry starts false until a screen marks it.
		 */
		public boolean isUpdate;

		@Override
		public void fromJson(JSONObject json) throws Exception {
			id = ServerJsonUtils.getString(json, "id");
			installmentsName = ServerJsonUtils.getString(json, "installmentsName");
			amount = ServerJsonUtils.getString(json, "amount");
			actualAmount = ServerJsonUtils.getString(json, "actualAmount");
			waitAmount = ServerJsonUtils.getDouble(json, "waitAmount", 0);
			backTime = ServerJsonUtils.getString(json, "backTime");
			invoiceDate = ServerJsonUtils.getString(json, "invoiceDate");
			dutyParagraph = ServerJsonUtils.getString(json, "dutyParagraph");
			paymentClause = ServerJsonUtils.getString(json, "paymentClause");
			ServerJsonUtils.fromValueList(json, "sequenceIds", sequenceIds, String.class);
		}
	}
}
