/*
 * Parses the role list reply. The "roles" array goes to ServerJsonUtils.fromList, which builds the
 * Roles entries by calling each entry's fromJson. parentId and hasSub describe a hierarchy, but
 * list itself stays flat, one entry per array element.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryRoleListRes extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public ArrayList<Roles> list = new ArrayList<Roles>();		// 角色列表
	
	@Override
	public void contentFromJson(Object jsonObj) throws Exception {
		// The body must be a JSONObject, or the cast throws ClassCastException before any role is
		// read.
		JSONObject json = (JSONObject) jsonObj;
		ServerJsonUtils.fromList(json, "roles", list, Roles.class);
	}
	
	/**
	 * One role. canEdit and hasSub arrive as strings rather than booleans, so code reading them
	 * has to compare text.
	 */
	public static class Roles implements IResponse {
		
		private static final long serialVersionUID = 1L;
		
		public String id;				// 角色ID
		public String name;			// 角色名称
		public String parentId;			// 父级ID
		public String canEdit;		// 是否可修改
		public String hasSub;			// 是否有子角色

		@Override
		public void fromJson(JSONObject json) throws Exception {
			id = ServerJsonUtils.getString(json, "id");
			name = ServerJsonUtils.getString(json, "name");
			parentId = ServerJsonUtils.getString(json, "parentId");
			canEdit = ServerJsonUtils.getString(json, "canEdit");
			hasSub = ServerJsonUtils.getString(json, "hasSub");
		}
	}

}
