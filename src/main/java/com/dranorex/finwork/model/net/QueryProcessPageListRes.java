/*
 * Parses a page of process records plus page totals. contentFromJson reads total as an int,
 * falling back to 0, then fills list with List records, then reads amount and count as strings.
 * Each List record reads many string fields, one boolean and a nested detailsList of
 * DetailTypeData entries. A few fields are rewritten from others after they are read, so the order
 * of statements in fromJson matters.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryProcessPageListRes extends BaseResponse {
	private static final long serialVersionUID = 1L;
	
	public String amount;
	public String count;
	/**
	 * Parsed as an int with a default of 0, unlike amount and count, which stay strings.
	 */
	public int total;
	public ArrayList<List> list = new ArrayList<>();

	@Override
	public void contentFromJson(Object object) throws Exception {
		JSONObject jsonObject = (JSONObject)object;
		total = ServerJsonUtils.getInt(jsonObject, "total", 0);
		ServerJsonUtils.fromList(jsonObject, "list", list, List.class);
		amount = ServerJsonUtils.getString(jsonObject, "amount");
		count = ServerJsonUtils.getString(jsonObject, "count");
	}

	public static class List implements IResponse{
		private static final long serialVersionUID = 1L;

		/**
		 * isCheck, isInner, typeId and typeName are never set by fromJson, so a freshly parsed
		 * record has false, false, null and null for them.
		 */
		public boolean isCheck;
		public String virtualCurrency;
		public String id;
		public String applyTime;
		public String customerName;
		public String amount;
		public String typeId;
		public String remark;
		public String payment;
		public String status;
		public String contractName;
		public boolean isInner;
		public String invoiceDate;
		public String transId;
		public String procStatus;

		/**
		 * These start as empty strings, but fromJson assigns every one of them from getString, so
		 * after parsing they hold whatever getString returns.
		 */
		public String authid = "";
		public String transAmount = "";
		public String transDate = "";
		public String transTime = "";
		public String waterid = "";
		public String autoInputFlag = "";
		public String payeeAccount = "";
		public String payeeName = "";
		public String leaderReason = "";
		public String tips = "";
		public String payeeAddr = "";
		public String payAccount = "";
		public String payName = "";
		public String payAddr = "";
		/**
		 * 网银流水号  2代表待查询 1表示失败 0表示成功
		 */
		public String bankHandleResult = "";
		public String applyName = "";
		public String transWay = "";
		public String goalType = "";
		public String isAutoType = "";
		public ArrayList<DetailTypeData> detailsList = new ArrayList<>();

		public String nextAuthName = "";
		public String authFlowName = "";

		//审批人名称
		public boolean canAuth;
		public String approvalName;
		public String typeName;

		@Override
		public void fromJson(JSONObject jsonObject) throws Exception {
			authid = ServerJsonUtils.getString(jsonObject, "authid");
			transAmount = ServerJsonUtils.getString(jsonObject, "transAmount");
			transDate = ServerJsonUtils.getString(jsonObject, "transDate");
			transTime = ServerJsonUtils.getString(jsonObject, "transTime");
			waterid = ServerJsonUtils.getString(jsonObject, "waterid");
			autoInputFlag = ServerJsonUtils.getString(jsonObject, "autoInputFlag");
			payeeAccount = ServerJsonUtils.getString(jsonObject, "payeeAccount");
			payeeName = ServerJsonUtils.getString(jsonObject, "payeeName");
			// leaderReason is read from the JSON key reason, not from a key of its own name.
			leaderReason = ServerJsonUtils.getString(jsonObject, "reason");
			tips = ServerJsonUtils.getString(jsonObject, "tips");
			payeeAddr = ServerJsonUtils.getString(jsonObject, "payeeAddr");
			payAccount = ServerJsonUtils.getString(jsonObject, "payAccount");
			payName = ServerJsonUtils.getString(jsonObject, "payName");
			payAddr = ServerJsonUtils.getString(jsonObject, "payAddr");
			// Reads the same procStatus key as procStatus below, but with a default of "2". A
			// record without that key gets bankHandleResult "2", while procStatus gets whatever
			// getString yields for a missing key.
			bankHandleResult = ServerJsonUtils.getString(jsonObject, "procStatus", "2");
			applyName = ServerJsonUtils.getString(jsonObject, "applyName");
			transWay = ServerJsonUtils.getString(jsonObject, "transWay");
			goalType = ServerJsonUtils.getString(jsonObject, "goalType");
			isAutoType = ServerJsonUtils.getString(jsonObject, "isAutoType");
			nextAuthName = ServerJsonUtils.getString(jsonObject, "nextAuthName");
			authFlowName = ServerJsonUtils.getString(jsonObject, "authFlowName");
			canAuth = ServerJsonUtils.getBoolean(jsonObject, "canAuth");
			approvalName = ServerJsonUtils.getString(jsonObject, "approvalName");

			virtualCurrency = ServerJsonUtils.getString(jsonObject, "virtualCurrency");
			id = ServerJsonUtils.getString(jsonObject, "id");
			applyTime = ServerJsonUtils.getString(jsonObject, "applyTime");
			customerName = ServerJsonUtils.getString(jsonObject, "customerName");
			amount = ServerJsonUtils.getString(jsonObject, "amount");
			remark = ServerJsonUtils.getString(jsonObject, "remark");
			payment = ServerJsonUtils.getString(jsonObject, "payment");
			status = ServerJsonUtils.getString(jsonObject, "status");
			contractName = ServerJsonUtils.getString(jsonObject, "contractName");
			invoiceDate = ServerJsonUtils.getString(jsonObject, "invoiceDate");
			// Order matters here: applyTime was read above, and a non-empty invoiceDate replaces
			// it, so a record with both shows the invoice date. TextUtils.isEmpty treats null and
			// "" alike, and either one leaves applyTime unchanged.
			if (!TextUtils.isEmpty(invoiceDate)) {
				applyTime = invoiceDate;
			}
			transId = ServerJsonUtils.getString(jsonObject, "transId");
			// Same pattern: a non-empty transId overwrites the authid read at the top of the
			// method. Moving this earlier would let the authid read undo it.
			if (!TextUtils.isEmpty(transId)) {
				authid = transId;
			}

			// Nested records are parsed with the same helper as the top-level list, and each one
			// becomes a DetailTypeData.
			ServerJsonUtils.fromList(jsonObject, "detailsList", detailsList, DetailTypeData.class);

			procStatus = ServerJsonUtils.getString(jsonObject, "procStatus");
		}
	}

	public static final class DetailTypeData implements IResponse{
		public String id;
		public String name;
		/**
		 * 申请金额
		 */
		public String countMoney;
		/**
		 * 已用金额
		 */
		public String amonutHasBeen;

		@Override
		public void fromJson(JSONObject jsonObject) throws Exception {
			id = ServerJsonUtils.getString(jsonObject, "id");
			name = ServerJsonUtils.getString(jsonObject, "name");
			countMoney = ServerJsonUtils.getString(jsonObject, "countMoney");
			amonutHasBeen = ServerJsonUtils.getString(jsonObject, "amonutHasBeen");
		}
	}
}
