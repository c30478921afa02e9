/*
 * Parses the paged worker search reply. contentFromJson reads total with a fallback of 0, and page
 * and rows with a fallback of "0", then fills workers from the "workers" array through
 * Workers.fromJson. total is an int while page and rows stay strings. Paging math therefore needs
 * rows parsed first: total 45 with rows "20" gives (45 + 20 - 1) / 20 = 3 pages.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryWorkerListRes extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	public int total;			// 总条数
	public String page;			// 页数
	public String rows;			// 每页条数
	
	public ArrayList<Workers> workers = new ArrayList<QueryWorkerListRes.Workers>();
	
	@Override
	public void contentFromJson(Object jsonObj) throws Exception {
		// The body must be a JSONObject, or the cast throws.
		JSONObject json = (JSONObject) jsonObj;

		total = ServerJsonUtils.getInt(json, "total", 0);
		page = ServerJsonUtils.getString(json, "page", "0");
		rows = ServerJsonUtils.getString(json, "rows", "0");
		ServerJsonUtils.fromList(json, "workers", workers, Workers.class);
	}
	
	
	/**
	 * One worker row. roles is filled from a JSON array of plain strings through fromValueList,
	 * and director is the only boolean field, read with getBoolean.
	 */
	public static class Workers implements IResponse {
		
		private static final long serialVersionUID = 1L;
		
		public String id;							// 人员id
		public String cellphone;					// 手机号码
		public String status;						// 状态
		public String name;							// 姓名
		/**
		 * Created empty because fromValueList is handed this list to fill rather than returning a
		 * new one.
		 */
		public ArrayList<String> roles = new ArrayList<String>();	// 角色
		public String roleDetail;					// 角色详情
		public boolean director;					// 是否是项目负责人 true：是 false：否
		
		@Override
		public void fromJson(JSONObject json) throws Exception {
			id = ServerJsonUtils.getString(json, "id");
			cellphone = ServerJsonUtils.getString(json, "cellphone");
			status = ServerJsonUtils.getString(json, "status");
			name = ServerJsonUtils.getString(json, "name");
			ServerJsonUtils.fromValueList(json, "roles", roles, String.class);
			roleDetail = ServerJsonUtils.getString(json, "roleDetail");
			director = ServerJsonUtils.getBoolean(json, "director");
		}
	}
		
}
