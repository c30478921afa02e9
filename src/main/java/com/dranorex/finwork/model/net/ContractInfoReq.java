/*
 * Request for one contract's details: contractId is the only field declared here, the object is
 * serialized with the app's Gson, sent to queryContractDetail under the base URL, and the reply is
 * parsed into ContractInfoRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

//合同信息
public class ContractInfoReq extends BaseRequest {

    public String contractId;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ContractInfoRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppContractData/queryContractDetail/";
    }


    @Override
    public String getAppId() {
        return "0x1919";
    }
}
