/*
 * Sends a cost-sharing approval decision for the items in ids and reads back AmbPaAPRes with its
 * error list. contentToJson serializes the whole object, attachment ids and OSS URLs included,
 * through the app-wide Gson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class AmbPaAPReq extends BaseRequest {

    /**
     * Lets one call cover several items. This list and the other lists start empty rather than
     * null.
     */
    public ArrayList<String> ids = new ArrayList<>();
    public String status;
    public boolean withdraw;
    public String reason;
    public String priPassWd;
    /**
     * 流程附件ids
     */
    public ArrayList<String> processAttachmentIds = new ArrayList<>();
    public ArrayList<String> ossUrl = new ArrayList<>();

    @Override
    public String getAppId() {
        return "0x2007";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AmbPaAPRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        String str = App.getInstance().gson.toJson(this);
        return new JSONObject(str);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/costSharingApproval/";
    }
}
