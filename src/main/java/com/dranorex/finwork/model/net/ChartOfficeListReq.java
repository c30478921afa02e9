/*
 * Asks the server for office class types. The body is the Gson form of this object, so it carries
 * classType.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class ChartOfficeListReq extends BaseRequest {
    /**
     * Preset to OFFICE_TYPE, so a new instance already names the class type to fetch; callers may
     * overwrite it before sending.
     */
    public String classType = "OFFICE_TYPE";

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ChartOfficeListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getAppId() {
        return "0x303";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getOfficeClassType/";
    }
}
