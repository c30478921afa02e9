/*
 * Asks the server for the total amount and count of income apportion records, sending an empty
 * JSON body; the reply is parsed as VirIncToRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class VirIncToReq extends BaseRequest {

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return VirIncToRes.class;
    }


    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject();
    }


    @Override
    public String getUrl() {
        return super.getUrl()+"/AppDataWs/fetchIncomeApportionAllAmountAndCount/";
    }

    @Override
    public String getAppId() {
        return "0x2036";
    }


}
