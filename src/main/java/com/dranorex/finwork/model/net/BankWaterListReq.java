/*
 * Requests one page of entries from fetchChooseIncome for a single bankId, passing the ids already
 * selected, and parses the reply as BankWaterListRes. The body is assembled key by key with
 * ServerJsonUtils.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class BankWaterListReq extends BaseRequest {
    public String bankId ;//String	银行标识
    public String page;//String	页码
    public String rows;//String	每页行数
    /**
     * Ids already chosen. The list starts empty and is sent under the selectedId key.
     */
    public ArrayList<String> selectedId = new ArrayList<String>();

    @Override
    public String getAppId() {
        return "0x1501";
    }

    /**
     * Fixed version string for this request, overriding the base hook.
     */
    @Override
    public String reWriteVersionId() {
        return "1.5";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return BankWaterListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json,"bankId",bankId);
        ServerJsonUtils.put(json,"page",page);
        ServerJsonUtils.put(json,"rows",rows);
        ServerJsonUtils.put(json,"selectedId",selectedId);
        return json;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppUserWs/fetchChooseIncome/";
    }
}
