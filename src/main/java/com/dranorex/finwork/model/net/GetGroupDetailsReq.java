/*
 * Request for one group's details: the body holds only groupId, built with ServerJsonUtils, the
 * path is appended to the base URL and the reply is parsed as GetGroupDetailsRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 *  获取部门详情
 */
public class GetGroupDetailsReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String groupId;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getGroupDetails/";
    }

    @Override
    public String getAppId() {
        return "0x219";
    }

    @Override
    public Class<GetGroupDetailsRes> getResponseType() {
        return GetGroupDetailsRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject object = new JSONObject();
        ServerJsonUtils.put(object, "groupId", groupId);
        return object;
    }

    /**
     * Overrides the version id for this request with a fixed string instead of whatever the base
     * class supplies.
     */
    @Override
    public String reWriteVersionId() {
        return "1.4.5";
    }
}
