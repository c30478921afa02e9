/*
 * Switches project linking for the account by posting a single isLinkProject value to the user
 * settings endpoint. contentToJson sends only that key, and because there is no version override
 * here, the inherited reWriteVersionId applies.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class UpdateIsLinkProjectReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
	public String isLinkProject; // 是否启用关联项目 1:关闭 0:启用

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppUserWs/updateIsLinkProject/";
	}

	@Override
	public String getAppId() {
		return "0x1201";
	}

	@Override
	public Class<UpdateIsLinkProjectRes> getResponseType() {
		return UpdateIsLinkProjectRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject result = new JSONObject();
		ServerJsonUtils.put(result, "isLinkProject", isLinkProject);

		return result;
	}
}
