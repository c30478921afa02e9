/*
 * contentToJson builds the body key by key and passes whole lists (details, invoiceDetails,
 * ccPersonnel, payeePicture, ossUrl) to ServerJsonUtils.put. The elements of details and
 * invoiceDetails write themselves through their own toJson. Everything the screen keeps here but
 * does not list in contentToJson stays on the device. Changing what is sent therefore means
 * editing contentToJson, not just adding a field.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.model.po.ProcessAddPicGridViewBean;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.IRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 申请支出. The same object is the draft of the apply screen (CompanyManagerApi.setAddProcessReq and
 * setAddProcessReq2), so it also holds what only the screen reads back: the names (flowName,
 * projectName, departmentName, depositName, ccPersonnelName), the address ids, worker, and the
 * picture, attachment and QR lists. Only the keys put in contentToJson are sent; the encoded
 * pictures go out as byteCodeFiles through contentFiles.
 */
public class AddProcessReq extends BaseRequest {

    private static final long serialVersionUID = 1L;

    /**
     * This value is sent as given, and nothing in this class fills it in.
     */
    public String userId;
    public String transType;// 000001 对私 111111 对公
    public String isAddPayee;// 1 新增收款人
    public String payeeId;
    public String payeeName;
    public String payeeAccount;
    public String payeeAddr;// 收款银行
    public String payeeAddrId;
    public String payeePhone;
    /**
     * collectionprovince and collectioncity are sent, but collectioncityId and payeeAddrId, like
     * payeeAddrId above, are not.
     */
    public String collectionprovince;
    public String collectioncity;
    public String collectioncityId;
    public String payeeAcctBranch;
    public String trantAmount;// 合计金额
    public String amountType;// 支出资金分类
    public String tips;// 银行转账附言
    public String remark;// 转账用途说明
    public String flowId;
    public String flowName;
    public String projectId;
    public String projectName;
    public String hasDetail;// 是否有明细 0无 1有
    public String attachment;// 附件id，逗号分隔
    /**
     * 1 补录: applyTime carries the chosen date.
     */
    public int type;
    /**
     * applyTime is written into the body whatever type is, so a date left over from an earlier 补录
     * goes out unless it is cleared.
     */
    public String applyTime;
    public String paymentMethod;// 0 现金 1 银行转账 2 支付宝转账 3 微信支付
    public String departmentId;
    public String departmentName;
    public String depositId;// 预收序号
    public String depositName;
    public String relevanceType;// 0、1 不关联，2 关联事务
    public String relevanceID;
    public String relevancePayable;
    public String relevanceYFId;
    public String relevanceFQId;
    public String isInvoice;// 1 有发票
    public String supplierId;
    public String supplierName;
    public String customerId;
    public String customerName;
    // 重新申请
    public String oldTransId;
    public String isWithdraw;
    public String reserveImg;
    /**
     * This list goes out as a JSON array under ossUrl.
     */
    public ArrayList<String> ossUrl = new ArrayList<>();

    /**
     * Each row goes out through Details.toJson. The hasDetail flag is not derived from this list,
     * so the caller sets both, for example hasDetail "1" with two rows.
     */
    public ArrayList<Details> details = new ArrayList<>();
    public ArrayList<InvoiceDetail> invoiceDetails = new ArrayList<>();
    /**
     * These ids go out as an array. ccPersonnelName is only the text the screen shows for them.
     */
    public ArrayList<String> ccPersonnel = new ArrayList<>();// 抄送人员id
    public String ccPersonnelName;
    public QueryWorkerListRes worker;
    public ArrayList<String> payeePicture = new ArrayList<>();// 收款二维码编码

