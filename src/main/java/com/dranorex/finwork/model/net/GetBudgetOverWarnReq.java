/*
 * Fetches budget-overrun projects for either the user or everyone, with type choosing both the URL
 * path and the app id.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class GetBudgetOverWarnReq extends BaseRequest {

    public int type; //  0 我的 1 全部

    @Override
    public String getAppId() {
        // Only 0 selects the personal variant; 1, and any other value, selects the full list.
        if (type == 0) {
            return "0x1315";
        } else {
            return "0x1319";
        }
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetBudgetOverWarnRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject jobj = new JSONObject(App.getInstance().gson.toJson(this));
        // type only steers routing, so it is stripped from the Gson-built body before sending.
        jobj.remove("type");
        return jobj;
    }

    @Override
    public String getUrl() {
        if (type == 0) {
            return super.getUrl() + "/AppUserWs/getBudgetProjectList/";
        } else {
            return super.getUrl() + "/AppUserWs/getAllBudgetProjectList/";
        }
    }
}
