/*
 * Queries which hand-write flags are set, sending an empty JSON body to the hand-write query path
 * and parsing the reply as SignInfoRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class SignInfoReq extends BaseRequest {

    @Override
    public String getAppId() {
        return "0x1321";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppUserWs/queryHandWrite/";
    }

    /**
     * Replaces the base version id with a fixed one for this call only.
     */
    @Override
    public String reWriteVersionId() {
        /*调用签名接口版本号*/
        return "2.5";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject();
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return SignInfoRes.class;
    }
}
