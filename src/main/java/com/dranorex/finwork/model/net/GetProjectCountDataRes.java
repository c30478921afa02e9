/*
 * Parses the project count statistics reply that GetProjectCountDataReq names as its response
 * type. contentFromJson reads the top-level date range and the parent project and group fields. It
 * fills dateList from the "list" array, hands the "amountType" object to LineData, and fills the
 * child group and child project lists. Each DateList holds a classType and its PointList entries,
 * and each entry is a date with a double amount. LineData groups three such series lists with
 * their display names.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 报表Home页统计(仪表盘--项目统计)
 */
public class GetProjectCountDataRes extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	public String startDate; // ": "2016-01-01",
	public String endDate; // ": "2016-12-31",
	public String isThereSubproject;// ": "是",
	public String parentProjectId; // ": "projectID",
	public String projectName; // ": "projectname",
	public String parentGroupId;// ": "DEPT10030",
	public String parentGroupName;// ": "暂无分组名称",
	/**
	 * Holds one series per class type, each a DateList read from the payload's "list" array.
	 */
	public  ArrayList<DateList> dateList = new ArrayList<DateList>();
	/**
	 * Created up front and passed to fromObject, which fills this instance from the "amountType"
	 * object.
	 */
	public LineData lineArrayListDatas = new LineData();
	public  ArrayList<GroupData> childGroupList = new ArrayList<GroupData>();
	public  ArrayList<ProjectData> childProjects = new ArrayList<ProjectData>();

	/**
	 * Holds three series lists read from the keys thisYear, oneLastYear and twoLastYear, each
	 * paired with a name string read from the matching ListName key.
	 */
	public static class LineData implements IResponse{

		public  ArrayList<DateList> thisYearDatas = new ArrayList<DateList>();
		public  ArrayList<DateList> oneLastYearDatas = new ArrayList<DateList>();
		public  ArrayList<DateList> twoLastYearDatas = new ArrayList<DateList>();
		public String thisYearListName;
		public String oneLastYearListName;
		public String twoLastYearListName;


		@Override
		public void fromJson(JSONObject json) throws Exception {


			ServerJsonUtils.fromList(json,"thisYear",thisYearDatas,GetProjectCountDataRes.DateList.class);
			ServerJsonUtils.fromList(json,"oneLastYear",oneLastYearDatas,GetProjectCountDataRes.DateList.class);
			ServerJsonUtils.fromList(json,"twoLastYear",twoLastYearDatas,GetProjectCountDataRes.DateList.class);
			thisYearListName=ServerJsonUtils.getString(json,"thisYearListName");
			oneLastYearListName=ServerJsonUtils.getString(json,"oneLastYearListName");
			twoLastYearListName=ServerJsonUtils.getString(json,"twoLastYearListName");

		}
	}
		/**
         * 日期列表
     	 */
	public static class DateList implements IResponse {
		private static final long serialVersionUID = 1L;
		/**
		 * Holds the points of one series, each a date string with a double amount.
		 */
		public ArrayList<DateList.PointList> pointList = new ArrayList<DateList.PointList>();
		public String classType;

		@Override
		public void fromJson(JSONObject json) throws Exception {

			ServerJsonUtils.fromList(json,"pointList",pointList,DateList.PointList.class);
			classType=ServerJsonUtils.getString(json,"classType");
		}

		public static class PointList implements IResponse{
			private static final long serialVersionUID = 1L;
			public String date;
			/**
			 * Read from the key "amount" as a double, unlike the string fields elsewhere in this
			 * reply.
			 */
			public double money;

			@Override
			public void fromJson(JSONObject json) throws Exception {

				date=ServerJsonUtils.getString(json,"date");
				money=ServerJsonUtils.getDouble(json,"amount");

			}
		}
	}

	public static class ProjectData implements IResponse {
		public String projectName;  // : "projectname",
		public String projectId;  // : "projectid"

		@Override
		public void fromJson(JSONObject json) throws Exception {
			projectName = ServerJsonUtils.getString(json, "projectName");
			projectId = ServerJsonUtils.getString(json, "projectId");
		}

	}



	public static class GroupData implements IResponse {


		public String childGroupName;
		public String childGroupId;

		@Override
		public void fromJson(JSONObject json) throws Exception {
			childGroupName = ServerJsonUtils.getString(json, "childGroupName");
			childGroupId = ServerJsonUtils.getString(json, "childGroupId");
		}

	}

	@Override
	public void contentFromJson(Object json) throws Exception {
		// The payload is cast to JSONObject, so content of any other JSON type fails here with
		// ClassCastException.
		JSONObject jo = (JSONObject) json;
		startDate = ServerJsonUtils.getString(jo, "startDate");
		endDate = ServerJsonUtils.getString(jo, "endDate");
		isThereSubproject=ServerJsonUtils.getString(jo,"isThereSubproject");
		ServerJsonUtils.fromList(jo, "list", dateList,
				DateList.class);
		ServerJsonUtils.fromObject(jo,"amountType",lineArrayListDatas);

		parentProjectId=ServerJsonUtils.getString(jo,"parentProjectId");
		// The key is "parentProjectName", so projectName holds the parent project's name, which
		// pairs with parentProjectId.
		projectName=ServerJsonUtils.getString(jo,"parentProjectName");
		parentGroupId=ServerJsonUtils.getString(jo,"parentGroupId");
		parentGroupName=ServerJsonUtils.getString(jo,"parentGroupName");
		// Each child group and each child project carries only a name and an id.
		ServerJsonUtils.fromList(jo, "childGroupList", childGroupList,
				GetProjectCountDataRes.GroupData.class);
		ServerJsonUtils.fromList(jo, "childProjects", childProjects,
				GetProjectCountDataRes.ProjectData.class);

	}

}
