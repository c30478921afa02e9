/*
 * Builds the request that saves a payment account's settings, as a bank card or as Alipay
 * depending on openingBank. The constructor fills phoneId from the current session, and callers
 * set the other public fields. contentToJson turns those fields into a flat JSON object with one
 * key per field, plus every entry of encryptDataMap. getUrl, getAppId, getResponseType and
 * reWriteVersionId tell the shared request code where to send the request, which id and version to
 * report, and that the reply is parsed as UpdateBankcardRes.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/** 收款账户设置 */
public class UpdateBankcardReq extends BaseRequest {

    private static final long serialVersionUID = 1L;
    public String phoneId; // 设备号（非空）
    public String cardType; // 卡类型
    public String bankId; // 开户行ID（非空）
    public String NewbankId; // 网银卡银行ID（非空）
    public String initialBalance; // 初始额度（非必填）
    public String initialDate; // 账户初始日期（非必填）
    public String uuid; // 账号（非必填）
    public String bankName; // 账号名称（非必填）
    public String bankType; // 网银类型（非必填）
    public String userName; // 用户名称（非必填）
    public String acctBankName; // 网银卡户名（非必填）
    public String ukeyNum; // UKEY序列号（非空）
    public String codeNameOnOff; // 验证码设置开关：1:开启，0：关闭
    public String codeName; // 验证码显示名称
    public String bankUKeyOnOff; // ukeyPwd开关：1:开启，0：关闭
    public String beginDate; // 初始余额日期（非空）
    public String beginBalance; // 初始余额（非空）
    /**
     * Extra key/value pairs that are copied in as top-level body keys next to the fixed fields. A
     * null map adds none, and HashMap iteration gives no fixed order.
     */
    public HashMap<String, String> encryptDataMap;
    public String receiveSmsWorkerid; // 短信接收人

    public String thirdAccount; // 第三方软件账户（非必填）
    public String thirdLoginPSD; // 第三方软件登陆密码（非必填）
    public String thirdTransPSD; // 第三方软件交易密码（非必填）
    /**
     * false 表示支付宝,true 表示银行卡,默认true
     */
    public boolean openingBank = true;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppUserWs/editBankSetPsd/";
    }

    @Override
    public String getAppId() {
        return "0x90";
    }

    @Override
    public Class<UpdateBankcardRes> getResponseType() {
        return UpdateBankcardRes.class;
    }

    /**
     * App's instance and its mSession must be set before construction, or this line throws
     * NullPointerException.
     */
    public UpdateBankcardReq() {
        phoneId = App.getInstance().mSession.userId;
    }

    @Override
    public String reWriteVersionId() {
        return "1.4.7";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject result = new JSONObject();
        ServerJsonUtils.put(result, "phoneId", phoneId);
        ServerJsonUtils.put(result, "cardType", cardType);
        ServerJsonUtils.put(result, "bankId", bankId);
        ServerJsonUtils.put(result, "NewBankId", NewbankId);
        ServerJsonUtils.put(result, "initialBalance", initialBalance);
        ServerJsonUtils.put(result, "initialDate", initialDate);
        ServerJsonUtils.put(result, "uuid", uuid);
        ServerJsonUtils.put(result, "bankName", bankName);
        ServerJsonUtils.put(result, "banktype", bankType);
        ServerJsonUtils.put(result, "userName", userName);
        ServerJsonUtils.put(result, "acctBankName", acctBankName);
        ServerJsonUtils.put(result, "ukeyNum", ukeyNum);
        ServerJsonUtils.put(result, "codeNameOnOff", codeNameOnOff);
        ServerJsonUtils.put(result, "codeName", codeName);
        ServerJsonUtils.put(result, "bankUKeyOnOff", bankUKeyOnOff);
        ServerJsonUtils.put(result, "beginDate", beginDate);
        ServerJsonUtils.put(result, "beginBalance", beginBalance);
        if (encryptDataMap != null) {
            Iterator<String> it = encryptDataMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();

                ServerJsonUtils.put(result, key, encryptDataMap.get(key));
            }
        }

        // Sent on every call and true unless the caller cleared it, so the server always learns
        // which account kind is meant.
        ServerJsonUtils.put(result, "openingBank", openingBank);

        // TextUtils.isEmpty is true for null and for "", so each of these four optional keys is
        // left out of the body when it is unset or blank.
        if (!TextUtils.isEmpty(receiveSmsWorkerid)) {
            ServerJsonUtils.put(result, "receiveSmsWorkerid", receiveSmsWorkerid);
        }

        if (!TextUtils.isEmpty(thirdAccount)) {
            ServerJsonUtils.put(result, "thirdAccount", thirdAccount);
        }

        if (!TextUtils.isEmpty(thirdLoginPSD)) {
            ServerJsonUtils.put(result, "thirdLoginPSD", thirdLoginPSD);
        }

        if (!TextUtils.isEmpty(thirdTransPSD)) {
            ServerJsonUtils.put(result, "thirdTransPSD", thirdTransPSD);
        }

        return result;
    }
}
