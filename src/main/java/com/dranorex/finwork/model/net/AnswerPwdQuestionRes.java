/*
 * Reads the security-answer check reply and keeps only the checkans string, taken with
 * ServerJsonUtils.getString from the content cast to JSONObject.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class AnswerPwdQuestionRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public String checkans;

    @Override
    public void contentFromJson(Object json) throws Exception {
        checkans = ServerJsonUtils.getString((JSONObject) json, "checkans");
    }

}
