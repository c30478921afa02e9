/*
 * Request that sends four string fields to the bank-set password deletion endpoint and expects a
 * DeleteBankcardPwdRes. contentToJson copies each public field under a key of the same name, in
 * declaration order. Because the body is built by hand, a new field is sent only if it is also
 * added there.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class DeleteBankcardPwdReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public String phoneId;
    public String bankId;
    public String codeName;
    /**
     * The flag is sent as text rather than a boolean, and the caller chooses the value.
     */
    public String deleted;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppUserWs/deleteBankSetPsd/";
    }

    @Override
    public Class<DeleteBankcardPwdRes> getResponseType() {
        return DeleteBankcardPwdRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject content = new JSONObject();
        ServerJsonUtils.put(content, "phoneId", phoneId);
        ServerJsonUtils.put(content, "bankId", bankId);
        ServerJsonUtils.put(content, "codeName", codeName);
        ServerJsonUtils.put(content, "deleted", deleted);
        return content;
    }

    @Override
    public String getAppId() {
        return "0x89";
    }

}
