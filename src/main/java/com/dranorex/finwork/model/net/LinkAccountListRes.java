/*
 * Parses the linked-account reply into income, cost and profit totals plus one LinkAccountSubData
 * per account, with every amount held as text.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

/**
 *搜索联动相关账户
 **/
public class LinkAccountListRes extends BaseResponse {

    public LinkAccountData mData;

    @Override
    public void contentFromJson(Object obj) throws Exception {
        mData = App.getInstance().gson.fromJson(obj.toString(), LinkAccountData.class);
    }


    public static class LinkAccountData{
        /**
         * Empty by default, so a reply that omits accountDetails still gives an empty list.
         */
        public ArrayList<LinkAccountSubData> accountDetails = new ArrayList<>();//账户明细列表
        public String grossIncome;//总收入
        public String grossCost;//总支出
        public String grossProfit;//总利润
    }

    public static class LinkAccountSubData{
        public String profit;//利润
        public String cost;//支出
        public String income;//收入
        public String bankName;//银行名称
        public String accountName;//账户名称
        public String accountId;//账户代码
        public String iconUrl;//银行图标
        public String accountNumber;//账号

        /**
         * A local expand flag that stays false unless the JSON carries an isOpen key.
         */
        public boolean isOpen;//是否展开
    }

}
