/*
 * Parses office type entries from the content's "list" array into lists.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChartOfficeListRes extends BaseResponse {
	public ArrayList<ChartOfficeData> lists = new ArrayList<ChartOfficeData>();

	@Override
	public void contentFromJson(Object content) throws Exception {
		JSONObject json = (JSONObject) content;
		// The JSON key is "list" while the field is lists. fromList creates a ChartOfficeData per
		// entry and fills its id and remark through fromJson.
		ServerJsonUtils.fromList(json, "list", lists, ChartOfficeData.class);
	}

	public static class ChartOfficeData implements IResponse {
		public String id;
		public String remark;

		@Override
		public void fromJson(JSONObject json) throws Exception {
			id = ServerJsonUtils.getString(json, "id");
			remark = ServerJsonUtils.getString(json, "remark");
		}
	}

}
