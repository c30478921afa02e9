/*
 * Push reply that copies five string fields from the data object once BaseResponse.fromJson has
 * found one.
 */
package com.dranorex.finwork.model.push;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class ProcessPushBean extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public String content;
    public String userId;
    public String dateTime;
    public String clientId;
    public String msgId;


    /**
     * Expects data to be a JSONObject. Each key that is missing or JSON null becomes an empty
     * string through getString's default.
     */
    public void contentFromJson(Object object) throws Exception {
        JSONObject obj = (JSONObject) object;
        content = ServerJsonUtils.getString(obj, "content");
        userId = ServerJsonUtils.getString(obj, "userId");
        dateTime = ServerJsonUtils.getString(obj, "dateTime");
        clientId = ServerJsonUtils.getString(obj, "clientId");
        msgId = ServerJsonUtils.getString(obj, "msgId");
    }

}
