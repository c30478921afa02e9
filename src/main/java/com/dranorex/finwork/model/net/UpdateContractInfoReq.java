/*
 * Carries edits to a contract, its workflow, returns, invoicing and installment schedule to the
 * contract update endpoint. contentToJson serializes the whole object with the app's shared Gson
 * instance and then reparses the text as a JSONObject. As a result, each public field name is a
 * wire key, and the nested Tick and Installment lists become arrays of objects.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class UpdateContractInfoReq extends BaseRequest {
    public String contractId; // 合同ID
    public String updateType; // 工作流程变更（1：删除，2：编辑，3：添加）
    public String flowId; // 流程 ID
    public String returnId; // 回款ID
    public String returnType; // 回款方式
    public String way; // 回款类型（1：本次;2:最终）
    public String remark; // 回款说明
    public ArrayList<Tick> ticketInstallmentsList; // 开票列表
    public String amount; // 开票金额
    public String taxNum; // 开票纳税人识别号
    public String contractName; // 销售合同名称
    public String contractProveNum; // 合同证明书号码
    public String contractNature; // 合同性质（横向，纵向）
    public String contractTypeId; // 合同类型（1：销售合同，2：采购合同）
    public String customerName; // 客户名称
    public String creationCredit; // 债权债务
    public String contractRegisterNum; // 合同登记号
    public ArrayList<String> attachmentIds; // 附件ID(多传)
    public String paymentId; // 付款方式
    public String paymentType; // 支付方式（wxpay:微信，cnpay:网银）
    public String concludeDate; // 签订日期
    public String concludeWorkerId; // 签订人
    public ArrayList<Installment> installmentsList; // 收款清单列表

    @Override
    public String getAppId() {
        return "0x1924";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppContractData/updateContract/";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return UpdateContractInfoRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Gson writes every non-static, non-transient field, including any inherited from
        // BaseRequest. Fields left null are dropped unless that Gson instance was built to keep
        // them.
        String bodyStr = App.getInstance().gson.toJson(this);
        JSONObject result = new JSONObject(bodyStr);
        return result;
    }

    /**
     * The three lists start empty, so they serialize as [] instead of being left out as nulls
     * under Gson's default when the caller adds nothing.
     */
    public UpdateContractInfoReq() {
        ticketInstallmentsList = new ArrayList<Tick>();
        attachmentIds = new ArrayList<String>();
        installmentsList = new ArrayList<Installment>();
    }

    /**
     * Each Tick becomes one object in ticketInstallmentsList, keyed by its four field names.
     */
    public static class Tick implements Serializable {
        public String ticketDate;// 开票日期
        public String amount;// 开票金额
        public String receive;// 发票接收人
        public String count;// 发票张数
    }

    public static class Installment implements Serializable {
        public String amount;
        public String actualDate;
    }
}
