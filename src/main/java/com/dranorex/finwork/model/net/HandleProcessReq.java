/*
 * Builds the request that records an approval decision and posts it to the approveData path.
 * contentToJson copies every field under a key of the same name through ServerJsonUtils, turning
 * only isInvoice into a string. The nested details and invoiceDetails lists hold IRequest
 * elements, each of which writes its own object in toJson. The reply is parsed as
 * HandleProcessRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.IRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 处理审批
 */
public class HandleProcessReq extends BaseRequest {

    private static final long serialVersionUID = 1L;
    public String state;
    public String reason;
    public String authId;
    public String transCode;
    /**
     * 密码
     */
    public String priPassWd;
    public String userId;
    public List<Detail> details = new ArrayList<>(); // 预付利润细分
    public String budget;// 预算
    /**
     * preinstall defaults to the string "0", so unless a caller changes it the request goes out as
     * not prepaid.
     */
    public String preinstall = "0"; // 是否预付 0 不 1 预付

    // 是否撤回同意申请 1 撤回申请
    public String isWithdraw;

    // 账期Id 同意复核必填
    public String bankId;

    /**
     * 是否需要发票
     */
    public boolean isInvoice;
    public String seq;


    /**
     * paymentMethod is a free string; the values 1 to 4 in its note are not checked before
     * sending.
     */
    public String paymentMethod; // 同意拨付方式 1：直接支付手续费；2：从我账号出；3：从客户账号出；4：从外部精算账号扣费 拨付注意字段
    /**
     * 上传附件ids
     */
    public ArrayList<String> processAttachmentIds = new ArrayList<>();
    /**
     * 私用发票内容
     */
    public ArrayList<InvoiceDetail> invoiceDetails = new ArrayList<>();

    @Override
    public Class<HandleProcessRes> getResponseType() {
        return HandleProcessRes.class;
    }

    @Override
    public String getAppId() {
        return "0x62";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        // Fields left null are still handed to put; whether a null value writes a key is up to
        // ServerJsonUtils.
        ServerJsonUtils.put(json, "state", state);
        ServerJsonUtils.put(json, "reason", reason);
        ServerJsonUtils.put(json, "authId", authId);
        ServerJsonUtils.put(json, "transCode", transCode);
        ServerJsonUtils.put(json, "priPassWd", priPassWd);
        ServerJsonUtils.put(json, "userId", userId);
        ServerJsonUtils.put(json, "budget", budget);
        ServerJsonUtils.put(json, "isWithdraw", isWithdraw);
        ServerJsonUtils.put(json, "bankId", bankId);
        ServerJsonUtils.put(json, "details", details);
        ServerJsonUtils.put(json, "seq", seq);
        ServerJsonUtils.put(json, "paymentMethod", paymentMethod);
        ServerJsonUtils.put(json, "processAttachmentIds", processAttachmentIds);
        // The invoice flag goes out as a string: true becomes "1" and false "0", so unlike the
        // nullable string fields this key always carries a value.
        ServerJsonUtils.put(json, "isInvoice", isInvoice ? "1" : "0");
        ServerJsonUtils.put(json, "invoiceDetails", invoiceDetails);
        ServerJsonUtils.put(json, "preinstall", preinstall);
        return json;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppApproveWs/approveData/";
    }

    /**
     * Detail is one line of a prepaid profit split, with money kept as a string plus the debit and
     * lender organisation codes and names; toJson writes all eight fields under their own names.
     */
    public static class Detail implements IRequest {
        private static final long serialVersionUID = 1L;
        /**
         * 名称
         */
        public String name;
        /**
         * 利润
         */
        public String money;
        /**
         * 说明
         */
        public String tips;
        /**
         * 备注
         */
        public String summary;


        /**
         * 借方机构编码
         */
        public String debitCode;
        /**
         * 借方机构名称
         */
        public String debitName;
        /**
         * 贷方机构编码
         */
        public String lenderCode;
        /**
         * 贷方机构名称
         */
        public String lenderName;

        @Override
        public JSONObject toJson() throws Exception {
            JSONObject json = new JSONObject();
            ServerJsonUtils.put(json, "name", name);
            ServerJsonUtils.put(json, "money", money);
            ServerJsonUtils.put(json, "tips", tips);
            ServerJsonUtils.put(json, "summary", summary);
            ServerJsonUtils.put(json, "debitCode", debitCode);
            ServerJsonUtils.put(json, "debitName", debitName);
            ServerJsonUtils.put(json, "lenderCode", lenderCode);
            ServerJsonUtils.put(json, "lenderName", lenderName);
            return json;
        }
    }

    /**
     * InvoiceDetail is one invoice entry: the url and urlStr pair, amount, tax money, money and
     * tax types, a name and a summary, plus the same four debit and lender fields as Detail.
     * toJson writes all twelve under their field names.
     */
    public static class InvoiceDetail implements IRequest {
        public String url;
        public String urlStr;
        public String amount;
        public String taxMoney;
        public String moneyType;
        public String taxType;
        public String moneyName;
        public String summary;


        /**
         * 借方机构编码
         */
        public String debitCode;
        /**
         * 借方机构名称
         */
        public String debitName;
        /**
         * 贷方机构编码
         */
        public String lenderCode;
        /**
         * 贷方机构名称
         */
        public String lenderName;

        @Override
        public JSONObject toJson() throws Exception {
            JSONObject json = new JSONObject();
            ServerJsonUtils.put(json, "url", url);
            ServerJsonUtils.put(json, "urlStr", urlStr);
            ServerJsonUtils.put(json, "amount", amount);
            ServerJsonUtils.put(json, "taxMoney", taxMoney);
            ServerJsonUtils.put(json, "moneyType", moneyType);
            ServerJsonUtils.put(json, "taxType", taxType);
            ServerJsonUtils.put(json, "moneyName", moneyName);
            ServerJsonUtils.put(json, "summary", summary);
            ServerJsonUtils.put(json, "debitCode", debitCode);
            ServerJsonUtils.put(json, "debitName", debitName);
            ServerJsonUtils.put(json, "lenderCode", lenderCode);
            ServerJsonUtils.put(json, "lenderName", lenderName);
            return json;
        }
    }
}
