/*
 * Parses the class-type list reply. contentFromJson reads the payload as a JSON object and fills
 * dataList from its "list" array, one DataList per element, and each DataList reads six string
 * fields in fromJson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/** 
 * 类型枚举
 */
public class GetProjectClassTypeRes extends BaseResponse{
	private static final long serialVersionUID = 1L;		

	/**
	 * Created empty when the object is built and filled in place by contentFromJson.
	 */
	public ArrayList<DataList> dataList = new ArrayList<>();

	@Override
	public void contentFromJson(Object json) throws Exception {
		JSONObject jo = (JSONObject)json;
		ServerJsonUtils.fromList(jo,"list", dataList, DataList.class);
	}

	public static class DataList implements IResponse{

		private static final long serialVersionUID = 1L;

		public String id;

		public String remark;

		public String delete;

		public String Sort;

		public String end;

		public String grade;

		@Override
		public void fromJson(JSONObject json) throws Exception {
			id = ServerJsonUtils.getString(json, "id");
			remark = ServerJsonUtils.getString(json, "remark");
			delete = ServerJsonUtils.getString(json, "delete");
			// The JSON key is "Sort" with a capital S, the same as the field name.
			Sort = ServerJsonUtils.getString(json, "Sort");
			end = ServerJsonUtils.getString(json, "end");
			grade = ServerJsonUtils.getString(json, "grade");
		}
	}
}
