/*
 * Request that posts a project id and its list of account ids to the saveAccountList path, with an
 * empty UpdateAccountListRes as reply.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class UpdateAccountListReq extends BaseRequest {
    public String projectId;
    /**
     * Starts empty, so Gson writes an empty array rather than leaving the key out when no ids are
     * added.
     */
    public ArrayList<String> accountIds = new ArrayList<>();

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return UpdateAccountListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/saveAccountList/";
    }

    @Override
    public String getAppId() {
        return "0x1211";
    }
}
