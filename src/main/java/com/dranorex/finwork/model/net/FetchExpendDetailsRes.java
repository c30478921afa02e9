/*
 * Parses one page of transaction details: paging counters, an account summary at the top level,
 * and a list of transaction records read by the nested List class. Every value except thirdType is
 * kept as a string. thirdType is read as an int at the top level but as a String on each record.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class FetchExpendDetailsRes extends BaseResponse {

  private static final long serialVersionUID = 1L;

  public String total;//查询总数
    public String page;
    public String rows;
    public String bankExpendState;
    public ArrayList<List> list = new ArrayList<>();
    /**
     * Read with getInt, unlike the String thirdType on each List entry.
     */
    public int thirdType;//Y第三方账号标示
    public String bankName;
    public String codeNameOnOff;
    public String thirdAccount;
    public String bankId;
    public String captureDate;
    public String cardType;
    public String transdate;
    /**
     * Read from top-level keys with the same names as the request's date fields.
     */
    public String transDateBegin;
    public String transDateEnd;
    public String codeName;
    @Override
    public void contentFromJson(Object obj) throws Exception {
        // The body must be a JSON object, or this cast throws.
        JSONObject jObj = (JSONObject) obj;
        this.total = ServerJsonUtils.getString(jObj, "total");
        this.page = ServerJsonUtils.getString(jObj, "page");
        this.rows = ServerJsonUtils.getString(jObj, "rows");
        this.bankExpendState = ServerJsonUtils.getString(jObj, "bankExpendState");

        // Each element of the "list" array becomes one List entry through its fromJson method.
        ServerJsonUtils.fromList(jObj, "list", list, List.class);
        this.thirdType = ServerJsonUtils.getInt(jObj, "thirdType");
        this.bankName = ServerJsonUtils.getString(jObj, "bankName");
        this.codeNameOnOff = ServerJsonUtils.getString(jObj, "codeNameOnOff");
        this.thirdAccount = ServerJsonUtils.getString(jObj, "thirdAccount");
        this.bankId = ServerJsonUtils.getString(jObj, "bankId");
        this.captureDate = ServerJsonUtils.getString(jObj, "captureDate");
        this.cardType = ServerJsonUtils.getString(jObj, "cardType");
        this.transdate = ServerJsonUtils.getString(jObj, "transdate");
        this.transDateBegin = ServerJsonUtils.getString(jObj, "transDateBegin");
        this.transDateEnd = ServerJsonUtils.getString(jObj, "transDateEnd");
        this.codeName = ServerJsonUtils.getString(jObj, "codeName");
    }

    /**
     * One transaction record from the "list" array. Every value except isDifference is stored as
     * the string the server sent.
     */
    public static class List implements IResponse {
        private static final long serialVersionUID = 1L;
        public String payeeAccount;//收款账户
        public String payeeName;//收款人
        public String transAmount; //交易金额
        public String balance; //交易后余额
        public String transDate; //交易日期yyyyMMddHHmm
        public String transId; //流水号
        public String payeeAddr; // 收款地
        public String tips;//交易标识 a:手工录入 b:节假日重新抓取
        public String type; //1 流入 2 流出
        public String transactionNumber; //交易单号
        public String merchantOrder; //商户单号
        public String transactionSource; //交易来源
        public String productName; // 商品名称
        public String tradingStatus;  // 交易情况
        public String payment; // 支付方式
        public String tradeType; // 交易类型
        public String manual;
        public String id;
        public String zjb_balance; //中间编余额
        public String dateTime; //修改时间错
        public String saveTime;//创建时间戳
        public String money; // 余额
        public String virtual; //是否虚拟总帐1 0 不是虚拟
        public String incomeId; //收入流水id
        public String status; // 状态 1 未核销 2 部分核销 3 已核销
        /**
         * Filled from the JSON key "difference", not "isDifference".
         */
        public boolean isDifference;//是否是差异在途
        public String thirdType;
        @Override
        public void fromJson(JSONObject obj) throws Exception {
            this.payeeAccount = ServerJsonUtils.getString(obj,"payeeAccount");
            this.payeeName = ServerJsonUtils.getString(obj,"payeeName");
            // Amounts here are stored as returned. Unlike the account balances in
            // FetchBankSetListRes, commas and currency signs are not stripped.
            this.transAmount = ServerJsonUtils.getString(obj,"transAmount");
            this.balance = ServerJsonUtils.getString(obj,"balance");
            this.transDate = ServerJsonUtils.getString(obj,"transDate");
            this.transId = ServerJsonUtils.getString(obj,"transId");
            this.payeeAddr = ServerJsonUtils.getString(obj,"payeeAddr");
            this.tips = ServerJsonUtils.getString(obj,"tips");
            this.type = ServerJsonUtils.getString(obj,"type");
            this.transactionNumber = ServerJsonUtils.getString(obj,"transactionNumber");
            this.merchantOrder = ServerJsonUtils.getString(obj,"merchantOrder");
            this.transactionSource = ServerJsonUtils.getString(obj,"transactionSource");
            this.productName = ServerJsonUtils.getString(obj,"productName");
            this.tradingStatus = ServerJsonUtils.getString(obj,"tradingStatus");
            this.payment = ServerJsonUtils.getString(obj,"payment");
            this.tradeType = ServerJsonUtils.getString(obj,"tradeType");
            this.manual = ServerJsonUtils.getString(obj,"manual");
            this.id = ServerJsonUtils.getString(obj,"id");
            this.zjb_balance = ServerJsonUtils.getString(obj,"zjb_balance");
            this.dateTime = ServerJsonUtils.getString(obj,"dateTime");
            this.saveTime = ServerJsonUtils.getString(obj,"saveTime");
            this.money = ServerJsonUtils.getString(obj,"money");
            this.virtual = ServerJsonUtils.getString(obj,"virtual");
            this.incomeId = ServerJsonUtils.getString(obj,"incomeId");
            this.status = ServerJsonUtils.getString(obj,"status");
            // The key name differs from the field name, so renaming either side breaks the link.
            this.isDifference = ServerJsonUtils.getBoolean(obj,"difference");
            this.thirdType = ServerJsonUtils.getString(obj,"thirdType");
        }
    }




}
