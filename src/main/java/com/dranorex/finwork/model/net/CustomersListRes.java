/*
 * Parses the reply into CustomersData, stored in the field named data, whose list holds one
 * CustomerSubData per unit with bank and account details.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

//常用相关单位列表
public class CustomersListRes extends BaseResponse {

    public CustomersData data;

    @Override
    public void contentFromJson(Object object) throws Exception {
        data = App.getInstance().gson.fromJson(object.toString(), CustomersData.class);
    }

    public static class CustomersData {
        public ArrayList<CustomerSubData> list;

        /**
         * Starts empty so the list exists when the reply omits it.
         */
        public CustomersData() {
            this.list = new ArrayList();
        }
    }

    public static class CustomerSubData implements Serializable {
        public String id;
        public String name;//单位
        public String bankName;//开户行
        public String account;//开户账号
        public String remark;//备注
        public String thirdType;
        /**
         * false unless the reply sends isCheck.
         */
        public boolean isCheck;
    }
}
