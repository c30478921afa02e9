/*
 * Builds a request that updates one transaction, named by transId. It carries the old and new
 * linked project, the payment method, and lists of detail lines and invoices. Gson serialises the
 * whole object, nested lists included, and the reply is parsed as PayListRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class PayUpdateReq extends BaseRequest {

    /**
     * Also supplied as the cellphone override through reWriteCellphone below.
     */
    public String telPhone;
    public String paymentMethod;//付款方式
    public String preProjectId;//原关联项目
    public String curProjectId;//当前关联项目
    public String transId;//流水id
    /**
     * Both lists start empty, so an update with no lines sends an empty array rather than leaving
     * the key out.
     */
    public ArrayList<PayUpdateReq.Detail> details = new ArrayList<>();
    public ArrayList<PayUpdateReq.Invoice> invoiceList = new ArrayList<>();

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return PayListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String reWriteCellphone() {
        // Hands telPhone to the base request as this request's cellphone; it is null if the caller
        // never set it.
        return telPhone;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/requestqueDetailUpdate/";
    }

    @Override
    public String getAppId() {
        return "0x303";
    }

    /**
     * One detail line holding money, summary, old and new sub-item names, and credit and debit
     * codes with names. It is Serializable, so it can be placed in an Intent or Bundle.
     */
    public static class Detail implements Serializable {
        public String money;
        public String summary; // 摘要
        public String preAmountName; // 原子目
        public String curAmountName; // 当子目
        public String lenderCode;//贷方编号
        public String lenderName;
        public String debitCode;//借方编号
        public String debitName;
        public String tip;
    }

    /**
     * One invoice entry with its image links, amount, tax, money type and the same debit and
     * credit code-name pairs, all as strings.
     */
    public static class Invoice implements Serializable {
        public String url;
        public String amount;
        public String moneyName;
        public String moneyType;
        public String debitName;
        public String debitCode;
        public String lenderName;
        public String lenderCode;
        public String summary;
        public String urlStr;
        public String taxMoney;
    }
}
