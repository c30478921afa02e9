/*
 * Saves which document types need a handwritten signature, one boolean per type, through the
 * setHandWrite endpoint. The whole object is serialized with the app's Gson, so each flag is sent
 * as a JSON true or false under its field name.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class UpdateSignSetReq extends BaseRequest {

    public boolean incomeHandWrite;
    public boolean costHandWrite;
    public boolean receHandWrite;
    public boolean payHandWrite;
    public boolean officeHandWrite;
    public boolean reqHandWrite;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return UpdateSignSetRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl()+"/AppUserWs/setHandWrite/";
    }

    @Override
    public String getAppId() {
        return "0x1322";
    }
    @Override
    public String reWriteVersionId() {
        return "2.5";
    }
}
