/*
 * Request to export auth flows; it sends type through Gson serialization of this object and
 * expects an ExportFlowRes that carries a url.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class ExportFlowReq extends BaseRequest {
    public String type;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ExportFlowRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Any field added to this class is sent too, because Gson serializes the whole object.
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/appExportAuthFlow/";
    }

    @Override
    public String getAppId() {
        return "0x114";
    }

}
