/*
 * Parses the user's apply list. page and rows are read as strings, and each element of
 * "applyLists" becomes an ApplyLists entry holding its id, status, content, department, opinion
 * and role codes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryMyApplyrListRes extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public String page;
	public String rows;
	public ArrayList<ApplyLists> applyLists = new ArrayList<>();

	@Override
	public void contentFromJson(Object content) throws Exception {
		JSONObject object = (JSONObject) content;
		page = ServerJsonUtils.getString(object, "page");
		rows = ServerJsonUtils.getString(object, "rows");

		ServerJsonUtils.fromList(object, "applyLists", applyLists, ApplyLists.class);
	}

	public static class ApplyLists implements IResponse {

		private static final long serialVersionUID = 1L;

		public String id;
		public String status;
		public String content;
		public String departId;
		public String departName;
		/**
		 * Filled by fromValueList with the plain string elements of "roleCodeList". It starts as
		 * an empty list, never null, so callers can iterate it directly.
		 */
		public ArrayList<String> roleCodeList = new ArrayList<>();
		public String opinion;

		/**
		 * Never read from JSON, so it is false after fromJson; any true value is set by code
		 * outside this parse.
		 */
		public boolean isOpen;

		@Override
		public void fromJson(JSONObject object) throws Exception {
			id = ServerJsonUtils.getString(object, "id");
			status = ServerJsonUtils.getString(object, "status");
			content = ServerJsonUtils.getString(object, "content");
			departId = ServerJsonUtils.getString(object, "departId");
			departName = ServerJsonUtils.getString(object, "departName");
			opinion = ServerJsonUtils.getString(object, "opinion");
			ServerJsonUtils.fromValueList(object, "roleCodeList", roleCodeList, String.class);
		}
	}
}
