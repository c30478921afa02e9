/*
 * Creates or edits an office type node by sending its id, name and status to the office type
 * update endpoint. contentToJson writes exactly these three keys under the field names. Because
 * there is no version override here, the inherited reWriteVersionId applies.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/** 修改办公类型 */
public class UpdateOfficeTypeReq extends BaseRequest {
	private static final long serialVersionUID = 1L;
	public String id; // ID（新增时传0）（非空）
	public String name; // 节点名称（非空）
	public String status;// 节点状态（0：启用）

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/updateOfficeType/";
	}

	@Override
	public String getAppId() {
		return "0x265";
	}

	@Override
	public Class<UpdateOfficeTypeRes> getResponseType() {
		return UpdateOfficeTypeRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject result = new JSONObject();
		ServerJsonUtils.put(result, "id", id);
		ServerJsonUtils.put(result, "name", name);
		ServerJsonUtils.put(result, "status", status);
		return result;
	}
}
