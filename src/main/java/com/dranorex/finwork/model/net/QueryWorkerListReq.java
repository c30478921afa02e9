/*
 * Builds a paged, filtered worker search. Callers set any of the phone, name, type and entrance
 * filters, the group and role id lists, and the paging values. contentToJson copies all nine
 * fields into the body under keys matching their names. The request also returns "1.4.5" from
 * reWriteVersionId and ties the reply to QueryWorkerListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryWorkerListReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
	
	public String workerPhone;		// 工人电话
	public String name;				// 工人姓名
	public String entranceType;		// 入口类别
	public String type;				// 类别
	/**
	 * groupIds and roleIds start as empty lists, so callers can add ids without creating a list
	 * first. put receives null for these two only if a caller replaces a list with null.
	 */
	public List<String> groupIds = new ArrayList<String>();
	public List<String> roleIds = new ArrayList<String>();
	/**
	 * Paging goes out as text; for example, "1" with rows "20" asks for the first page of twenty
	 * workers.
	 */
	public String page;				// 页数
	public String rows;				// 单页条数
	public String entrance;
	
	@Override
	public String getAppId() {
		return "0x201";
	}
	
	@Override
	public String reWriteVersionId() {
		return "1.4.5";
	}
	
	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/queryWorkerList/";
	}
	
	@Override
	public Class<QueryWorkerListRes> getResponseType() {
		return QueryWorkerListRes.class;
	}
	
	/**
	 * Keys are written by hand here, so renaming a Java field leaves the sent key unchanged.
	 */
	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject json = new JSONObject();
		ServerJsonUtils.put(json, "workerPhone", workerPhone);
		ServerJsonUtils.put(json, "name", name);
		ServerJsonUtils.put(json, "groupIds", groupIds);
		ServerJsonUtils.put(json, "roleIds", roleIds);
		ServerJsonUtils.put(json, "entranceType", entranceType);
		ServerJsonUtils.put(json, "type", type);
		ServerJsonUtils.put(json, "page", page);
		ServerJsonUtils.put(json, "rows", rows);
		ServerJsonUtils.put(json, "entrance", entrance);
		return json;
	}
}
