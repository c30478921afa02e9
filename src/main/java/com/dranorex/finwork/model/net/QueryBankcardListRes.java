/*
 * Parses the bank-card list reply into entries of the nested List class. contentFromJson casts the
 * payload to a JSONObject and fills list from its list array. Each element's fromJson keeps the
 * raw JSON text and reads every field as a string except openingBank. Depending on thirdType and
 * bankUKeyOnOff, it may then replace bankId with thirdAccount.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryBankcardListRes extends BaseResponse {

    private static final long serialVersionUID = 1L;
    public ArrayList<List> list = new ArrayList<List>();

    @Override
    public void contentFromJson(Object json) throws Exception {
        JSONObject data = (JSONObject) json;
        ServerJsonUtils.fromList(data, "list", list, List.class);
    }

    /**
     * One card or account entry; within this file the nested name hides java.util.List.
     */
    public static class List implements IResponse {

        private static final long serialVersionUID = 1L;
        public String uuid;
        public String cardLoginName;
        public String bankId;
        public String bankName;
        public String bankUrl;
        public String cardType;
        public String state;
        public String bankType;//网银、billkey
        public String uKeyNum;//1：可下载网银，其他不可以
        public String codeName;//验证码
        public String userName;//下载网银账号名称
        public String acctBankName;//账户开户行信息
        public String authLoginname;//授权登陆名称
        public String applyLoginname;//发起人登陆名称
        public String codeNameOnOff;//是否需要验证码
        public String bankUKeyOnOff;//是否需要插入uKey
        public String alias;//别名
        public String applyAlias;//申请人别名
        public String authAlias;//授权者别名
        public String beginDate;
        public String beginBalance;
        public String initialBalance;//初始余额
        public String initialDate;//期初时间
        /**
         * Holds the element's full JSON text as received, so fields not mapped here stay
         * available.
         */
        public String jsonStr;
        public String receiveSmsWorkerid;
        public String receiveSmsWorkerName;
        public boolean openingBank;
        /**
         * thirdType : 三方账户类型
         */

        public String thirdAccount;
        /**
         * At the end of fromJson this is compared with "2" and "3" to decide whether bankId is
         * taken from thirdAccount.
         */
        public String thirdType;



        @Override
        public void fromJson(JSONObject json) throws Exception {
            // Saved before any field is read, so it holds the server data and not the bankId
            // substitution made below.
            jsonStr = json.toString();
            uuid = ServerJsonUtils.getString(json, "uuid");
            bankName = ServerJsonUtils.getString(json, "bankName");
            bankId = ServerJsonUtils.getString(json, "bankId");
            cardLoginName = ServerJsonUtils.getString(json, "cardLoginName");
            bankUrl = ServerJsonUtils.getString(json, "bankUrl");
            cardType = ServerJsonUtils.getString(json, "cardType");
            state = ServerJsonUtils.getString(json, "state");
            bankType = ServerJsonUtils.getString(json, "bankType");
            uKeyNum = ServerJsonUtils.getString(json, "uKeyNum");
            userName = ServerJsonUtils.getString(json, "userName");
            acctBankName = ServerJsonUtils.getString(json, "acctBankName");
            // The JSON keys are applyLoginName and authLoginName, with a capital N, while the
            // fields spell Loginname.
            applyLoginname = ServerJsonUtils.getString(json, "applyLoginName");
            authLoginname = ServerJsonUtils.getString(json, "authLoginName");
            codeNameOnOff = ServerJsonUtils.getString(json, "codeNameOnOff");
            codeName = ServerJsonUtils.getString(json, "codeName");
            bankUKeyOnOff = ServerJsonUtils.getString(json, "bankUKeyOnOff");
            alias = ServerJsonUtils.getString(json, "alias");
            applyAlias = ServerJsonUtils.getString(json, "applyAlias");
            authAlias = ServerJsonUtils.getString(json, "authAlias");
            beginDate = ServerJsonUtils.getString(json, "beginDate");
            beginBalance = ServerJsonUtils.getString(json, "beginBalance");
            initialBalance = ServerJsonUtils.getString(json, "initialBalance");
            initialDate = ServerJsonUtils.getString(json, "initialDate");
            receiveSmsWorkerid = ServerJsonUtils.getString(json, "receiveSmsWorkerid");
            receiveSmsWorkerName = ServerJsonUtils.getString(json, "receiveSmsWorkerName");
            thirdAccount = ServerJsonUtils.getString(json, "thirdAccount");
            thirdType = ServerJsonUtils.getString(json, "thirdType");
            openingBank = ServerJsonUtils.getBoolean(json, "openingBank");
            //对于bill用户，它没有网银ID，只能用bill里面的ID
            if(TextUtils.equals("2", thirdType) && "0".equals(bankUKeyOnOff)) {
                bankId = thirdAccount;
            }
            // For thirdType "3" the substitution happens whatever bankUKeyOnOff holds; if
            // thirdAccount is null, bankId becomes null too.
            if(TextUtils.equals("3", thirdType)) {
                bankId = thirdAccount;
            }
        }

    }

}
