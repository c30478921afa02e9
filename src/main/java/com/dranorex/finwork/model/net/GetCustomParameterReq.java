/*
 * Request that sends the cellphone, built by hand with ServerJsonUtils, to a fixed path under the
 * base URL and has the reply parsed as GetCustomParameterRes. GetDepartMentReq uses the same path,
 * app id and body with a different parser.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 获取自定义参数
 */
public class GetCustomParameterReq extends BaseRequest {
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
    public Class<GetCustomParameterRes> getResponseType() {
        return GetCustomParameterRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject object = new JSONObject();
        ServerJsonUtils.put(object, "cellphone", cellphone);
        return object;
    }
}
