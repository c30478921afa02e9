/*
 * Request for the list of contract types from getContractTypeList; it carries no parameters, and
 * the reply is parsed as ContractTypeListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

//合同种类
public class ContractTypeListReq extends BaseRequest {

    public ContractTypeListReq() {
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ContractTypeListRes.class;
    }

    /**
     * Always returns an empty JSON object, so the body has no fields.
     */
    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject();
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppContractData/getContractTypeList/";
    }

    @Override
    public String getAppId() {
        return "0x1917";
    }
}
