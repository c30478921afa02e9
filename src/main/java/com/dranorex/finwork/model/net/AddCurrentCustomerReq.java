/*
 * Request that adds a counterparty at the addCustomer endpoint, serializing all of its fields with
 * the shared Gson instance.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddCurrentCustomerReq extends BaseRequest {
    public String name;
    public String usersName;
    public String phone;
    public String address;
    public ArrayList<String> customerAccounts = new ArrayList<>();
    /**
     * supplier and customer are independent flags, so one entry can be marked as both or as
     * neither.
     */
    public boolean supplier;
    public boolean customer;

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return AddCurrentCustomerRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Because the body comes from Gson reflection, customerAccounts is sent as a JSON array of
        // its strings.
        JSONObject obj = new JSONObject(App.getInstance().gson.toJson(this));
        return obj;
    }

    @Override
    public String getUrl() {
        return  super.getUrl() + "/AppCorrespondents/addCustomer/";
    }

    @Override
    public String getAppId() {
        return "0x1941";
    }
}
