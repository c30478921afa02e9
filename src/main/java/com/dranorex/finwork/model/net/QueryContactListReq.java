/*
 * Builds the contact list request: the fetchContact path on the base URL, a fixed app id,
 * QueryContactListRes as the reply type, and a body of cellphone and entranceType written through
 * ServerJsonUtils.put.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryContactListReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public String cellphone;
    public String entranceType;//1 网银下载，4 普通查询

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/fetchContact/";
    }

    @Override
    public String getAppId() {
        return "0x67";
    }

    @Override
    public Class<QueryContactListRes> getResponseType() {
        return QueryContactListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "cellphone", cellphone);
        ServerJsonUtils.put(json, "entranceType", entranceType);
        return json;
    }
}
