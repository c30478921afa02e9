/*
 * Approval action on a batch of insider-trading records, posted to insiderTradingApproval with the
 * reply read as AmbInTraAPRes. Gson serializes every field, priPassWd included, into the body
 * under its own name.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class AmbInTraAPReq extends BaseRequest {

    public String status;
    public ArrayList<String> ids = new ArrayList<>();
    public String reason;
    public ArrayList<String> processAttachmentIds = new ArrayList<>();
    public ArrayList<String> ossUrl = new ArrayList<>();
    public String priPassWd;
    /**
     * Sent as a JSON true or false, unlike flags that other requests encode as "1" or "0".
     */
    public boolean withdraw;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AmbInTraAPRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        String contentJson = App.getInstance().gson.toJson(this);
        return new JSONObject(contentJson);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/insiderTradingApproval/";
    }



    @Override
    public String getAppId() {
        return "0x2065";
    }

}
