/*
 * Request for the list of bank sets; it posts phoneId and reads the reply as FetchBankSetListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * 查询设置银行套账列表
 */
public class FetchBankSetListReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String phoneId;
    public String queryBalance;// 查询余额

    @Override
    public String getUrl() {
        // Lives under AppUserWs, like the bank-card requests, rather than under AppDataWs.
        return super.getUrl() + "/AppUserWs/fetchBankSetList/";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return FetchBankSetListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // The body is built by hand, so the JSON holds just the keys put here, unlike the
        // Gson-serialized requests.
        JSONObject content = new JSONObject();
        ServerJsonUtils.put(content, "phoneId", phoneId);
        return content;
    }

    @Override
    public String getAppId() {
        return "0x1203";
    }

}
