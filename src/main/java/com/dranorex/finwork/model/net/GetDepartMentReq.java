/*
 * Request sending the cellphone, built with ServerJsonUtils, to the same path and app id as
 * GetCustomParameterReq, but naming GetDepartmentRes as the parser, so the reply is read as a
 * total and a list of department and role names.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 获取所属部门
 */
public class GetDepartMentReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public String cellphone;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getCustomData/";
    }

    @Override
    public String getAppId() {
        return "0x119";
    }

    @Override
    public Class<GetDepartmentRes> getResponseType() {
        return GetDepartmentRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject object = new JSONObject();
        ServerJsonUtils.put(object, "cellphone", cellphone);
        return object;
    }
}
