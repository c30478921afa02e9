/*
 * Request that sends a phone identifier and three question and answer pairs to the safe-question
 * path, building the JSON with explicit keys.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class SetPwdQuestionReq extends BaseRequest {
	private static final long serialVersionUID = 1L;

	// 1.手机唯一标识（phoneId）
	public String phoneId;
	// 2.问题一（ques1）起始1
	public String ques1;
	// 答案一（ques1）
	public String ques1an;

	// 3.问题二（ques2）起始2
	public String ques2;
	// 答案二（ques2）
	public String ques2an;

	// 4.问题三（ques3）起始3
	public String ques3;
	// 答案三（ques3）
	public String ques3an;

	@Override
	public String getUrl() {
		return super.getUrl() + "/AppUserWs/setSafeQues/";
	}

	@Override
	public Class<SetPwdQuestionRes> getResponseType() {
		return SetPwdQuestionRes.class;
	}

	@Override
	public JSONObject contentToJson() throws Exception {
		// All seven fields are written under keys identical to their field names; the questions
		// are put first and the answers after, each answer under its question's key plus an
		// suffix.
		JSONObject result = new JSONObject();

		// 1.手机唯一标识（phoneId）
		ServerJsonUtils.put(result, "phoneId", phoneId);
		// 2.问题一（ques1）起始1
		ServerJsonUtils.put(result, "ques1", ques1);
		// 3.问题二（ques2）起始2
		ServerJsonUtils.put(result, "ques2", ques2);
		// 4.问题三（ques3）起始3
		ServerJsonUtils.put(result, "ques3", ques3);
		// 答案一（ques1）
		ServerJsonUtils.put(result, "ques1an", ques1an);
		// 答案二（ques2）
		ServerJsonUtils.put(result, "ques2an", ques2an);
		// 答案三（ques3）
		ServerJsonUtils.put(result, "ques3an", ques3an);

		return result;
	}

	@Override
	public String getAppId() {
		// Fixed identifier string for this operation, returned whatever the field values are.
		return "0x83";
	}
}
