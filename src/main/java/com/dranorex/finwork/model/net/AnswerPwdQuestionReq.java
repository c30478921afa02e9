/*
 * Sends a phone id and the answers to three security questions to checkSafeAns, then reads the
 * verdict through AnswerPwdQuestionRes. Unlike the Gson-based requests, the body is built field by
 * field.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class AnswerPwdQuestionReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public String phoneId;
    public String ques1an;
    public String ques2an;
    public String ques3an;

    @Override
    public String getAppId() {
        return "0x85";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppUserWs/checkSafeAns/";
    }

    @Override
    public Class<AnswerPwdQuestionRes> getResponseType() {
        return AnswerPwdQuestionRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Only these four keys are written, so any new field needs a matching put line here before
        // it is sent.
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "phoneId", phoneId);
        ServerJsonUtils.put(json, "ques1an", ques1an);
        ServerJsonUtils.put(json, "ques2an", ques2an);
        ServerJsonUtils.put(json, "ques3an", ques3an);
        return json;
    }

}
