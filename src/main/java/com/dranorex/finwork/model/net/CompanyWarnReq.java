/*
 * Reads one of three warning configurations, chosen by type, and sends an empty JSON body.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class CompanyWarnReq extends BaseRequest {

    public int                  type;

    /**
     * type 0 selects receivable, 1 budget and 2 expend settings. getUrl uses the same mapping, so
     * both switches must change together. Any other value gives an empty app id.
     */
    @Override
    public String getAppId() {
        switch (type) {
            case 0:
                return "0x1312";
            case 1:
                return "0x1313";
            case 2:
                return "0x1314";
            default:
                return "";
        }
    }

    public Class<? extends BaseResponse> getResponseType() {
        return CompanyWarnRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject();
    }

    @Override
    public String getUrl() {
        switch (type) {
            case 0:
                return super.getUrl() + "/AppUserWs/getReceivableWarnConfiguration/";
            case 1:
                return super.getUrl() + "/AppUserWs/getBudgetWarnConfiguration/";
            case 2:
                return super.getUrl() + "/AppUserWs/getExpendWarnConfiguration/";
            // For an unknown type the bare base URL is returned, pointing at no specific
            // configuration.
            default:
                return super.getUrl();
        }

    }
}
