/*
 * Request to delete a payee through delPayee; the body is built by hand with ServerJsonUtils.put
 * and holds only payeeId, and the reply is read as DelPayeeRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class DelPayeeReq extends BaseRequest {

    /**
     * Fixed so Java serialization keeps recognising this class across changes.
     */
    private static final long serialVersionUID = 1L;
    public String payeeId; // 收款方ID

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/delPayee/";
    }

    @Override
    public Class<DelPayeeRes> getResponseType() {
        return DelPayeeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject obj = new JSONObject();
        ServerJsonUtils.put(obj, "payeeId", this.payeeId);
        return obj;
    }

    @Override
    public String getAppId() {
        return "0x105";
    }
}
