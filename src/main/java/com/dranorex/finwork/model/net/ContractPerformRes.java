/*
 * Parses the contract execution reply into ContractPerformData: summary strings plus one
 * ContractPerformSubData per contract.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

//合同执行
public class ContractPerformRes extends BaseResponse{

    public ContractPerformData mData;

    @Override
    public void contentFromJson(Object object) throws Exception {
        mData = App.getInstance().gson.fromJson(object.toString(), ContractPerformData.class);
    }

    /**
     * No constructor sets list, so it is null when the reply omits it.
     */
    public static class ContractPerformData {
        public String unfinishedAmount;
        public String onFulfillNum;
        public ArrayList<ContractPerformSubData> list;
    }

    public static class ContractPerformSubData {
        /**
         * Amounts arrive as floats while percent stays a string as sent.
         */
        public float finishedAmount;
        public float payableAmount;
        public String id;
        public String contractName;
        public String percent;
    }
}
