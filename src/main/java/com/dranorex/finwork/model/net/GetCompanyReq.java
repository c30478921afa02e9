/*
 * Request that sends only the cellphone, built by hand with ServerJsonUtils, to a fixed path under
 * the base URL, and names GetCompanyRes as the parser for the reply, which is read as a departs
 * list.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 搜索公司
 */
public class GetCompanyReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String cellphone;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppLoginWs/getUserToDepartList/";
    }

    @Override
    public String getAppId() {
        return "0x94";
    }

    @Override
    public Class<GetCompanyRes> getResponseType() {
        return GetCompanyRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject object = new JSONObject();
        ServerJsonUtils.put(object, "cellphone", cellphone);
        return object;
    }
}
