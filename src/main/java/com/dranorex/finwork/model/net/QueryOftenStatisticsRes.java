/*
 * Parses the statistics reply. Each element of the payload's "list" array becomes a List entry
 * carrying module, information, explain, statisticsOnOff and pageName as strings.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryOftenStatisticsRes extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public ArrayList<List> list = new ArrayList<>();

	@Override
	public void contentFromJson(Object content) throws Exception {
		JSONObject object = (JSONObject) content;
		ServerJsonUtils.fromList(object, "list", list, List.class);
	}

	/**
	 * Named List, so within this file List means this nested type, and java.util.List would need
	 * its full name.
	 */
	public static class List implements IResponse {

		private static final long serialVersionUID = 1L;

		public String module;
		public String information;
		public String explain;
		/**
		 * Kept as the raw string from the reply; no boolean conversion happens here.
		 */
		public String statisticsOnOff;
		public String pageName;

		@Override
		public void fromJson(JSONObject object) throws Exception {
			module = ServerJsonUtils.getString(object, "module");
			information = ServerJsonUtils.getString(object, "information");
			explain = ServerJsonUtils.getString(object, "explain");
			statisticsOnOff = ServerJsonUtils.getString(object, "statisticsOnOff");
			pageName = ServerJsonUtils.getString(object, "pageName");
		}
	}
}
