/*
 * Request to delete an apportion scheme; it sends id and feeType by Gson-serializing this object,
 * so both public fields appear in the body with their Java names as keys.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class DeleteSharePlanReq extends BaseRequest {

    public String id;
    /**
     * Carried as text; the code places no limits on which values are allowed.
     */
    public String feeType;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return DeleteSharePlanRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/deleteApportionScheme/";
    }

    @Override
    public String getAppId() {
        return "0x2054";
    }
}
