/*
 * Request to delete a group; it sends only groupId, under the same key, and reads the reply as
 * DeleteGroupRes. It also overrides reWriteVersionId with a fixed string.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class DeleteGroupReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public String groupId;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/deleteGroup/";
    }

    @Override
    public Class<DeleteGroupRes> getResponseType() {
        return DeleteGroupRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject content = new JSONObject();
        ServerJsonUtils.put(content, "groupId", groupId);
        return content;
    }

    @Override
    public String getAppId() {
        return "0x213";
    }
    
    /**
     * EnableAuthFlowReq returns the same value; the other shown requests that override this method
     * use different strings.
     */
    @Override
    public String reWriteVersionId() {
        return "1.4.5";
    }

}
