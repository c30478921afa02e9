/*
 * Removes the user from a department: Gson writes all five string fields into the body, and the
 * empty RemoveCompanyRes is named as the response type.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 * 退出用户部门
 *
 */

public class RemoveCompanyReq extends BaseRequest {
    public String id;
    public String status;
    public String departId;
    public String forcedAmend;
    public String priPassWd;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return RemoveCompanyRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/deleMyDepartList/";
    }

    @Override
    public String getAppId() {
        return "0x1938";
    }

    /**
     * Overrides the reWriteDepartId hook to true for this request, while departId is still
     * serialized into the body as well.
     */
    @Override
    public boolean reWriteDepartId() {
        return true;
    }
}
