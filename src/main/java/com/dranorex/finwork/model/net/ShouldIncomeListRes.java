/*
 * Parses the whole body with Gson into Data: a list of Info entries plus total amount and count
 * strings.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

public class ShouldIncomeListRes extends BaseResponse {
	public Data data;

	public static class Info {
		// 条目ID
		public String id;
		// 备注
		public String remark;
		// 期数
		public String installments;
		// 申请时间
		public String applyTime;
		// 状态
		public String status;
		// 审批人
		public String approvalName;
		// 负责人
		public String headName;
		// 金额
		public String amount;

		public boolean isCheck;
		//备注信息
		public String receivableRemark;
	}

	public static class Data {
		// 列表
		public ArrayList<Info> list = new ArrayList<>();
		// 合共金额
		public String amount;
		// 合共期数
		public String count;
	}

	@Override
	public void contentFromJson(Object jsonObject) throws Exception {
		// Keys must match the field names; data stays null until this runs, and a missing list key
		// keeps the empty list from Data's initializer.
		data = App.getInstance().gson.fromJson(jsonObject.toString(), Data.class);
	}
}
