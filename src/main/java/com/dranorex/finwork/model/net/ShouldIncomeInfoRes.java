/*
 * Builds on GetIncomeInfoRes: the parent parses the body first, then the receivable amounts,
 * remark, project name and id, and a conclusion flag are read by key.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class ShouldIncomeInfoRes extends GetIncomeInfoRes {
	// 应收金额
	public String receivableAmount;
	// 未收金额
	public String NoReceivableAmount;

	public String receivableRemark;
	//	项目名称
	public String projectName;
	//	项目Id
	public String contractId;
	//	公司层面详情页面确认金额按钮显示标示，true显示，false不显示
	public boolean conclusion;

	public void contentFromJson(Object jsonObject) throws Exception {
		super.contentFromJson(jsonObject);
		JSONObject json = (JSONObject) jsonObject;

		receivableAmount = ServerJsonUtils.getString(json, "receivableAmount");
		// The field name is capitalized but the key read is noReceivableAmount, so renaming the
		// field does not change parsing.
		NoReceivableAmount = ServerJsonUtils.getString(json, "noReceivableAmount");
		receivableRemark = ServerJsonUtils.getString(json, "receivableRemark");
		projectName = ServerJsonUtils.getString(json, "projectName");
		contractId = ServerJsonUtils.getString(json, "contractId");
		// Read through ServerJsonUtils.getBoolean, unlike the string fields above.
		conclusion = ServerJsonUtils.getBoolean(json, "conclusion");
	}
}
