/*
 * Parses a contract list reply into ContractListData, a total count plus one page of
 * ContractSubData rows; ContractApprovalListRes and ContractStaticListReq reuse this shape.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

//合同列表
public class ContractListRes extends BaseResponse {

    public ContractListData mData;

    @Override
    public void contentFromJson(Object object) throws Exception {
        mData = App.getInstance().gson.fromJson(object.toString(), ContractListData.class);
    }

    public static class ContractSubData implements Serializable {
        public String id;
        public String contractName;
        public String amount;
        public String contractNature;
        public String concludeDate;
        public String customerName;
        public String status;
        public String nextApproveName;
        /**
         * Stays false unless the reply carries an isCheck value.
         */
        public boolean isCheck;
    }

    public static class ContractListData {
        public int count;
        public ArrayList<ContractSubData> list;

        /**
         * The list starts empty so a reply without a list key still yields an iterable list.
         */
        public ContractListData() {
            this.list = new ArrayList();
        }
    }
}
