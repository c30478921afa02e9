/*
 * Binds the account list reply into three lists, one each for bank, WeChat and Alipay accounts.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyAccountListRes extends BaseResponse {

    public CompanyAccountData mData;

    @Override
    public void contentFromJson(Object content) throws Exception {
        mData = App.getInstance().gson.fromJson(content.toString(), CompanyAccountData.class);
    }

    public static class CompanyAccountData {

        /**
         * Each list starts empty, so a reply missing one channel leaves an empty list rather than
         * null.
         */
        public ArrayList<CompanyAccountSubData> bankList   = new ArrayList<>();
        public ArrayList<CompanyAccountSubData> weChatList = new ArrayList<>();
        public ArrayList<CompanyAccountSubData> alipayList = new ArrayList<>();
    }

    /**
     * Serializable, unlike the holder class above, so an entry can go through Java serialization.
     * isCheck is filled only if the reply carries that key; otherwise it stays false.
     */
    public static class CompanyAccountSubData implements Serializable {
        public String accountId;
        public String bankName;
        public String accountNumber;
        public String accountName;
        public String iconUrl;
        public boolean isCheck;
    }

}
