/*
 * Request that registers a bank card at the addBankCard endpoint. The constructor fills phoneId
 * from the current session's user id and sets openingBank to true, so those defaults are in place
 * before a caller sets the rest. contentToJson writes the fixed fields first, then any dataMap
 * entries. It then writes the SMS worker and third-party account fields only when their guard
 * strings are non-empty.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class AddBankCardReq extends BaseRequest {

    private static final long serialVersionUID = 1L;
    public String phoneId;
    public String acctBankName;
    public String cardType;
    public String bankName;
    public String codeNameOnOff;
    public String codeName;
    public String bankUKeyOnOff;
    public String bankType;
    public String userName;
    public String bankId;
    public String ukeyNum;
    public String beginDate;
    public String beginBalance;
    public String initialBalance;
    public String initialDate;
    public boolean openingBank;
    public String receiveSmsWorkerid;
    public String thirdAccount;
    public String thirdLoginPSD;
    public String thirdTransPSD;

    /**
     * Extra key/value pairs merged into the body by contentToJson. It may be left null, in which
     * case nothing extra is added.
     */
    public HashMap<String, String> dataMap;

    public AddBankCardReq() {
        super();
        // The session is read when the request is built, so the request keeps whatever user id the
        // session held at that moment, even if the session changes before sending.
        phoneId = App.getInstance().mSession.userId;
        openingBank = true;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppUserWs/addBankCard/";
    }

    @Override
    public String getAppId() {
        return "0x114";
    }

    @Override
    public String reWriteVersionId() {
        return "1.4.7";
    }

    @Override
    public Class<AddBankCardRes> getResponseType() {
        return AddBankCardRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject obj = new JSONObject();
        ServerJsonUtils.put(obj, "phoneId", phoneId);
        ServerJsonUtils.put(obj, "cardType", cardType);
        ServerJsonUtils.put(obj, "bankName", bankName);
        ServerJsonUtils.put(obj, "codeNameOnOff", codeNameOnOff);
        ServerJsonUtils.put(obj, "codeName", codeName);
        ServerJsonUtils.put(obj, "bankUKeyOnOff", bankUKeyOnOff);
        ServerJsonUtils.put(obj, "bankType", bankType);
        ServerJsonUtils.put(obj, "userName", userName);
        ServerJsonUtils.put(obj, "bankId", bankId);
        ServerJsonUtils.put(obj, "acctBankName", acctBankName);
        ServerJsonUtils.put(obj, "ukeyNum", ukeyNum);
        ServerJsonUtils.put(obj, "beginDate", beginDate);
        ServerJsonUtils.put(obj, "beginBalance", beginBalance);
        ServerJsonUtils.put(obj, "initialBalance", initialBalance);
        ServerJsonUtils.put(obj, "initialDate", initialDate);
        ServerJsonUtils.put(obj, "openingBank", openingBank);
        // dataMap entries are written after the fixed keys, so a map key equal to one of them is
        // put a second time with the map's value.
        if(dataMap != null){
            for(String key : dataMap.keySet()){
                ServerJsonUtils.put(obj, key, dataMap.get(key));
            }
        }
        // TextUtils.isEmpty treats both null and "" as empty, so the key is left out in either
        // case.
        if(!TextUtils.isEmpty(receiveSmsWorkerid)){
            ServerJsonUtils.put(obj, "receiveSmsWorkerid", receiveSmsWorkerid);
        }

        // thirdAccount is the switch for the whole third-party group. When it is empty, the two
        // PSD fields are not sent even if they are set; when it is present, they are sent as they
        // are, possibly null.
        if (!TextUtils.isEmpty(thirdAccount)) {
            ServerJsonUtils.put(obj, "thirdAccount", thirdAccount);
            ServerJsonUtils.put(obj, "thirdLoginPSD", thirdLoginPSD);
            ServerJsonUtils.put(obj, "thirdTransPSD", thirdTransPSD);
        }

        return obj;
    }
}
