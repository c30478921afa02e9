/*
 * Reads the login authority reply. The worker object and the auths string list are filled first,
 * then the edition, trial and expiry fields and the page titles as plain strings. Two values are
 * normalized on the way in: isFinance from a "1" flag, and color from null to empty.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetAuthTypeRes extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public ArrayList<String> auths = new ArrayList<String>();
	/**
	 * Created up front because fromObject fills this instance in place, so callers see a non-null
	 * Worker even before parsing.
	 */
	public Worker worker = new Worker();
	public String state; //全权版2，其余为1
	public String periodValidity; // 试用期
	/**
	 * A boxed Boolean, but parsing always sets true or false, so it is null only before
	 * contentFromJson runs.
	 */
	public Boolean isFinance; // true 财务版  false 基础版
	public String due_Time; // 截止时间
	public String setmealName;// 套餐名称
	public String aboutUrl;
	public String homeTitle;
	public String chartTitle;
	public String departTitle;
	public String meTitle;
	public String color;
	public boolean productType;

	@Override
	public void contentFromJson(Object data) throws Exception {
		JSONObject content = (JSONObject) data;
		ServerJsonUtils.fromObject(content, "worker", worker);
		ServerJsonUtils.fromValueList(content, "auths", auths, String.class);

		this.state = ServerJsonUtils.getString(content, "state");
		this.periodValidity = ServerJsonUtils.getString(content, "periodValidity");
		String cFinance = ServerJsonUtils.getString(content, "isFinance");
		// Only "1" gives true. "0", other text or a missing key gives false, the base edition.
		this.isFinance = TextUtils.equals(cFinance, "1") ? true : false;
		this.due_Time = ServerJsonUtils.getString(content, "due_Time");
		this.setmealName = ServerJsonUtils.getString(content, "setmealName");
		this.aboutUrl = ServerJsonUtils.getString(content, "aboutUrl");
		this.homeTitle = ServerJsonUtils.getString(content, "homeTitle");
		this.chartTitle = ServerJsonUtils.getString(content, "chartTitle");
		this.departTitle = ServerJsonUtils.getString(content, "departTitle");
		this.meTitle = ServerJsonUtils.getString(content, "meTitle");
		this.color = ServerJsonUtils.getString(content, "color");
		// A missing color becomes an empty string so later string handling needs no null check.
		if (this.color == null) {
			this.color = "";
		}
		this.productType = ServerJsonUtils.getBoolean(content, "productType");
	}

	/**
	 * Same AUTHTYPE reader as GetAuthRes.List, while contentFromJson here reads auths as plain
	 * strings.
	 */
	public static class Auths implements IResponse {

		private static final long serialVersionUID = 1L;
		public String AUTHTYPE;

		@Override
		public void fromJson(JSONObject data) throws Exception {
			this.AUTHTYPE = ServerJsonUtils.getString(data, "AUTHTYPE");
		}
	}

	public static class Worker implements IResponse {
		private static final long serialVersionUID = 1L;
		public String name;
		public ArrayList<String> roles = new ArrayList<String>();

		@Override
		public void fromJson(JSONObject data) throws Exception {
			this.name = ServerJsonUtils.getString(data, "name");
			ServerJsonUtils.fromValueList(data, "roles", roles, String.class);
		}
	}
}
