/*
 * Reads the single readed string out of the reply.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

@SuppressWarnings("DefaultFileTemplate")
public class UpdateAssistantForReadedRes extends BaseResponse {
    private static final long serialVersionUID = 1L;
    public String readed;

    @Override
    public void contentFromJson(Object object) throws Exception {
        // The cast requires the caller to pass a JSONObject; any other type throws
        // ClassCastException, which propagates out of this method.
        JSONObject json = (JSONObject) object;
        readed = ServerJsonUtils.getString(json, "readed");
    }
}
