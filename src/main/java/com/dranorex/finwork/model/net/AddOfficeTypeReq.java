/*
 * Request that adds an office type by name at the addOfficeType endpoint. Unlike most sibling
 * requests here, it does not override reWriteVersionId, so it inherits BaseRequest's version.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class AddOfficeTypeReq extends BaseRequest {

    private static final long serialVersionUID = 1L;
    public String name;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/addOfficeType/";
    }

    @Override
    public String getAppId() {
        return "0x264";
    }

    @Override
    public Class<AddOfficeTypeRes> getResponseType() {
        return AddOfficeTypeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject obj = null;
        obj = new JSONObject();
        // The name is not checked here; null or empty values go to ServerJsonUtils.put as they
        // are.
        ServerJsonUtils.put(obj, "name", name);
        return obj;
    }
}
