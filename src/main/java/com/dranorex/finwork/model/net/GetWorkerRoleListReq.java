/*
 * Builds the request for a worker's role list filtered by flow type: contentToJson sends workerId
 * and flowType, getUrl targets the getNewWorkerRoleList path, and the reply is parsed as
 * GetWorkerRoleListRes, which also carries privileges and remits.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 获取岗位列表
 */
public class GetWorkerRoleListReq extends BaseRequest {

    private static final long serialVersionUID = 1L;
    public String workerId;
    public String flowType;

    @Override
    public Class<GetWorkerRoleListRes> getResponseType() {
        return GetWorkerRoleListRes.class;
    }

    @Override
    public String getAppId() {
        return "0x256";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "workerId", workerId);
        ServerJsonUtils.put(json, "flowType", flowType);
        return json;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getNewWorkerRoleList/";
    }
}
