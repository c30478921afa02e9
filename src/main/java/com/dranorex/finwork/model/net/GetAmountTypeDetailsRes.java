/*
 * Copies the amount-type detail fields from the reply's JSON object one key at a time through
 * ServerJsonUtils. Every field stays the raw string the server sent, except salaryStatus, which
 * becomes a boolean.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetAmountTypeDetailsRes extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String status;
	public String fatherNodeName;
	public String fatherNodeId;
	public String end;
	public String debitCode;
	public String debitName;
	public String lenderCode;
	public String lenderName;
	public String statisticsOnOff; //预决算维度统计开启状态 1启用，0禁用
	public String actionStatus; // 操作状态(如何为空 ,全显示（，删除，修改，添加，0不显示任何按钮，1删除2修改3增加）)
	public boolean salaryStatus; // 是否工资功能显示 true显示 false隐藏

	@Override
	public void contentFromJson(Object data) throws Exception {
		// The content must be a JSONObject; any other type fails the cast with ClassCastException,
		// which escapes through the throws clause.
		JSONObject content = (JSONObject) data;
		this.id = ServerJsonUtils.getString(content, "id");
		this.name = ServerJsonUtils.getString(content, "name");
		this.status = ServerJsonUtils.getString(content, "status");
		this.fatherNodeName = ServerJsonUtils.getString(content, "fatherNodeName");
		this.fatherNodeId = ServerJsonUtils.getString(content, "fatherNodeId");
		this.end = ServerJsonUtils.getString(content, "end");
		this.statisticsOnOff = ServerJsonUtils.getString(content, "statisticsOnOff");
		this.debitCode = ServerJsonUtils.getString(content, "debitCode");
		this.debitName = ServerJsonUtils.getString(content, "debitName");
		this.lenderCode = ServerJsonUtils.getString(content, "lenderCode");
		this.lenderName = ServerJsonUtils.getString(content, "lenderName");
		this.actionStatus = ServerJsonUtils.getString(content, "actionStatus");
		String mStatus = ServerJsonUtils.getString(content, "salaryStatus");
		// Only the exact string "1" yields true. "0", any other text or a missing key gives false,
		// so the salary feature is hidden by default.
		this.salaryStatus = TextUtils.equals(mStatus, "1") ? true : false;
	}
}
