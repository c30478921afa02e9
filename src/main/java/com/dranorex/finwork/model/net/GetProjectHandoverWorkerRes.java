/*
 * Parses the handover worker reply into a two-level structure. contentFromJson fills groups from
 * the "groups" array. Each Groups entry reads its id, name and parentId, then fills its own
 * workers list from its "workers" array of id and name pairs.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *  获取交办人
 */
public class GetProjectHandoverWorkerRes extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	public ArrayList<Groups> groups = new ArrayList<Groups>();
	

	public static class Workers implements IResponse {
		private static final long serialVersionUID = 1L;
		public String id;
		public String name;

		@Override
		public void fromJson(JSONObject json) throws Exception {
			id = ServerJsonUtils.getString(json, "id");
			name = ServerJsonUtils.getString(json, "name");
		}
	}

	public static class Groups implements IResponse {
		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		/**
		 * Read as a plain string like id. The groups list stays flat, and no nesting is built from
		 * this value here.
		 */
		public String parentId;
		
		public ArrayList<Workers> workers = new ArrayList<Workers>();

		@Override
		public void fromJson(JSONObject json) throws Exception {
			id = ServerJsonUtils.getString(json, "id");
			name = ServerJsonUtils.getString(json, "name");
			parentId=ServerJsonUtils.getString(json, "parentId");

			ServerJsonUtils.fromList(json, "workers", workers, Workers.class);
		}
	}

	@Override
	public void contentFromJson(Object json) throws Exception {
		// The payload is cast to JSONObject, so content of any other JSON type fails here with
		// ClassCastException.
		JSONObject jo = (JSONObject) json;
		ServerJsonUtils.fromList(jo, "groups", groups, Groups.class);
	}

}
