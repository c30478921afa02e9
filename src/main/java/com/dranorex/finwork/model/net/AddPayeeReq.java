/*
 * The caller sets the public fields, and contentToJson reads them once when the body is built.
 * Each value goes out under a key string spelled like its field, so renaming a field leaves the
 * sent key unchanged, while editing a key string changes what the server receives. getUrl appends
 * the add path to the base url from BaseRequest.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/**
 * Request that adds one payee; the fields are those of UpdatePayeeReq without payeeId. The reply is
 * parsed as AddPayeeRes.
 */
public class AddPayeeReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public String payeeAddr;// 收款账户性质
    public String payeeAccount;// 收款账户
    public String payeeName;// 收款人名称
    public String payeeTelno;// 银行预留手机号
    public String collectionProvince;// 开户行所在省
    public String collectionCity;// 开户行所在市
    public String payeeSubbrach;// 收款账户所属支行
    public String cardType;// 卡类型
    public String thirdType;// 三方支付账户类型
    public String remark;// 备注

    public String getUrl() {
        // The trailing slash is part of the appended path.
        return super.getUrl() + "/AppDataWs/addPayee/";
    }

    @Override
    public Class<AddPayeeRes> getResponseType() {
        return AddPayeeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // The keys match the field names one to one. How a null field is written is left to
        // ServerJsonUtils.put.
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "payeeAddr", payeeAddr);
        ServerJsonUtils.put(json, "payeeAccount", payeeAccount);
        ServerJsonUtils.put(json, "payeeName", payeeName);
        ServerJsonUtils.put(json, "payeeTelno", payeeTelno);
        ServerJsonUtils.put(json, "collectionProvince", collectionProvince);
        ServerJsonUtils.put(json, "collectionCity", collectionCity);
        ServerJsonUtils.put(json, "payeeSubbrach", payeeSubbrach);
        ServerJsonUtils.put(json, "cardType", cardType);
        ServerJsonUtils.put(json, "thirdType", thirdType);
        ServerJsonUtils.put(json, "remark", remark);
        return json;
    }

    /**
     * Payee requests count on from 0x102 (query): add 0x103, update 0x104, delete 0x105.
     */
    @Override
    public String getAppId() {
        return "0x103";
    }
}
