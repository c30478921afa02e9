/*
 * Parses the office type list reply. page and rows are read as strings, and each element of the
 * payload's "officeTypes" array becomes an OfficeTypes entry with id, name and status strings.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryOfficeTypeListRes extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public String page;
	public String rows;
	public ArrayList<OfficeTypes> list = new ArrayList<>();

	@Override
	public void contentFromJson(Object content) throws Exception {
		JSONObject object = (JSONObject) content;
		page = ServerJsonUtils.getString(object, "page");
		rows = ServerJsonUtils.getString(object, "rows");
		// The JSON key is "officeTypes" but the entries land in list, so callers read them from
		// list.
		ServerJsonUtils.fromList(object, "officeTypes", list, OfficeTypes.class);
	}

	public static class OfficeTypes implements IResponse {

		private static final long serialVersionUID = 1L;

		public String id;
		public String name;
		public String status;

		@Override
		public void fromJson(JSONObject object) throws Exception {
			id = ServerJsonUtils.getString(object, "id");
			name = ServerJsonUtils.getString(object, "name");
			status = ServerJsonUtils.getString(object, "status");
		}
	}
}
