/*
 * Builds the request for one amount-type record by id. A fixed path is appended to the base URL,
 * the body carries only id, and replies are parsed as GetAmountTypeDetailsRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetAmountTypeDetailsReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

	public String id;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppDataWs/getAmountTypeDetails/";
	}

	@Override
	public Class<GetAmountTypeDetailsRes> getResponseType() {
		return GetAmountTypeDetailsRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject body = new JSONObject();
		ServerJsonUtils.put(body, "id", id);
		return body;
	}

	@Override
	public String getAppId() {
		return "0x258";
	}

    /**
     * Overrides the base version hook with a fixed string for this call only.
     */
    @Override
    public String reWriteVersionId() {
        return "1.4.5";
    }
}
