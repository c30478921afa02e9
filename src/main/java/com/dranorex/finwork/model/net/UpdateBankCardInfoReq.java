/*
 * Request that posts a bank card's details to the editBankCard path. These are card and bank type,
 * names, account, identifiers, a save path, three groups of password-like fields and a state.
 * contentToJson copies each field into a key of the same name by hand, rather than through Gson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

@SuppressWarnings("DefaultFileTemplate")
public class UpdateBankCardInfoReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    /**
     * None of these fields has a default, so any field left unset is handed to ServerJsonUtils.put
     * as null.
     */
    public String cardType;
    public String bankName;
    public String bankType;
    public String payName;
    public String payAccount;
    public String bankId;
    public String ukeyNum;
    public String idCard;
    public String pwdSavePath;
    public String bankLoginPwd;
    public String bankPsd;
    public String ukeyPass;
    /**
     * The apply- and auth-prefixed fields repeat the login, bank and key trio of the three fields
     * above, each under its own key.
     */
    public String applyLoginpwd;
    public String applyBankpsd;
    public String applyKeypass;
    public String authLoginpwd;
    public String authBankpsd;
    public String authKeypass;
    public String state;
    public String acctBankName;

    public UpdateBankCardInfoReq() {
        super();
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/editBankCard/";
    }

    @Override
    public Class<UpdateBankCardInfoRes> getResponseType() {
        return UpdateBankCardInfoRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "cardType", cardType);
        ServerJsonUtils.put(json, "bankName", bankName);
        ServerJsonUtils.put(json, "bankType", bankType);
        ServerJsonUtils.put(json, "payName", payName);
        ServerJsonUtils.put(json, "bankId", bankId);
        // acctBankName is put here even though it is declared last; key order in a JSONObject
        // carries no meaning, so its position does not matter.
        ServerJsonUtils.put(json, "acctBankName", acctBankName);
        ServerJsonUtils.put(json, "payAccount", payAccount);
        ServerJsonUtils.put(json, "ukeyNum", ukeyNum);
        ServerJsonUtils.put(json, "idCard", idCard);
        ServerJsonUtils.put(json, "pwdSavePath", pwdSavePath);
        ServerJsonUtils.put(json, "bankLoginPwd", bankLoginPwd);
        ServerJsonUtils.put(json, "bankPsd", bankPsd);
        ServerJsonUtils.put(json, "ukeyPass", ukeyPass);
        ServerJsonUtils.put(json, "applyLoginpwd", applyLoginpwd);
        ServerJsonUtils.put(json, "applyBankpsd", applyBankpsd);
        ServerJsonUtils.put(json, "applyKeypass", applyKeypass);
        ServerJsonUtils.put(json, "authLoginpwd", authLoginpwd);
        ServerJsonUtils.put(json, "authBankpsd", authBankpsd);
        ServerJsonUtils.put(json, "authKeypass", authKeypass);
        // Adding a field to this class needs a matching put here, since nothing else copies fields
        // into the body.
        ServerJsonUtils.put(json, "state", state);
        return json;
    }

    @Override
    public String getAppId() {
        return "0x1993";
    }
}