    /**
     * The lists from here down are screen state. contentToJson reads none of them, and only
     * picStrList leaves the device, through contentFiles.
     */
    public List<File> picList = new ArrayList<>();
    public List<String> picStrList = new ArrayList<>();
    public ArrayList<ProcessAddPicGridViewBean> mDataList = new ArrayList<>();
    public ArrayList<String> mBitmapList = new ArrayList<>();
    public ArrayList<String> mImageRemoves = new ArrayList<>();
    public ArrayList<FileNamePO> mAttachmentList = new ArrayList<>();
    public ArrayList<String> imageStrs = new ArrayList<>();
    public ArrayList<String> qrCodeLists = new ArrayList<>();

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/addRequestDataWs/";
    }

    /**
     * Process requests: list 0x60, details 0x61, approve 0x62, add 0x63.
     */
    @Override
    public String getAppId() {
        return "0x63";
    }

    @Override
    public Class<AddProcessRes> getResponseType() {
        return AddProcessRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Every key is written on each send, so a field that is still unset reaches
        // ServerJsonUtils.put as null, and how that appears in the body depends on that method.
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "userId", userId);
        ServerJsonUtils.put(json, "transType", transType);
        ServerJsonUtils.put(json, "isAddPayee", isAddPayee);
        ServerJsonUtils.put(json, "payeeId", payeeId);
        ServerJsonUtils.put(json, "payeeName", payeeName);
        ServerJsonUtils.put(json, "payeeAccount", payeeAccount);
        ServerJsonUtils.put(json, "payeeAddr", payeeAddr);
        ServerJsonUtils.put(json, "payeePhone", payeePhone);
        ServerJsonUtils.put(json, "collectionprovince", collectionprovince);
        ServerJsonUtils.put(json, "collectioncity", collectioncity);
        ServerJsonUtils.put(json, "payeeAcctBranch", payeeAcctBranch);
        ServerJsonUtils.put(json, "trantAmount", trantAmount);
        ServerJsonUtils.put(json, "amountType", amountType);
        ServerJsonUtils.put(json, "tips", tips);
        ServerJsonUtils.put(json, "remark", remark);
        ServerJsonUtils.put(json, "flowId", flowId);
        ServerJsonUtils.put(json, "projectId", projectId);
        ServerJsonUtils.put(json, "hasDetail", hasDetail);
        // details is passed whole, and each element serializes through its own toJson.
        ServerJsonUtils.put(json, "details", details);
        ServerJsonUtils.put(json, "attachment", attachment);
        // type is an int, so it is sent as a number and is 0 when it was never set.
        ServerJsonUtils.put(json, "type", type);
        ServerJsonUtils.put(json, "applyTime", applyTime);
        ServerJsonUtils.put(json, "paymentMethod", paymentMethod);
        ServerJsonUtils.put(json, "departmentId", departmentId);
        ServerJsonUtils.put(json, "depositId", depositId);
        ServerJsonUtils.put(json, "relevanceType", relevanceType);
        ServerJsonUtils.put(json, "relevanceID", relevanceID);
        ServerJsonUtils.put(json, "relevancePayable", relevancePayable);
        ServerJsonUtils.put(json, "relevanceYFId", relevanceYFId);
        ServerJsonUtils.put(json, "relevanceFQId", relevanceFQId);
        ServerJsonUtils.put(json, "isInvoice", isInvoice);
        ServerJsonUtils.put(json, "invoiceDetails", invoiceDetails);
        ServerJsonUtils.put(json, "ccPersonnel", ccPersonnel);
        ServerJsonUtils.put(json, "supplierId", supplierId);
        ServerJsonUtils.put(json, "supplierName", supplierName);
        ServerJsonUtils.put(json, "customerId", customerId);
        ServerJsonUtils.put(json, "customerName", customerName);
        // The QR codes go out as an array in the JSON body.
        ServerJsonUtils.put(json, "payeePicture", payeePicture);
        ServerJsonUtils.put(json, "oldTransId", oldTransId);
        ServerJsonUtils.put(json, "isWithdraw", isWithdraw);
        ServerJsonUtils.put(json, "reserveImg", reserveImg);
        ServerJsonUtils.put(json, "ossUrl", ossUrl);
        return json;
    }

    @Override
    public List<String> contentFiles() {
        // This returns the field itself and not a copy, so whoever holds the returned list sees
        // later changes to picStrList.
        return picStrList;
    }

    /**
     * One line of the amount detail (明细): its fund class name, amount and description.
     */
    public static class Details implements IRequest {
        private static final long serialVersionUID = 1L;
        public String name;// 费用类型
        public String money;// 金额
        public String tips;// 明细描述

        @Override
        public JSONObject toJson() throws Exception {
            JSONObject json = new JSONObject();
            ServerJsonUtils.put(json, "name", name);
            ServerJsonUtils.put(json, "money", money);
            ServerJsonUtils.put(json, "tips", tips);
            return json;
        }
    }

    /**
     * One invoice. url is the uploaded picture's file id; imageUrl (a server picture to show) and
     * imgFilePath (a local picture still to upload) stay on the device.
     */
    public static class InvoiceDetail implements IRequest {
        private static final long serialVersionUID = 1L;
        public String url;
        public String imageUrl;
        public String imgFilePath;
        public String amount;// 金额
        public String taxMoney;// 税额
        public String moneyType;// 金额类型
        public String moneyTypeName;// 金额类型名称

        /**
         * moneyTypeName goes out as moneyName, the key GetProcessRes.InvoiceDetail reads back.
         */
        @Override
        public JSONObject toJson() throws Exception {
            JSONObject json = new JSONObject();
            // Only the file id is sent. An invoice whose picture is still only in imgFilePath
            // therefore goes out without a picture until url holds the uploaded id.
            ServerJsonUtils.put(json, "url", url);
            ServerJsonUtils.put(json, "amount", amount);
            ServerJsonUtils.put(json, "taxMoney", taxMoney);
            ServerJsonUtils.put(json, "moneyType", moneyType);
            ServerJsonUtils.put(json, "moneyName", moneyTypeName);
            return json;
        }
    }
}
