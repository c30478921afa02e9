/*
 * Maps the budget warning reply through Gson into Data, whose incomeList holds one IncomeData per
 * row of customer, contract, amount and actual amount.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

/**
 *
 *应收通用预算预警列表
 **/
public class IncomeBudgetWarnRes extends BaseResponse {

    public Data data;

    @Override
    public void contentFromJson(Object obj) throws Exception {
        data = App.getInstance().gson.fromJson(obj.toString(), Data.class);
    }

    public static class Data{
        /**
         * The list starts empty, so a reply that omits incomeList still leaves a usable list.
         */
        public ArrayList<IncomeData> incomeList = new ArrayList<>();
    }

    public static class IncomeData{

        /**
         * These upper-case names must match the JSON keys exactly for Gson to fill them, and the
         * amounts arrive as text.
         */
        public String ID;
        public String CUSTOMERNAME;
        public String CONTRACTNAME;
        public String AMOUNT;
        public String ACTUALAMOUNT;

    }
}
