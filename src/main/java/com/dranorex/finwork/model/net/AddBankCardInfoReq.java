/*
 * Request that records a transaction entry for a bank card at the addTraceSequence endpoint and
 * expects AddBankCardInfoRes back.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class AddBankCardInfoReq extends BaseRequest {

    public String balance;
    public String type;
    public String transDate;
    public String transTime;
    public String amount;
    public String sourceAddr;
    public String sourceName;
    public String sourceAccount;
    public String approach;
    public String tips;
    public String bankId;

    @Override
    public String getAppId() {
        return "0x1320";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppUserWs/addTraceSequence/";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AddBankCardInfoRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // The body is built by Gson reflection over this object rather than by explicit put calls.
        // The keys therefore come from this class's field names, and adding or renaming a field
        // changes what is sent.
        JSONObject obj = new JSONObject(App.getInstance().gson.toJson(this));
        return obj;
    }
}
