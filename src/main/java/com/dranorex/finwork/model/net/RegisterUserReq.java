/*
 * Registers a user with a hand-built body. contentToJson copies all eight fields under matching
 * keys. reWriteCellphone returns cellPhone, so that hook gets the number being registered. The
 * mode, code and password values are sent exactly as set, with no checks made here.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class RegisterUserReq extends BaseRequest {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Sent as text, "1", "2" or "3" per the note. Any other value passes through unchanged.
	 */
	public String mode;				// 来源 1代表工人 2代表经理 3项目经理
	public String cellPhone;		// 登录账号
	public String password;			// 密码
	public String code;				// 验证码
	public String departName;		// 部门名称
	public String userName;			// 用户姓名
	public String bangCode;
	public String firmId;
	
	/**
	 * Returns the number stored on this request, so the hook yields null until cellPhone is set.
	 */
	@Override
	public String reWriteCellphone() {
		return cellPhone;
	}
	
	@Override
	public String getAppId() {
		return "0x93";
	}
	
	@Override
	public String getUrl() {
		return super.getUrl() + "/AppLoginWs/register/";
	}
	
	@Override
	public Class<RegisterUserRes> getResponseType() {
		return RegisterUserRes.class;
	}
	
	@Override
	public JSONObject contentToJson() throws Exception {
		JSONObject json = new JSONObject();
		ServerJsonUtils.put(json, "mode", mode);
		ServerJsonUtils.put(json, "cellPhone", cellPhone);
		ServerJsonUtils.put(json, "password", password);
		ServerJsonUtils.put(json, "code", code);
		ServerJsonUtils.put(json, "departName", departName);
		ServerJsonUtils.put(json, "userName", userName);
		ServerJsonUtils.put(json, "bangCode", bangCode);
		ServerJsonUtils.put(json, "firmId", firmId);
		return json;
	}
}
