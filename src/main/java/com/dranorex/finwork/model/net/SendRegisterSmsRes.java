/*
 * Response holding one string, code, read from the "code" key of the content; the content must be
 * a JSONObject for the cast to succeed.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class SendRegisterSmsRes extends BaseResponse {
	private static final long	serialVersionUID	= 1L;
	public String code;

	@Override
	public void contentFromJson(Object object) throws Exception {
		this.code = ServerJsonUtils.getString((JSONObject)object,"code");
	}
}
