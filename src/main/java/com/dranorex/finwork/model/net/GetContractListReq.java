/*
 * Request with an empty JSON body that appends a fixed path to the base URL and has its reply
 * parsed as GetContractListRes, which holds two string lists of contract names and numbers.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

/**
 *  获取合同列表
 */
public class GetContractListReq extends BaseRequest {

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetContractListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
       return  new JSONObject();
    }

    @Override
    public String getUrl() {
      return super.getUrl() + "/AppIncome/getContractNameAndNumList/";
    }

    @Override
    public String getAppId() {
        return "0x1516";
    }
}
