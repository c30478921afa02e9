/*
 * Request for a page of contracts, sent to queryContractList; its fields are serialized to JSON
 * with the app's Gson and the reply is parsed as ContractListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

//合同列表
public class ContractListReq extends BaseRequest {

    public String page;
    public String rows;
    /**
     * contractNature and status default to empty strings, so they are sent blank unless set, while
     * the other fields start null.
     */
    public String contractNature = "";
    public String status = "";
    public String startTime;
    public String endTime;
    public String contractId;
    public String contractName;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ContractListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppContractData/queryContractList/";
    }


    @Override
    public String getAppId() {
        return "0x1918";
    }
}
