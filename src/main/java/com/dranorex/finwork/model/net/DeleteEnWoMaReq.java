/*
 * Request that deletes a position by positionId; it serializes itself with Gson and supplies its
 * own version string through reWriteVersionId.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class DeleteEnWoMaReq extends BaseRequest {

    public String positionId;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return DeleteEnWoMaRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/delPosition/";
    }

    @Override
    public String getAppId() {
        return "0x1325";
    }

    /**
     * Replaces the base reWriteVersionId value for this request only; EnWoMaListReq returns the
     * same string.
     */
    @Override
    public String reWriteVersionId() {
        return "2.5";
    }
}
