/*
 * Requests process items from getProcedureAll, filtered by list type, status, applicant phone,
 * payment type, application time range and invoice number. The object is serialized whole through
 * the app's Gson, so each field name becomes a JSON key.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class WorkListReq extends BaseRequest {

    //0新的 1已办 2我发起的 3抄送给我
    public String type;
    public String status;
    public String applyPhone;

    //收付款类型 1收款 2付款
    public String payAutoType = "0";

    public String applyStartTime;
    public String applyEndTime;

    //发票号
    public String serialNum;
    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return WorkListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl()+"/AppInitData/getProcedureAll/";
    }

    @Override
    public String getAppId() {
        // Returns null, so this request supplies no app id of its own.
        return null;
    }
}
