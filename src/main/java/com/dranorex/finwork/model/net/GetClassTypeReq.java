/*
 * Request that builds its body by hand with ServerJsonUtils from cellphone and classType, appends
 * a fixed path to the base URL and names GetClassTypeRes as the reply parser.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 获取所属领域
 */
public class GetClassTypeReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String cellphone;

    public String classType;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getClassType/";
    }

    @Override
    public String getAppId() {
        return "0x91";
    }

    @Override
    public Class<GetClassTypeRes> getResponseType() {
        return GetClassTypeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Built key by key rather than through Gson, so only these two fields are sent.
        JSONObject object = new JSONObject();
        ServerJsonUtils.put(object, "cellphone", cellphone);
        ServerJsonUtils.put(object, "classType", classType);
        return object;
    }
}
