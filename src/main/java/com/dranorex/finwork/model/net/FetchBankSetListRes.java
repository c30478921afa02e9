/*
 * Parses a response that holds four account arrays into typed lists, and keeps each array as raw
 * JSON text as well. The arrays sit under the keys list, departList, personalList and
 * cashAccountList. The nested List class reads both bank accounts and cash accounts, while
 * DepartList and PersonalList each read the entries of one other array. contentFromJson fills
 * every typed list before it changes any text. It then rewrites listStr so that the first cash
 * account, if there is one, follows the bank accounts in that text only.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchBankSetListRes extends BaseResponse {
    private static final long serialVersionUID = 1L;
    /**
     * Typed bank accounts from the "list" key. This list is filled before the cash-account append,
     * so it never holds the appended entry.
     */
    public ArrayList<List> list = new ArrayList<List>();
    /**
     * JSON text of "list". After parsing it also carries the first cash account, or it equals
     * moneyStr when "list" holds an empty string.
     */
    public String listStr;
    public ArrayList<DepartList> departList = new ArrayList<DepartList>();
    public String departStr;
    public ArrayList<PersonalList> personalList = new ArrayList<PersonalList>();
    public String personStr;
    /**
     * Cash accounts from "cashAccountList", parsed with the same List class as the bank accounts.
     */
    public ArrayList<List> moneyList = new ArrayList<List>();
    public String moneyStr;
 @Override
    public void contentFromJson(Object obj) throws Exception {
        // Callers must pass a JSONObject; any other type fails here with a ClassCastException.
        JSONObject jObj = (JSONObject) obj;
        ServerJsonUtils.fromList(jObj, "list", list, List.class);
        // JSONObject.get throws when the key is absent, so all four keys must be present. A JSON
        // null becomes the text "null".
        listStr=jObj.get("list")+"";
        ServerJsonUtils.fromList(jObj,"departList",departList, DepartList.class);
        departStr=jObj.get("departList")+"";
        ServerJsonUtils.fromList(jObj,"personalList",personalList, PersonalList.class);
        personStr=jObj.get("personalList")+"";
        ServerJsonUtils.fromList(jObj,"cashAccountList",moneyList,List.class);
        moneyStr=jObj.get("cashAccountList")+"";
     // TextUtils.isEmpty checks the text form, so even an empty array "[]" takes this branch. The
     // fallback below runs only when "list" holds an empty string.
     if(!TextUtils.isEmpty(listStr)){

         // append the first cash account to the bank account list
         JSONArray list= jObj.getJSONArray("list");
         JSONArray cashAccountList= jObj.getJSONArray("cashAccountList");
         // Only index 0 is appended. For example, list [A,B] with cash accounts [C,D] gives
         // listStr "[A,B,C]". With no cash accounts, the text is only written out again unchanged.
         if(cashAccountList.length()>0){
             list.put(cashAccountList.get(0));
         }
         listStr=list+"";
     }else{
         // moneyStr was read before any change, so listStr becomes the full cash-account array
         // text.
         listStr=moneyStr;
     }
    }
    /**
     * One bank or cash account entry, read from the "list" or "cashAccountList" array.
     */
    public static class List implements IResponse {
        private static final long serialVersionUID = 1L;
        public String uuid;
        public String bankName;
        public String bankId;
        public String cardType;
        public String bankType;
        public String codeNameOnOff;
        public String codeName;
        public String balance;
        public String transdate;
        public String bankUrl;
        public String bankBgImageUrl;
        public String userName;
        public String thirdType;
        public String captureDate;
        public String thirdAccount;
        public String zjbBalance;
        public String artificialBalance;//手工录入余额
        public boolean openingBank;//是否可开户
        @Override
        public void fromJson(JSONObject obj) throws Exception {
            this.uuid=ServerJsonUtils.getString(obj,"uuid");
            this.bankName=ServerJsonUtils.getString(obj,"bankName");
            this.bankId=ServerJsonUtils.getString(obj,"bankId");
            this.cardType=ServerJsonUtils.getString(obj,"cardType");
            this.bankType=ServerJsonUtils.getString(obj,"bankType");
            this.codeNameOnOff=ServerJsonUtils.getString(obj,"codeNameOnOff");
            this.codeName=ServerJsonUtils.getString(obj,"codeName");
            // Every comma and ￥ is removed, then only the first space and the first 元. For
            // example, "￥ 1,234.50元" becomes "1234.50". A second space or 元 would stay in the
            // value.
            this.balance=ServerJsonUtils.getString(obj,"balance").replaceAll(",","").replaceAll("￥","").replaceFirst(" ","").replaceFirst("元","");
            this.transdate=ServerJsonUtils.getString(obj,"transdate");
            this.bankUrl=ServerJsonUtils.getString(obj,"bankUrl");
            this.thirdType=ServerJsonUtils.getString(obj,"thirdType");
            this.captureDate=ServerJsonUtils.getString(obj,"captureDate");
            this.thirdAccount=ServerJsonUtils.getString(obj,"thirdAccount");
            this.zjbBalance=ServerJsonUtils.getString(obj,"zjbBalance");
            this.artificialBalance=ServerJsonUtils.getString(obj,"artificialBalance");
            this.openingBank=ServerJsonUtils.getBoolean(obj,"openingBank");
            this.userName=ServerJsonUtils.getString(obj,"userName");
            this.bankBgImageUrl=ServerJsonUtils.getString(obj,"bankBgImageUrl");
        }
    }
    /**
     * One entry of "departList". It has the fields of List minus bankBgImageUrl, zjbBalance,
     * artificialBalance and openingBank.
     */
    public static class DepartList implements IResponse {
        private static final long serialVersionUID = 1L;
        public String uuid;
        public String bankName;
        public String bankId;
        public String cardType;
        public String bankType;
        public String codeNameOnOff;
        public String codeName;
        public String balance;
        public String transdate;
        public String bankUrl;
        public String userName;
        public String thirdType;
        public String captureDate;
        public String thirdAccount;
        @Override
        public void fromJson(JSONObject obj) throws Exception {
            this.uuid=ServerJsonUtils.getString(obj,"uuid");
            this.bankName=ServerJsonUtils.getString(obj,"bankName");
            this.bankId=ServerJsonUtils.getString(obj,"bankId");
            this.cardType=ServerJsonUtils.getString(obj,"cardType");
            this.bankType=ServerJsonUtils.getString(obj,"bankType");
            this.codeNameOnOff=ServerJsonUtils.getString(obj,"codeNameOnOff");
            this.codeName=ServerJsonUtils.getString(obj,"codeName");
            // Cleaned the same way as List.balance: all commas and ￥ signs are removed, then only
            // the first space and the first 元.
            this.balance=ServerJsonUtils.getString(obj,"balance").replaceAll(",","").replaceAll("￥","").replaceFirst(" ","").replaceFirst("元","");
            this.transdate=ServerJsonUtils.getString(obj,"transdate");
            this.bankUrl=ServerJsonUtils.getString(obj,"bankUrl");
            this.userName=ServerJsonUtils.getString(obj,"userName");
            this.thirdType=ServerJsonUtils.getString(obj,"thirdType");
            this.captureDate=ServerJsonUtils.getString(obj,"captureDate");
            this.thirdAccount=ServerJsonUtils.getString(obj,"thirdAccount");
        }
    }
    /**
     * One entry of "personalList", with the same fields and parsing as DepartList.
     */
    public static class PersonalList implements IResponse {
        private static final long serialVersionUID = 1L;
        public String uuid;
        public String bankName;
        public String bankId;
        public String cardType;
        public String bankType;
        public String codeNameOnOff;
        public String codeName;
        public String balance;
        public String transdate;
        public String bankUrl;
        public String userName;
        public String thirdType;
        public String captureDate;
        public String thirdAccount;
        @Override
        public void fromJson(JSONObject obj) throws Exception {
            this.uuid=ServerJsonUtils.getString(obj,"uuid");
            this.bankName=ServerJsonUtils.getString(obj,"bankName");
            this.bankId=ServerJsonUtils.getString(obj,"bankId");
            this.cardType=ServerJsonUtils.getString(obj,"cardType");
            this.bankType=ServerJsonUtils.getString(obj,"bankType");
            this.codeNameOnOff=ServerJsonUtils.getString(obj,"codeNameOnOff");
            this.codeName=ServerJsonUtils.getString(obj,"codeName");
            // Same cleaning as the other balances, so "1,000 元" becomes "1000".
            this.balance=ServerJsonUtils.getString(obj,"balance").replaceAll(",","").replaceAll("￥","").replaceFirst(" ","").replaceFirst("元","");
            this.transdate=ServerJsonUtils.getString(obj,"transdate");
            this.bankUrl=ServerJsonUtils.getString(obj,"bankUrl");
            this.userName=ServerJsonUtils.getString(obj,"userName");
            this.thirdType=ServerJsonUtils.getString(obj,"thirdType");
            this.captureDate=ServerJsonUtils.getString(obj,"captureDate");
            this.thirdAccount=ServerJsonUtils.getString(obj,"thirdAccount");
        }
    }
}
