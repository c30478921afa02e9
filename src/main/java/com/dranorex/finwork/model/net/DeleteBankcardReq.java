/*
 * Request to remove a bank card; it sends phoneId, bankId and uuid and parses the reply as
 * DeleteBankcardRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class DeleteBankcardReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String bankId;
    public String uuid;
    /**
     * The value is read from the app session when the object is built, so App's mSession must be
     * non-null at that moment or construction throws NullPointerException; a later change of user
     * does not update a request that already exists.
     */
    public String phoneId = App.getInstance().mSession.userId;
    
    @Override
    public String getUrl() {
        return super.getUrl() + "/AppUserWs/delBankCard/";
    }

    @Override
    public Class<DeleteBankcardRes> getResponseType() {
        return DeleteBankcardRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject content = new JSONObject();
        ServerJsonUtils.put(content, "phoneId", phoneId);
        ServerJsonUtils.put(content, "bankId", bankId);
        ServerJsonUtils.put(content, "uuid", uuid);
        return content;
    }

    @Override
    public String getAppId() {
        return "0x115";
    }

}
