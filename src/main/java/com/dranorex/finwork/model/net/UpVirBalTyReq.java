/*
 * Request that sends an id, a name, the parent node's name and id, a statistics switch and a
 * status to the updateAmoebaAmountType path. It reuses UpdateAmountTypeRes as its reply type.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class UpVirBalTyReq extends BaseRequest {
    public String id;
    public String name;
    public String fatherNodeName;
    public String fatherNodeId;
    public String statisticsOnOff;
    public String status;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return UpdateAmountTypeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // The body comes from Gson, so the JSON keys follow the field names; renaming a field
        // changes what the server receives.
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/updateAmoebaAmountType/";
    }

    @Override
    public String getAppId() {
        return "0x2103";
    }
}
