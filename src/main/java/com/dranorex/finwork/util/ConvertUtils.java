/*
 * Copies fields between network request and response models and the local attachment record
 * AttachmentPO, so data fetched by one server call can be used to build another request or to
 * track attachment files. Every method is static and keeps no state: it builds a new target
 * object, copies fields one by one, and returns it without writing to the source. The detail
 * converters map process line items between the fetch, add and handle models. The AttachmentPO
 * builders gather a source's attachments under a directory constant and a transCode key, and the
 * two reshange methods rebuild trade requests from fetched trade data. No method checks for null,
 * so a null source or list throws NullPointerException.
 */
package com.dranorex.finwork.util;

import android.text.TextUtils;

import com.dranorex.finwork.Constant;
import com.dranorex.finwork.model.net.AMBInTraINRes;
import com.dranorex.finwork.model.net.AMBTraINRes;
import com.dranorex.finwork.model.net.AdInTraReq;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.model.net.ContractInfoRes;
import com.dranorex.finwork.model.net.GetIncomeInfoRes;
import com.dranorex.finwork.model.net.GetOfficeDetailstRes;
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.model.net.HandleProcessReq;
import com.dranorex.finwork.model.net.TradeIncomeReq;
import com.dranorex.finwork.model.net.TradePayReq;
import com.dranorex.finwork.model.net.TradeReq;
import com.dranorex.finwork.model.po.AttachmentPO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConvertUtils {
    /**
     * Builds one AddProcessReq detail per fetched detail, in the same order, copying only money,
     * name and tips; accounting fields such as debitCode are not carried over. An empty input
     * gives an empty list.
     */
    public static List<AddProcessReq.Details> convertAddProcessReqDetails(List<GetProcessRes.Detail> details){
        List<AddProcessReq.Details> list = new ArrayList<>();
        for(GetProcessRes.Detail detail:details){
            AddProcessReq.Details temp = new AddProcessReq.Details();
            temp.money = detail.money;
            temp.name = detail.name;
            temp.tips = detail.tips;
            list.add(temp);
        }
        return list;
    }

    /**
     * Reverse of the method above for the same three fields; the other fields of each new
     * GetProcessRes.Detail keep whatever its constructor sets.
     */
    public static List<GetProcessRes.Detail> convertGetProcessResDetail(List<AddProcessReq.Details> details){
        List<GetProcessRes.Detail> list = new ArrayList<>();
        for(AddProcessReq.Details detail:details){
            GetProcessRes.Detail temp = new GetProcessRes.Detail();
            temp.money = detail.money;
            temp.name = detail.name;
            temp.tips = detail.tips;
            list.add(temp);
        }
        return list;
    }

    /**
     * Unlike the add conversion, this also carries the debit and lender codes and names and the
     * summary, so the handle request keeps the accounting entries of each line.
     */
    public static List<HandleProcessReq.Detail> convertHandleProcessReqDetail(List<GetProcessRes.Detail> details){
        List<HandleProcessReq.Detail> list = new ArrayList<>();
        for(GetProcessRes.Detail detail:details){
            HandleProcessReq.Detail temp = new HandleProcessReq.Detail();
            temp.money = detail.money;
            temp.name = detail.name;
            temp.tips = detail.tips;
            temp.debitCode = detail.debitCode;
            temp.debitName = detail.debitName;
            temp.lenderCode = detail.lenderCode;
            temp.lenderName = detail.lenderName;
            temp.summary = detail.summary;
            list.add(temp);
        }
        return list;
    }

    /**
     * Copies each invoice line, including amount, tax, money type and the debit and lender
     * entries, one output per input in input order.
     */
    public static List<HandleProcessReq.InvoiceDetail> convertHandleProcessReqInvoice(List<GetProcessRes.InvoiceDetail> details){
        List<HandleProcessReq.InvoiceDetail> list = new ArrayList<>();
        for(GetProcessRes.InvoiceDetail invoiceDetail:details){
            HandleProcessReq.InvoiceDetail temp = new HandleProcessReq.InvoiceDetail();
            temp.amount = invoiceDetail.amount;
            temp.taxMoney = invoiceDetail.taxMoney;
            temp.url = invoiceDetail.url;
            temp.urlStr = invoiceDetail.urlStr;
            temp.moneyType = invoiceDetail.moneyType;
            temp.moneyName = invoiceDetail.moneyName;
            temp.debitCode = invoiceDetail.debitCode;
            temp.debitName = invoiceDetail.debitName;
            temp.lenderCode = invoiceDetail.lenderCode;
            temp.lenderName = invoiceDetail.lenderName;
            temp.summary = invoiceDetail.summary;
            temp.taxType = invoiceDetail.taxType;
            list.add(temp);
        }
        return list;
    }

    /**
     * Gathers a fetched process's attachments into one AttachmentPO under the process attachment
     * directory, keyed by the process transCode; process.info and its attachment list must be
     * non-null. Progress, state and downLoader are copied, so the record starts with the download
     * state read from the source.
     */
    public static AttachmentPO getAttachmentPOByProcess(GetProcessRes process){
        AttachmentPO po = new AttachmentPO();
        po.filePath = Constant.ATTACHMENT_DIR_PROCESS;
        po.transCode = process.info.transCode;
        for (GetProcessRes.Attachment attachment:process.info.attachment){
            AttachmentPO.Attachment ap = new AttachmentPO.Attachment();
            ap.fileName = attachment.fileName;
            ap.fileType = attachment.fileType;
            ap.fileSize = attachment.fileSize;
            ap.fileUrl = attachment.fileUrl;
            ap.progress = attachment.progress;
            ap.fileState = attachment.fileState;
            ap.downLoader = attachment.downLoader;
            po.attachments.add(ap);
        }
        return po;
    }

    /**
     * Same copy as getAttachmentPOByProcess but for a bare list, which has no process to take a
     * key from, so transCode is the fixed string "0".
     */
    public static AttachmentPO getAttachmentPOByList(ArrayList<GetProcessRes.Attachment> processList){
        AttachmentPO po = new AttachmentPO();
        po.filePath = Constant.ATTACHMENT_DIR_PROCESS;
        po.transCode = "0";
        for (GetProcessRes.Attachment attachment:processList){
            AttachmentPO.Attachment ap = new AttachmentPO.Attachment();
            ap.fileName = attachment.fileName;
            ap.fileType = attachment.fileType;
            ap.fileSize = attachment.fileSize;
            ap.fileUrl = attachment.fileUrl;
            ap.progress = attachment.progress;
            ap.fileState = attachment.fileState;
            ap.downLoader = attachment.downLoader;
            po.attachments.add(ap);
        }
        return po;
    }

    /**
     * Builds the record from contract attachments with transCode "0"; downLoader is not copied, so
     * each entry keeps whatever AttachmentPO.Attachment sets for it.
     */
    public static AttachmentPO getAttachmentPOByContractList(ArrayList<ContractInfoRes.AttachmentInfo> processList){
        AttachmentPO po = new AttachmentPO();
        po.filePath = Constant.ATTACHMENT_DIR_PROCESS;
        po.transCode = "0";
        for (ContractInfoRes.AttachmentInfo attachment:processList){
            AttachmentPO.Attachment ap = new AttachmentPO.Attachment();
            ap.fileName = attachment.fileName;
            ap.fileType = attachment.fileType;
            ap.fileSize = attachment.fileSize;
            ap.fileUrl = attachment.fileUrl;
            ap.progress = attachment.progress;
            ap.fileState = attachment.fileState;
            po.attachments.add(ap);
        }
        return po;
    }

    /**
     * Keys the record by income.info.transCode but reads the attachments from income.attachment at
     * the top level, not from income.info.
     */
    public static AttachmentPO getAttachmentPOByIncome(GetIncomeInfoRes income){
        AttachmentPO po = new AttachmentPO();
        po.filePath = Constant.ATTACHMENT_DIR_PROCESS;
        po.transCode = income.info.transCode;
        for (GetProcessRes.Attachment attachment:income.attachment){
            AttachmentPO.Attachment ap = new AttachmentPO.Attachment();
            ap.fileName = attachment.fileName;
            ap.fileType = attachment.fileType;
            ap.fileSize = attachment.fileSize;
            ap.fileUrl = attachment.fileUrl;
            ap.progress = attachment.progress;
            ap.fileState = attachment.fileState;
            ap.downLoader = attachment.downLoader;
            po.attachments.add(ap);
        }
        return po;
    }

    /**
     * Builds entries from the bare URLs in process.info.ossUrl instead of attachment objects, so
     * name and type are taken from the URL, while size, progress and state start at zero.
     */
    public static AttachmentPO getAttachmentPOByOssUrl(GetProcessRes process){
        AttachmentPO po = new AttachmentPO();
        po.filePath = Constant.ATTACHMENT_DIR_PROCESS;
        po.transCode = process.info.transCode;
        for (String url:process.info.ossUrl){
            AttachmentPO.Attachment ap = new AttachmentPO.Attachment();
            // Takes the text after the last separator, so "docs/a/report.pdf" gives "report.pdf";
            // with no separator lastIndexOf returns -1 and the whole URL becomes the name.
            ap.fileName = url.substring(url.lastIndexOf(File.separator)+1);
            // Takes the text after the last dot, so "docs/a/report.pdf" gives "pdf"; with no dot
            // the whole URL is used as the type.
            ap.fileType = url.substring(url.lastIndexOf(".")+1);
            ap.fileSize = "0";
            ap.fileUrl = url;
            ap.progress = 0;
            ap.fileState = "0";
            ap.downLoader = null;
            po.attachments.add(ap);
        }
        return po;
    }

    /**
     * Work attachments go under the work directory and are keyed by officeId turned into text, for
     * example 42 becomes "42".
     */
    public static AttachmentPO getAttachmentPOByWork(GetOfficeDetailstRes work){
        AttachmentPO po = new AttachmentPO();
        po.filePath = Constant.ATTACHMENT_DIR_WORK;
        po.transCode = String.valueOf(work.officeId);
        for (GetOfficeDetailstRes.Attachment attachment:work.attachment){
            AttachmentPO.Attachment ap = new AttachmentPO.Attachment();
            ap.fileName = attachment.fileName;
            ap.fileType = attachment.fileType;
            ap.fileSize = attachment.fileSize;
            ap.fileUrl = attachment.fileUrl;
            ap.progress = attachment.progress;
            ap.fileState = attachment.fileState;
            ap.downLoader = attachment.downLoader;
            po.attachments.add(ap);
        }
        return po;
    }

    /**
     * List form for work attachments; it stores them under the process directory constant with
     * transCode "0", as the other list builders do.
     */
    public static AttachmentPO getAttachmentPOWorkByList(ArrayList<GetOfficeDetailstRes.Attachment> processList){
        AttachmentPO po = new AttachmentPO();
        po.filePath = Constant.ATTACHMENT_DIR_PROCESS;
        po.transCode = "0";
        for (GetOfficeDetailstRes.Attachment attachment:processList){
            AttachmentPO.Attachment ap = new AttachmentPO.Attachment();
            ap.fileName = attachment.fileName;
            ap.fileType = attachment.fileType;
            ap.fileSize = attachment.fileSize;
            ap.fileUrl = attachment.fileUrl;
            ap.progress = attachment.progress;
            ap.fileState = attachment.fileState;
            ap.downLoader = attachment.downLoader;
            po.attachments.add(ap);
        }
        return po;
    }

    /**
     * Rebuilds a trade request from fetched trade data. Type 0 gives a TradePayReq, type 1 a
     * TradeIncomeReq, and any other type returns null before any shared field is set, so callers
     * must check for null. Subtype fields are set first through the typed reference, then the
     * shared TradeReq fields through req.
     */
    public static TradeReq reshangeTraReq(AMBTraINRes model) {
        TradeReq req;
        if (model.type == 0) {
            TradePayReq payReq = new TradePayReq();
            req = payReq;
            payReq.costId = model.data.costId;
            // The display name is a label followed by costId, using one label when data.type is
            // "0" and the other for any other value, including null, since TextUtils.equals treats
            // null as unequal to "0".
            payReq.cosetName = TextUtils.equals(model.data.type, "0") ? "费用序号:" + model.data.costId : "虚拟结算序号:" + model.data.costId;
            payReq.costTypeName = model.data.costTypeName;
            payReq.costTypeId = model.data.costTypeId;
        } else if (model.type == 1) {
            TradeIncomeReq  incomeReq = new TradeIncomeReq();
            req = incomeReq;
            incomeReq.incomeId = model.data.incomeId;
            // Same label choice as in the pay branch, built on incomeId.
            incomeReq.incomeName = TextUtils.equals(model.data.type, "0") ? "收入序号:" + model.data.incomeId : "虚拟结算序号:" + model.data.incomeId;
            incomeReq.incomeTypeId = model.data.incomeTypeId;
            incomeReq.incomeTypeName = model.data.incomeTypeName;
        } else {
            return null;
        }
        req.oldId = model.data.id;
        req.apportionMoney = CommonUtils.getRealMoney(model.data.apportionMoney);
        // apportionType "0" selects money shares and any other value selects percentage shares;
        // each share keeps only one of money or percent, and the other is set to null.
        boolean isMoney = TextUtils.equals("0", model.data.apportionType);
        // New ApportionInfo objects are built instead of reusing the source's, so the request's
        // list holds no entries shared with model.data.
        for (TradeReq.ApportionInfo apportionInfo : model.data.apportionCase) {
            TradeReq.ApportionInfo apportionInfoBean = new TradeReq.ApportionInfo();
            if (isMoney) {
                apportionInfoBean.percent = null;
                apportionInfoBean.money = CommonUtils.getRealMoney(apportionInfo.money);
            } else {
                apportionInfoBean.percent = apportionInfo.percent;
                apportionInfoBean.money = null;
            }
            apportionInfoBean.projectName = apportionInfo.projectName;
            apportionInfoBean.projectId = apportionInfo.projectId;
            req.apportionCase.add(apportionInfoBean);
        }
        req.imageUrls.addAll(model.data.imageUrls);
        req.confirmType = model.data.confirmType;
        req.name = model.data.name;
        req.apportionType = model.data.apportionType;
        req.type = model.data.type;
        req.money = model.data.money;
        // alreadyMoney is not taken from the source; it is always set to the fixed text "-".
        req.alreadyMoney = "-";
        req.projectId = model.data.projectId;
        // The apportion id and its name are copied only when the id is neither null nor empty;
        // otherwise req keeps its own values for both.
        if (!TextUtils.isEmpty(model.data.apportionId)) {
            req.apportionId = model.data.apportionId;
            req.chooseApportionName = model.data.apportionName;
        }
        // Derives one attachment id per image URL, in the same order, through
        // CommonUtils.getFileNamePenultimateId, so attachmentIds lines up index by index with
        // imageUrls.
        ArrayList<String> arrayList = new ArrayList<>();
        for (String url : model.data.imageUrls) {
            arrayList.add(CommonUtils.getFileNamePenultimateId(url));
        }
        req.attachmentIds.addAll(arrayList);
        req.ossUrl.addAll(model.data.ossUrl);
        return req;
    }

    /**
     * Rebuilds an internal trade request from fetched data by copying the buyer and seller project
     * and money-class fields, the amount, content, remark and the attachment lists. Unlike
     * reshangeTraReq it has a single output type and never returns null.
     */
    public static AdInTraReq reshangeAdInTraReq(AMBInTraINRes model) {
        AdInTraReq req = new AdInTraReq();
        req.tradingMoney = model.data.tradingMoney;
        req.tradingContent = model.data.tradingContent;
        req.projectId = model.data.projectId;
        req.projectName = model.data.projectName;
        req.buyersMoneyClassName = model.data.buyersMoneyClassName;
        req.buyersMoneyClassId = model.data.buyersMoneyClassId;
        req.sellProjectId = model.data.sellProjectId;
        req.sellProjectName = model.data.sellProjectName;
        req.sellMoneyClassName = model.data.sellMoneyClassName;
        req.sellMoneyClassId = model.data.sellMoneyClassId;
        req.remark = model.data.remark;
        // As in reshangeTraReq, attachment ids are derived from imageUrls one per URL in order,
        // and the URLs themselves are copied as well.
        ArrayList<String> arrayList = new ArrayList<>();
        for (String url : model.data.imageUrls) {
            arrayList.add(CommonUtils.getFileNamePenultimateId(url));
        }
        req.attachmentIds.addAll(arrayList);
        req.ossUrl.addAll(model.data.ossUrl);
        req.imageUrls.addAll(model.data.imageUrls);
        req.oldId = model.data.id;
        return req;
    }
}
