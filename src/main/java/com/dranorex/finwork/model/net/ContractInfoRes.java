/*
 * Parses the contract detail reply into ContractInfoData with the app's Gson, then makes sure each
 * of its five list fields is non-null. The nested types hold the rows of those lists, and every
 * one of them is Serializable, so a parsed detail can be written whole with Java serialization.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

//合同信息
public class ContractInfoRes extends BaseResponse {

    public ContractInfoData mData;

    @Override
    public void contentFromJson(Object object) throws Exception {
        mData = App.getInstance().gson.fromJson(object.toString(), ContractInfoData.class);
        // The constructor's empty lists only survive when a key is absent; a key sent as JSON null
        // leaves the field null after Gson fills it, so these checks put back empty lists and
        // callers can iterate without null tests.
        if (mData.attachmentsList == null) {
            mData.attachmentsList = new ArrayList<>();
        }
        if (mData.ticketInstallmentsList == null) {
            mData.ticketInstallmentsList = new ArrayList<>();
        }
        if (mData.installmentsList == null) {
            mData.installmentsList = new ArrayList<>();
        }
        if (mData.imageUrls == null) {
            mData.imageUrls = new ArrayList<>();
        }
        if (mData.authList == null) {
            mData.authList = new ArrayList<>();
        }
    }

    /**
     * Gson builds this through its no-argument constructor, so the lists start empty when the
     * reply omits a key.
     */
    public static class ContractInfoData implements Serializable {
        public String flowId;
        public String flowName;
        public String id;
        public String contractName;
        public String contractProveNum;
        public String amount;
        public String contractNature;
        public String concludeWorkerId;
        public String concludeWorkerName;
        public String concludeDate;
        public String paymentType;
        public String customerName;
        public String contractRegisterNum;
        public String creationCredit;
        public String taxNum;
        public String proStatus;
        public String contractTypeName;
        public String remark;
        public String reason;
        public String paymentId;
        public String relevance;
        /**
         * These boolean flags stay false when the reply omits them.
         */
        public boolean showButton;
        public boolean modifyALL;
        public boolean modifyPortion;
        public boolean modifyClose;
        public boolean withdraw;
        public boolean canAuth;
        public ArrayList<InvoiceStateInfo> ticketInstallmentsList;
        public ArrayList<InstallmentInfo> installmentsList;
        public ArrayList<AttachmentInfo> attachmentsList;
        public ArrayList<AuthInfo> authList;
        public String returnId;
        public String returnType;
        public ArrayList<String> imageUrls;

        public ContractInfoData() {
            this.ticketInstallmentsList = new ArrayList();
            this.installmentsList = new ArrayList();
            this.attachmentsList = new ArrayList();
            this.authList = new ArrayList();
            this.imageUrls = new ArrayList<>();
        }
    }

    public static class InvoiceStateInfo implements Serializable {
        public String count;
        public String amount;
        public String receive;
        public String ticketDate;
    }

    public static class InstallmentInfo implements Serializable {
        public String actualDate;
        public String amount;
    }

    public static class AttachmentInfo implements Serializable {
        public String fileName;
        public String fileSize;
        public String fileType;
        public String fileState;
        public String fileUrl;
        /**
         * Starts at -1 and keeps that value when the reply has no progress entry, since Gson runs
         * this initializer through the implicit constructor.
         */
        public int progress = -1;
    }

    public static class AuthInfo implements Serializable {
        public String name;
        public String cellphone;
        public String authDatetime;
        public String authState;
        public String authStateDesc;
        public ArrayList<String> imageUrls;
        public ArrayList<AttachmentInfo> attachmentsList;

        /**
         * These empty lists remain only when the reply omits the keys; contentFromJson does not
         * re-check them after parsing.
         */
        public AuthInfo() {
            this.imageUrls = new ArrayList();
            this.attachmentsList = new ArrayList();
        }
    }
}
