/*
 * Parses the project fee reply. contentFromJson fills projectFeeList from the "projectFee" array,
 * one ProjectFee per element, each holding a name, an id and a fee as strings.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetProjectFeeRes extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public ArrayList<ProjectFee> projectFeeList = new ArrayList<ProjectFee>();

	public static class ProjectFee implements IResponse {
		private static final long serialVersionUID = 1L;
		public String fee;
		public String projectName;
		public String projectId;

		//视图变量
		public boolean isSelected;
		public Object data;
		public int type;

		@Override
		public void fromJson(JSONObject json) throws Exception {
			projectName = ServerJsonUtils.getString(json, "projectName");
			projectId = ServerJsonUtils.getString(json, "projectId");
			fee = ServerJsonUtils.getString(json, "fee");
		}
	}

	@Override
	public void contentFromJson(Object json) throws Exception {
		JSONObject jo = (JSONObject) json;
		ServerJsonUtils.fromList(jo, "projectFee", projectFeeList, ProjectFee.class);
	}
}
