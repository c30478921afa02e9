/*
 * Request with a body of just id, built with ServerJsonUtils and sent to a fixed path under the
 * base URL; the reply is parsed as GetGroupListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 *  获取分组信息
 */
public class GetGroupListReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String id;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getGroupList/";
    }

    @Override
    public String getAppId() {
        return "0x208";
    }

    @Override
    public Class<GetGroupListRes> getResponseType() {
        return GetGroupListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject object = new JSONObject();
        ServerJsonUtils.put(object, "id", id);
        return object;
    }

    /**
     * Like GetGroupDetailsReq, replaces the version id for this request with a fixed string.
     */
    @Override
    public String reWriteVersionId() {
        return "1.4.5";
    }
}
