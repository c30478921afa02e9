/*
 * Reads the reply to the security question request, copying ques1 to ques3 from the body into
 * public string fields in one contentFromJson call. The body must be a JSONObject, or the cast
 * throws.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryPwdQuestionListRes extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public String ques1;			// 安全问题1
	public String ques2;			// 安全问题2
	public String ques3;			// 安全问题3
	
	@Override
	public void contentFromJson(Object jsonObj) throws Exception {
		JSONObject json = (JSONObject) jsonObj;
		
		ques1 = ServerJsonUtils.getString(json, "ques1");
		ques2 = ServerJsonUtils.getString(json, "ques2");
		ques3 = ServerJsonUtils.getString(json, "ques3");
	}
}
