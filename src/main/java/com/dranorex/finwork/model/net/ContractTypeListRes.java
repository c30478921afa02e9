/*
 * Parses the contract type reply into ContractTypeData, a list of id and name pairs, using the
 * app's Gson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

//合同种类
public class ContractTypeListRes extends BaseResponse {

    public ContractTypeData mData;

    @Override
    public void contentFromJson(Object object) throws Exception {
        String buzString = object.toString();
        mData = App.getInstance().gson.fromJson(buzString, ContractTypeData.class);
    }

    public static class ContractTypeSubData implements Serializable {
        public String id;
        public String name;
    }

    public static class ContractTypeData {
        public ArrayList<ContractTypeSubData> list;

        /**
         * Starts empty so a reply without a list key still gives callers an empty list.
         */
        public ContractTypeData() {
            this.list = new ArrayList();
        }
    }

}
