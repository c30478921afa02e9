/*
 * Sends changes to a counterparty record, marked as customer, supplier or both, to the
 * counterparty update endpoint. The whole object is serialized with the shared Gson instance.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

/** 修改往来单位 */
public class UpdateCurrentCustomerReq extends BaseRequest {

    public String id;
    /**
     * Primitive booleans always appear in the body, as false when not set. String fields, by
     * contrast, are omitted by Gson's default when null.
     */
    public boolean customer;// 是否客户
    public String usersName;// 客户简称
    public String name;// 客户名称
    public String phone;// 客户联系电话
    public String address;// 地址
    public String status; // 状态：0：有效，1：无效
    /**
     * Starts empty, so the body carries [] instead of omitting the accounts.
     */
    public ArrayList<String> customerAccounts = new ArrayList<String>();// 银行账户表集合
    public boolean supplier;// 是否供应商

    @Override
    public String getAppId() {
        return "0x1942";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppCorrespondents/updateCustomer/";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return UpdateCurrentCustomerRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        String bodyStr = App.getInstance().gson.toJson(this);
        JSONObject result = new JSONObject(bodyStr);
        return result;
    }
}
