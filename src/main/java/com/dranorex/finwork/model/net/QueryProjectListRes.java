/*
 * Parses a paged project list reply. contentFromJson first reads the page and rows strings, then
 * hands the "projects" array to ServerJsonUtils.fromList with the Projects class, and each
 * Projects entry fills itself in fromJson. Every project field is kept as the raw string the
 * server sends, so callers must convert numbers such as budget, fee and workerNum themselves.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryProjectListRes extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	public String page;			// 页数
	public String rows;			// 每页条数
	public ArrayList<Projects> list = new ArrayList<Projects>();
	
	@Override
	public void contentFromJson(Object jsonObj) throws Exception {
		JSONObject json = (JSONObject) jsonObj;

		page = ServerJsonUtils.getString(json, "page");
		rows = ServerJsonUtils.getString(json, "rows");
		ServerJsonUtils.fromList(json, "projects", list, Projects.class);
	}
	
	/**
	 * One project row. projectStatus holds the code as text ("1", "2" or "3"), and
	 * isThereSubproject holds "true" or "false" as text, so checks on either field must compare
	 * strings.
	 */
	public static class Projects implements IResponse {
		
		private static final long serialVersionUID = 1L;

		public String id;						// 项目id
		public String name;						// 名称
		public String projectHeadName;			// 负责人名字
		public String budget;					// 预算
		public String fee;						// 劳务费
		public String workerNum;				// 人员规模
		public String planStartTime;			// 项目周期
		public String planEndTime;				// 项目周期
		public String projectStatus;			// 项目状态 1：在建；2：停工；3：竣工
		public String isThereSubproject;		// 是否有子项目：true：有；false：没有
		/**
		 * Links a child project to its parent; together with isThereSubproject it lets callers
		 * tell top-level projects from nested ones.
		 */
		public String parentProjectId;			//  父项目id

		@Override
		public void fromJson(JSONObject json) throws Exception {
			id = ServerJsonUtils.getString(json, "id");
			name = ServerJsonUtils.getString(json, "name");
			projectHeadName = ServerJsonUtils.getString(json, "projectHeadName");
			budget = ServerJsonUtils.getString(json, "budget");
			fee = ServerJsonUtils.getString(json, "fee");
			workerNum = ServerJsonUtils.getString(json, "workerNum");
			planStartTime = ServerJsonUtils.getString(json, "planStartTime");
			planEndTime = ServerJsonUtils.getString(json, "planEndTime");
			projectStatus = ServerJsonUtils.getString(json, "projectStatus");
			isThereSubproject = ServerJsonUtils.getString(json, "isThereSubproject");
			parentProjectId = ServerJsonUtils.getString(json, "parentProjectId");
		}
	}
}
