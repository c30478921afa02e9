/*
 * Parses the check-text reply: contentFromJson casts the payload to a JSONObject and reads four
 * strings, a current pair and a new pair of check text and state. Each value comes from the key
 * that has the field's name.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryCheckTextRes extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public String state;//总部加密key
    public String checkText;//总部原加密串
    public String stateNew;//总部加密key-新
    public String checkTextNew;//总部原加密串-新

    @Override
    public void contentFromJson(Object json) throws Exception {
        JSONObject data = (JSONObject) json;
        checkText = ServerJsonUtils.getString(data, "checkText");
        checkTextNew = ServerJsonUtils.getString(data, "checkTextNew");
        state = ServerJsonUtils.getString(data, "state");
        stateNew = ServerJsonUtils.getString(data, "stateNew");
    }
}
