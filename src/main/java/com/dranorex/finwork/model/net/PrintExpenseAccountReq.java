/*
 * Builds a request to print the expense account of one application flow, named by authId through a
 * getter and setter. The body carries only that id, and the reply is parsed as GetProcessRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class PrintExpenseAccountReq extends BaseRequest {

	private static final long serialVersionUID = 1L;

    // 申请流水ID
	private String authId = null;

	public String getAuthId() {
		return authId;
	}
	public void setAuthId(String authId) {
		this.authId = authId;
	}

	/**
	 * Method: getUrl
	 * Description: 重写父类的getUrl函数
	 * @return String - 请求服务器的地址
	 */
	@Override
	public String getUrl() {
		// This is the only piece of the address that varies by request; the base part comes from
		// super.getUrl().
		return super.getUrl() + "/AppDataWs/printExpenseAccount/";
	}

	@Override
	public Class<GetProcessRes> getResponseType() {
		return GetProcessRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {

        // Built by hand rather than through Gson, so authId is the only key ever sent.
        JSONObject jsonObject = new JSONObject();
        ServerJsonUtils.put(jsonObject, "authId", this.authId);
        return jsonObject;

	}

    @Override
    public String getAppId() {
        return "0x215";
    }

}
