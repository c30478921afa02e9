/*
 * Parses the customer list reply into Data, whose list holds one SubData per counterparty with
 * contact details, flags and accounts.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class CurrentCustomerListRes extends BaseResponse {

    public Data mData;

    @Override
    public void contentFromJson(Object object) throws Exception {
        mData = App.getInstance().gson.fromJson(object.toString(), Data.class);
    }


    public static class Data {
        public ArrayList<SubData> list;

        /**
         * Starts empty, so the list is usable even when the reply omits it.
         */
        public Data() {
            this.list = new ArrayList();
        }
    }

    public static class SubData implements Serializable {
        public String id;
        public String name;
        public String phone;//联系电话
        /**
         * customer and supplier are separate flags, and both are false when absent.
         */
        public boolean customer;//客户
        public boolean supplier;//供应商
        public String usersName;//联系人
        public ArrayList<String> customerAccounts;//收款账号
        public String address;//联系地址
        public String creatTime;//日期
        public String departId;
        public String status;

        /**
         * customerAccounts starts empty and stays so when the reply has no accounts key.
         */
        public SubData() {
            this.customerAccounts = new ArrayList();
        }
    }
}
