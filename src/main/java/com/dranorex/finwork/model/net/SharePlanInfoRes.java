/*
 * Parses the whole response body with Gson into one SharePlanInfo holding the scheme's id, type,
 * name and its list of per-project cases.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class SharePlanInfoRes extends BaseResponse {
	public SharePlanInfo data;

	public void contentFromJson(Object jsonObject) throws Exception {
		data = App.getInstance().gson.fromJson(jsonObject.toString(), SharePlanInfo.class);
	}

	public static class SharePlanCase implements Serializable {
		// 项目类型
		public String projectId;
		// 分摊金额
		public String money;
		// 分摊比例
		public String percent;
		// 收费项目名称
		public String projectName;
	}

	public static class SharePlanInfo implements Serializable {
		public String id;
		// 类型:00:按照项目分摊(默认),01按照块分摊
		public String apportionType;
		// 方案名称
		public String apportionName;
		/**
		 * Gson runs the implicit no-argument constructor, so a body without this key still leaves
		 * an empty list here.
		 */
		public ArrayList<SharePlanCase> apportionCase = new ArrayList<>();
	}
}
