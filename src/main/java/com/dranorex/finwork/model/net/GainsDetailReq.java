/*
 * Request with an empty JSON body that asks the share-detail endpoint for its records;
 * GainsDetailRes parses the reply.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class GainsDetailReq extends BaseRequest {
    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GainsDetailRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // No parameters are sent, so the body is always an empty object.
        return new JSONObject();
    }

    @Override
    public String getUrl() {
        return super.getUrl()+ "/AppShareCodeController/queryShareDetail/";
    }

    @Override
    public String getAppId() {
        return"0x1803";
    }

    @Override
    public String reWriteVersionId() {
        return "2.1.0";
    }
}
