/*
 * Parses the department reply. The array is read from the key "date", and each element becomes a
 * nested List entry holding departId and departName through that entry's fromJson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryUserDepartRes extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	public ArrayList<List> list = new ArrayList<List>();		// 部门列表
	
	@Override
	public void contentFromJson(Object jsonObj) throws Exception {
		JSONObject json = (JSONObject) jsonObj;
		ServerJsonUtils.fromList(json, "date", list, List.class);
	}
	
	/**
	 * This nested type is named List. Any class here that also imports java.util.List must refer
	 * to it as QueryUserDepartRes.List.
	 */
	public static class List implements IResponse {
		
		private static final long serialVersionUID = 1L;
		
		public String departId;			// 部门id
		public String departName;		// 部门名称
		
		@Override
		public void fromJson(JSONObject json) throws Exception {
			departId = ServerJsonUtils.getString(json, "departId");
			departName = ServerJsonUtils.getString(json, "departName");
		}
	}

}
