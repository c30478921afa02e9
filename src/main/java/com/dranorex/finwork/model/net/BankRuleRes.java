/*
 * Parses the bank setting rules with Gson into a list of supported banks. Each bank holds input
 * groups for a personal setting and for one, two or three company UKeys, and each group has a
 * title and input items.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class BankRuleRes extends BaseResponse{

    public Data data;
    @Override
    public void contentFromJson(Object json) throws Exception {
        data = App.getInstance().gson.fromJson(json.toString(),Data.class);
    }

    public static class Data implements Serializable{
        public ArrayList<List> supportedBankList = new ArrayList<>();
    }

    /**
     * Because this nested type is named List, List inside this class means this type and not
     * java.util.List.
     */
    public static class List implements Serializable{
        public String bankName;
        public String bankType;
        public ArrayList<DataList> personalPwdSetting = new ArrayList<>();
        public ArrayList<DataList> companyUKeyNumThree = new ArrayList<>();
        public ArrayList<DataList> companyUKeyNumTwo = new ArrayList<>();
        public ArrayList<DataList> companyUKeyNumOne = new ArrayList<>();
    }

    public static class DataList implements Serializable{
        public String inputTitle;
        public ArrayList<InputItem> inputItems = new ArrayList<>();
    }

    /**
     * Each item carries its flags as booleans and its input limits as separate per-platform
     * strings.
     */
    public static class InputItem implements Serializable{
        public String itemName;
        public boolean isNecessary;
        public boolean isCiphertext;
        public String inputLimitiOS;
        public String inputLimitAndriod;
        public String returnKey;
    }
}
