/*
 * Parses the template list reply: the array under list becomes List entries. The JSON keys are
 * generic, so templateName comes from name and templateId comes from id. Within this file, List is
 * the nested class, not java.util.List.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryProcessTemplateRes extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public ArrayList<List> list = new ArrayList<>();

	@Override
	public void contentFromJson(Object object) throws Exception {
		JSONObject jsonObject = (JSONObject)object;
		ServerJsonUtils.fromList(jsonObject, "list", list, List.class);
	}

	public static class List implements IResponse{
		public String templateName;
		public String templateId;
		private static final long serialVersionUID = 1L;

		@Override
		public void fromJson(JSONObject jsonObject) throws Exception {
			templateName = ServerJsonUtils.getString(jsonObject, "name");
			templateId = ServerJsonUtils.getString(jsonObject, "id");
		}
	}
}
