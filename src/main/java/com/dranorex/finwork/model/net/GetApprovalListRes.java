/*
 * Parses the pending-approval list by feeding the content's string form to the shared Gson, which
 * fills Data and one Info per list entry by field name.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

public class GetApprovalListRes extends BaseResponse {

	public Data data;

	@Override
	public void contentFromJson(Object content) throws Exception {
		data = App.getInstance().gson.fromJson(content.toString(), Data.class);
	}

	public static class Data {

		/**
		 * Starts empty so callers can iterate even when the payload has no list key.
		 */
		public ArrayList<Info> list = new ArrayList<>();
	}

	public static class Info {

		public String id; //id
		public String amount; //合计
		public String approvalName; //申请类型  0收入申请  1支出申请
		public String applyTime; //申请时间
		public String applyworkerId; //申请人ID
		public String applyworkerName; //申请人名字
		public String incomeName; //报销人/供应商客户
		public String incomeTime; // 报销时间/收入时间
		public String projectId; //所属项目的ID，当非项目时为空
		public String status; //0为要审批的
		public String payment;//支付方式 现金 银行 0 1
		public String remark; //备注

		/**
		 * Not among the server's described fields; it stays false unless the payload carries a
		 * matching key.
		 */
		public boolean isCheck;
	}
}
