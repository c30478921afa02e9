/*
 * Extends GetOperatingStatisticsRes: the parent parses its part of the body first, then five extra
 * amount and date strings are read by key.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class ShouldIncomeChartRes extends GetOperatingStatisticsRes {
	// （应收）金额
	public String Amount;
	// （已收）金额
	public String receivableAmount;
	// （未收）金额
	public String noReceivableAmount;
	// 从x号
	public String startDate;
	// 到x号
	public String endDate;

	public void contentFromJson(Object jsonObject) throws Exception {
		// Runs before the field reads so the parent's fields come from the same object; the cast
		// below needs a JSONObject.
		super.contentFromJson(jsonObject);
		JSONObject json = (JSONObject) jsonObject;

		Amount = ServerJsonUtils.getString(json, "Amount");
		receivableAmount = ServerJsonUtils.getString(json, "receivableAmount");
		noReceivableAmount = ServerJsonUtils.getString(json, "noReceivableAmount");
		startDate = ServerJsonUtils.getString(json, "startDate");
		endDate = ServerJsonUtils.getString(json, "endDate");
	}
}
