/*
 * Request for the contract approval list: its public fields become the JSON body through the app's
 * shared Gson, it goes to the manyContractList path under the base URL, and the reply is parsed as
 * ContractApprovalListRes, which has the ContractListRes shape.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class ContractApprovalListReq extends BaseRequest {
    public String page;
    public String rows;
    public String contractNature = "";
    public String way;
    public String startTime;
    public String endTime;
    public String contractId;
    public String contractName;
    /**
     * Sent as "0" unless the caller changes it, and contractNature is sent blank unless set.
     */
    public String onlyCount = "0";

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ContractApprovalListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppContractData/manyContractList/";
    }


    @Override
    public String getAppId() {
        return "0x1920";
    }
}
