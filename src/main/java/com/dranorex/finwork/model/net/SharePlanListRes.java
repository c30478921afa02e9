/*
 * Pulls the list array out of the response object and turns it with Gson into SharePlanData
 * entries, each carrying a scheme and its apportion cases.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class SharePlanListRes extends BaseResponse {
	public ArrayList<SharePlanData> datas = new ArrayList<>();

	public void contentFromJson(Object jsonObject) throws Exception {
		// The cast and getJSONArray need an object with a list key; either mismatch throws out of
		// contentFromJson instead of leaving datas empty.
		JSONObject json = (JSONObject) jsonObject;

		// The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
		// build SharePlanData items.
		Type type = new TypeToken<ArrayList<SharePlanData>>() {
		}.getType();
		datas = App.getInstance().gson.fromJson(json.getJSONArray("list").toString(), type);
	}

	public static class SharePlanInfo implements Serializable {
		// 类型
		public String type;
		// 分摊金额
		public String money;
		// 分摊比例
		public String percent;
		// 收费项目名称
		public String projectName;
		// 项目类型
		public String projectId;
	}

	public static class SharePlanData implements Serializable {
		public String id;
		// 类型:00:按照项目分摊(默认),01按照块分摊
		public String apportionType;
		// 方案名称
		public String apportionName;
		public ArrayList<SharePlanInfo> apportionCase = new ArrayList<>();
		/**
		 * Nothing here sets it; it stays false unless the JSON carries an isOpen key.
		 */
		public boolean isOpen;
	}
}
