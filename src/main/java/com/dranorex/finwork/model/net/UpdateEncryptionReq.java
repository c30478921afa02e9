/*
 * Asks the server to replace the encryption passphrase, sending the device id, the current key,
 * the new key and a check text. phoneId is not filled from the session here, so callers must set
 * all four fields before the request is sent. contentToJson writes them under the field names.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/** 修改加密口令 */
public class UpdateEncryptionReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String phoneId;
    public String dataKey;
    public String dataKeyNew;
    public String checkText;

    @Override
    public String getUrl() {
        return super.getUrl() + "/appEncryptionWs/updateEncryption/";
    }

    @Override
    public String getAppId() {
        return "0x291";
    }

    @Override
    public Class<UpdateEncryptionRes> getResponseType() {
        return UpdateEncryptionRes.class;
    }

    @Override
    public String reWriteVersionId() {
        return "1.4.6";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject result = new JSONObject();
        ServerJsonUtils.put(result, "phoneId", phoneId);
        ServerJsonUtils.put(result, "dataKey", dataKey);
        ServerJsonUtils.put(result, "dataKeyNew", dataKeyNew);
        ServerJsonUtils.put(result, "checkText", checkText);
        return result;
    }
}
