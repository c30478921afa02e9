/*
 * Posts departId, code and status, serialized by Gson, to the delete-department path, and reads
 * the reply as a BossRemoveCompanyRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;


public class BossRemoveCompanyReq  extends BaseRequest {
    public String departId;
    public String code;
    public String status;

    public Class<? extends BaseResponse> getResponseType() {
        return BossRemoveCompanyRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/deleMyDepart/";
    }

    @Override
    public String getAppId() {
        return "0x1940";
    }

    /**
     * Returns true to the base class's departId rewrite hook; what the base class does with that
     * flag is decided in BaseRequest.
     */
    @Override
    public boolean reWriteDepartId() {
        return true;
    }
}
