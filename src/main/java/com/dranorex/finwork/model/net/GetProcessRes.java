/*
 * Turns the JSON content of a process-detail response into public fields that screens can read
 * directly: the document header with its detail lines, attachments and invoices, the completed
 * approval steps, budget settings and usage, and a set of display flags. contentFromJson is the
 * entry point; it keeps the raw text and then passes each nested object or array to one of the
 * static inner classes through ServerJsonUtils. Each inner class fills itself in its own fromJson.
 * The constructors allocate every container first, because parsing fills those instances in place
 * rather than creating new ones.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.function.attachment.downloader.DownLoaderManger;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetProcessRes extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public Info info;
	/**
	 * Holds the whole content object as serialized JSON text, written at the start of
	 * contentFromJson before any field is parsed.
	 */
	public String mJsonStr;
	public ArrayList<String> imageUrls;
	/**
	 * Approval steps already handled for this document, one AuthList per element of the
	 * "completeAuthList" array.
	 */
	public ArrayList<AuthList> completeAuthList;
	public boolean canAuth;
	public String budgetState;//预算限制
	public boolean isWithdraw;
	// 支出申请单、报销单、差旅费报销有修改账户权限
	public boolean isEditorBank;
	public boolean isDitorType;
	public String seq;
	public String isAgainApply;
	public ProjectBudgetParam projectBudgetParam;
	public List<ProjectBudgetUsageList> projectBudgetUsageList;
	public boolean updateOnOff;
	public boolean showButton;

	public boolean isRemit; // 是否显示旁边的审核轨迹
	public String projectAmount;//合同总额
	public String projectHaveAmount;//已收款金额
	public String workerHour;//正常工时
	
	public String extraWorkerHour;//加班工时
	public String salaryTime;//工资周期
	
	public boolean showExpenseAccount; //是否显示报销账户 true/false
	public ArrayList<String> imageSmUrls;

	/**
	 * The containers are created here because contentFromJson passes these exact instances to
	 * ServerJsonUtils to be filled; a new response is therefore never left with null lists or
	 * objects, even when a key is missing.
	 */
	public GetProcessRes() {
		info = new Info();
		imageUrls = new ArrayList<String>();
		imageSmUrls = new ArrayList<String>();
		completeAuthList = new ArrayList<GetProcessRes.AuthList>();
		projectBudgetParam = new ProjectBudgetParam();
		projectBudgetUsageList = new ArrayList<GetProcessRes.ProjectBudgetUsageList>();
	}
	
	/**
	 * Header of the document: identifiers, amounts, payer and payee account data, related records,
	 * accounting codes, and the lists of detail lines, attachments, invoices and copied people.
	 */
	public static class Info implements IResponse {
		
		private static final long serialVersionUID = 1L;
		/**
		 * Read with getLong rather than getString, so unlike the other header ids it is a number.
		 */
		public long authid;
		public String procStatus;// 单据业务状态
		public String hasDetail; //是否有明细 0无 1有
		public String amountType;// 报销类型用于明细展示
		public String goalType;//费用项目名称
		public String transId;//流水号
		public String transCode;//单据编号
		public String paymentMethod; //付款方式
		public String payeeId;	//收款人账号
		public String cryptoAccount;//密文账号
		public String transAmountOld;//验签前合计金额
		public String transAmount;//合计金额
		public String transAmountCn;//合计金额中文
		public String transDate;//交易日期
		public String transTime;//交易时间
		public String authDatetime;
		public String payeeAccount;//收款人账号
		public String payeeName;//收款人账户名称
		public String payeeAddr;//收款人开户经营方
		public String payName;//付款账户名称
		public String payAddr;
		public String payUserName;//付款人姓名
		public String payAccount;//付款人卡号
		public String payType;//付款账户类型 
		public String payeePhone;//收款人手机号
		public String payeeSubBranch;//收款银行子支行
		public String collectionProvince;//收款银行省
		public String collectionCity;//收款银行市
		public String bankHandleResult;//收款人银行处理结果
		public String transType;//业务类型
		public String transWay;//交易方式
		public String remark; //备注
		public String tips;//备注 明细描述
		public String authFlowNameNew;
		public String authFlowId;  //采购申请流程编号
		public String authFlowName;
        public String projectId;   //付款项目编号
        public String projectName; //付款项目名称
		public String supplierName;
		public String customerName;
		public String supplierId;
		public String customerId;
		public String everconfirmed;
		public String auditOpinion;
		public String auditorWorkerId;
		public String auditorWorkerName;
		public String scrapReason;//被废弃的原因
		public String codeNameOnOff;//是否显示外卡开户行地址：on:显示；off：不显示
		public String bankUKeyOnOff;//是否显示外卡开户行所在省市：on:显示；off：不显示
		public String codeName;//外卡开户行地址到所在省市（示例：招商银行北京安华里支行 北京市朝阳区）
		public String relevanceType;
		public String relevanceID;
		public String relevancePayable;
		public String relevanceYFId;
		public String relevanceFQId;
		public String summary; //摘要
		public String debitCode;//发票借方代码
		public String debitName;//发票借方名称
		public String lenderCode;//发票贷方代码
		public String lenderName;//发票贷方名称
		
		public String depositId;
		public String departmentId;
		public String departmentName;
		public ArrayList<Attachment> attachment;
		public ArrayList<String> payeePicture;
        public ArrayList<InvoiceDetail> invoiceList; // 发票列表
		public ArrayList<String> ossUrl;

		public ArrayList<Detail> details;
		public ArrayList<CcPersonnel> ccPersonnelList;
		
		/**
		 * Detail line built from the header fields when amountType is present; it stays null when
		 * amountType is empty.
		 */
		public Detail mDetail;
		
		/**
		 * Allocates every list so fromJson can fill it in place and readers can iterate without a
		 * null check.
		 */
		public Info() {
			details = new ArrayList<GetProcessRes.Detail>();
			attachment = new ArrayList<GetProcessRes.Attachment>();
			payeePicture = new ArrayList<String>();
			ossUrl = new ArrayList<String>();
			invoiceList = new ArrayList<InvoiceDetail>();
			ccPersonnelList = new ArrayList<CcPersonnel>();
		}
		
		@Override
		public void fromJson(JSONObject jsonObj) throws Exception {
			authid = ServerJsonUtils.getLong(jsonObj, "authid");
			transId = ServerJsonUtils.getString(jsonObj, "transId");
			paymentMethod = ServerJsonUtils.getString(jsonObj, "paymentMethod");
			payeeId = ServerJsonUtils.getString(jsonObj, "payeeId");
			transCode = ServerJsonUtils.getString(jsonObj, "transCode");
			cryptoAccount = ServerJsonUtils.getString(jsonObj, "cryptoAccount");
			transAmountOld = ServerJsonUtils.getString(jsonObj, "transAmount");
			transAmount = ServerJsonUtils.getString(jsonObj, "transAmount");
			transAmountCn = ServerJsonUtils.getString(jsonObj, "transAmountCn");
			transDate = ServerJsonUtils.getString(jsonObj, "transDate");
			transTime = ServerJsonUtils.getString(jsonObj, "transTime");
			authDatetime = ServerJsonUtils.getString(jsonObj, "authDatetime");
			payeeAccount = ServerJsonUtils.getString(jsonObj, "payeeAccount");
			payeeName = ServerJsonUtils.getString(jsonObj, "payeeName");
			tips = ServerJsonUtils.getString(jsonObj, "tips");
			payeeAddr = ServerJsonUtils.getString(jsonObj, "payeeAddr");
			payName = ServerJsonUtils.getString(jsonObj, "payName");
			payAddr = ServerJsonUtils.getString(jsonObj, "payAddr");
			payUserName = ServerJsonUtils.getString(jsonObj, "payUserName");
			payAccount = ServerJsonUtils.getString(jsonObj, "payAccount");
			payType = ServerJsonUtils.getString(jsonObj, "payType");
			bankHandleResult = ServerJsonUtils.getString(jsonObj, "bankHandleResult");
			transType = ServerJsonUtils.getString(jsonObj, "transType");
			transWay = ServerJsonUtils.getString(jsonObj, "transWay");
			goalType = ServerJsonUtils.getString(jsonObj, "goalType");
			procStatus = ServerJsonUtils.getString(jsonObj, "procStatus");
			amountType = ServerJsonUtils.getString(jsonObj, "amountType");
            projectName = ServerJsonUtils.getString(jsonObj, "projectName");
            projectId = ServerJsonUtils.getString(jsonObj, "projectId");
			remark = ServerJsonUtils.getString(jsonObj, "remark");
			hasDetail = ServerJsonUtils.getString(jsonObj, "hasDetail");
			authFlowNameNew = ServerJsonUtils.getString(jsonObj, "authFlowNameNew");
			authFlowId = ServerJsonUtils.getString(jsonObj, "authFlowId");
            authFlowName = ServerJsonUtils.getString(jsonObj, "authFlowName");
            collectionProvince = ServerJsonUtils.getString(jsonObj, "collectionProvince");
            collectionCity = ServerJsonUtils.getString(jsonObj, "collectionCity");
            payeeSubBranch = ServerJsonUtils.getString(jsonObj, "payeeSubBranch");
            payeePhone = ServerJsonUtils.getString(jsonObj, "payeePhone");
			scrapReason = ServerJsonUtils.getString(jsonObj, "scrapReason");
			codeNameOnOff = ServerJsonUtils.getString(jsonObj, "codeNameOnOff");
			bankUKeyOnOff = ServerJsonUtils.getString(jsonObj, "bankUKeyOnOff");
			codeName = ServerJsonUtils.getString(jsonObj, "codeName");
			relevanceType = ServerJsonUtils.getString(jsonObj, "relevanceType");
			relevanceID = ServerJsonUtils.getString(jsonObj, "relevanceID");
			relevancePayable = ServerJsonUtils.getString(jsonObj, "relevancePayable");
			relevanceYFId = ServerJsonUtils.getString(jsonObj, "relevanceYFId");
			relevanceFQId = ServerJsonUtils.getString(jsonObj, "relevanceFQId");
			summary = ServerJsonUtils.getString(jsonObj, "summary");
			debitCode = ServerJsonUtils.getString(jsonObj, "debitCode");
			debitName = ServerJsonUtils.getString(jsonObj, "debitName");
			lenderCode = ServerJsonUtils.getString(jsonObj, "lenderCode");
			lenderName = ServerJsonUtils.getString(jsonObj, "lenderName");
			auditorWorkerId = ServerJsonUtils.getString(jsonObj, "auditorWorkerId");
			auditorWorkerName = ServerJsonUtils.getString(jsonObj, "auditorWorkerName");
			everconfirmed = ServerJsonUtils.getString(jsonObj, "everconfirmed");
			auditOpinion = ServerJsonUtils.getString(jsonObj, "auditOpinion");
			
			supplierName = ServerJsonUtils.getString(jsonObj, "supplierName");
			customerName = ServerJsonUtils.getString(jsonObj, "customerName");
			supplierId = ServerJsonUtils.getString(jsonObj, "supplierId");
			customerId = ServerJsonUtils.getString(jsonObj, "customerId");

			departmentId = ServerJsonUtils.getString(jsonObj, "departmentId");
			departmentName = ServerJsonUtils.getString(jsonObj, "departmentName");
			depositId = ServerJsonUtils.getString(jsonObj, "depositId");
			
			// Object arrays go through fromList with the element class, while plain string arrays
			// such as payeePicture and ossUrl go through fromValueList.
			ServerJsonUtils.fromList(jsonObj, "details", details, Detail.class);
			ServerJsonUtils.fromList(jsonObj, "attachment", attachment, Attachment.class);
			ServerJsonUtils.fromValueList(jsonObj, "payeePicture", payeePicture, String.class);
			ServerJsonUtils.fromValueList(jsonObj, "ossUrl", ossUrl, String.class);
			ServerJsonUtils.fromList(jsonObj, "invoiceList", invoiceList, InvoiceDetail.class);
			ServerJsonUtils.fromList(jsonObj, "ccPersonnelList", ccPersonnelList, CcPersonnel.class);
			
			// TextUtils.isEmpty is true for both null and "", so mDetail is only built when the
			// server sent a non-blank amountType. For example, amountType "Travel" with
			// transAmount "300.00" gives a single Detail whose name is "Travel" and whose money is
			// "300.00", so a header-only document can be shown like a one-line detail list. When
			// amountType is blank, mDetail keeps the value it had before.
			if(!TextUtils.isEmpty(amountType)) {
				Detail d = new Detail();
				d.money = transAmount;
				d.name = amountType;
				d.tips = tips;
				d.summary = summary;
				d.debitCode = debitCode;
				d.debitName = debitName;
				d.lenderCode = lenderCode;
				d.lenderName = lenderName;
				mDetail = d;
			}
		}
	}	
	
	/**
	 * One expense line. It is parsed from an element of the "details" array, or built by hand in
	 * Info.fromJson from the header values.
	 */
	public static class Detail implements IResponse {
		
		private static final long serialVersionUID = 1L;
		public String money;//金额
		public String name;//费用类型
		public String tips;//明细描述
		public String summary;
		public String debitCode;//发票借方代码
		public String debitName;//发票借方名称
		public String lenderCode;//发票贷方代码
		public String lenderName;//发票贷方名称
		
		@Override
		public void fromJson(JSONObject jsonObj) throws Exception {
			name = ServerJsonUtils.getString(jsonObj, "name");
			money = ServerJsonUtils.getString(jsonObj, "money");
			tips = ServerJsonUtils.getString(jsonObj, "tips");
			summary = ServerJsonUtils.getString(jsonObj, "summary");
			debitCode = ServerJsonUtils.getString(jsonObj, "debitCode");
			debitName = ServerJsonUtils.getString(jsonObj, "debitName");
			
			lenderCode = ServerJsonUtils.getString(jsonObj, "lenderCode");
			lenderName = ServerJsonUtils.getString(jsonObj, "lenderName");
		}
	}
	
	/**
	 * File attached to the document or to an approval step. Only the four file fields come from
	 * JSON.
	 */
	public static class Attachment implements IResponse {
		
		private static final long serialVersionUID = 1L;
		public String fileUrl;
		public String fileType; //文件类型
		public String fileSize; //文件大小
		public String fileName;
		public String fileState;
        /**
         * Starts at -1, and fromJson never sets it, so -1 is the value before any download
         * progress has been recorded.
         */
        public int progress = -1;//当前进度

		/**
		 * Not set by fromJson. It stays null until something assigns a downloader, so code that
		 * uses it must check for null first.
		 */
		public DownLoaderManger downLoader; // 下载器管理类
        
		@Override
		public void fromJson(JSONObject jsonObj) throws Exception {
			fileName = ServerJsonUtils.getString(jsonObj, "fileName");
			fileType = ServerJsonUtils.getString(jsonObj, "fileType");
			fileSize = ServerJsonUtils.getString(jsonObj, "fileSize");
			fileUrl = ServerJsonUtils.getString(jsonObj, "fileUrl");
		}
	}
	
	/**
	 * One completed approval step: who acted, the state and its text, when it happened, whether it
	 * was rejected, and the images and files attached to that step.
	 */
	public static class AuthList implements IResponse {
		
		private static final long serialVersionUID = 1L;
		
		public String name;
		public String cellphone;
		public String authState;
		public String authStateDesc;
		public String authDatetime;
		public boolean rejected;
		public String seqId;
		
		public ArrayList<String> imageUrls;
		public ArrayList<Attachment> attachmentsList;
		public ArrayList<String> ossUrl;
        /**
         * The lists start empty, but fromJson may replace them with null, so after parsing an
         * empty list and a null list mean different things.
         */
        public AuthList() {
            imageUrls = new ArrayList<String>();
            attachmentsList = new ArrayList<Attachment>();
            ossUrl = new ArrayList<String>();
        }
		@Override
		public void fromJson(JSONObject jsonObj) throws Exception {
			name = ServerJsonUtils.getString(jsonObj, "name");
			cellphone = ServerJsonUtils.getString(jsonObj, "cellphone");
			authState = ServerJsonUtils.getString(jsonObj, "authState");
			authStateDesc = ServerJsonUtils.getString(jsonObj, "authStateDesc");
			authDatetime = ServerJsonUtils.getString(jsonObj, "authDatetime");
			rejected = ServerJsonUtils.getBoolean(jsonObj, "rejected");
			seqId = ServerJsonUtils.getString(jsonObj, "seqId");

			// has() is checked before get() because org.json's get throws a JSONException for a
			// missing key. A missing key and an explicit JSON null both set the list to null; only
			// a present, non-null value fills the list created in the constructor.
			if(!jsonObj.has("imageUrls")){
                imageUrls = null;
            } else if(jsonObj.get("imageUrls") == JSONObject.NULL){
                imageUrls = null;
            }else {
				ServerJsonUtils.fromValueList(jsonObj, "imageUrls", imageUrls, String.class);
			}
            // Same three-way rule as imageUrls: a missing key or JSON null gives null, otherwise
            // the Attachment elements are parsed into attachmentsList.
            if(!jsonObj.has("attachmentsList")){
                attachmentsList = null;
            } else if(jsonObj.get("attachmentsList") == JSONObject.NULL){
                attachmentsList = null;
            }else {
				ServerJsonUtils.fromList(jsonObj, "attachmentsList", attachmentsList, Attachment.class);
			}
            // Same rule again for the step's ossUrl strings.
            if(!jsonObj.has("ossUrl")){
                ossUrl = null;
            } else if(jsonObj.get("ossUrl") == JSONObject.NULL){
                ossUrl = null;
            }else {
				ServerJsonUtils.fromValueList(jsonObj, "ossUrl", ossUrl, String.class);
			}
		}
	}
	/**
	 * One invoice row with its amount, tax, money type, summary and debit and credit codes; every
	 * field is copied as a string from the key of the same name.
	 */
	public static class InvoiceDetail implements IResponse{
        public String url;
        public String urlStr;
        public String amount;//金额
        public String taxMoney;//税额
        public String moneyType;//金额类型
        public String moneyName;//金额类型名称
        public String taxType;//   税率类型
        public String summary;//摘要
        public String debitCode;//借方代码
        public String debitName;//借方名称
        public String lenderCode;//贷方代码
        public String lenderName;//贷方名称

        @Override
        public void fromJson(JSONObject jsonObj) throws Exception {
            url = ServerJsonUtils.getString(jsonObj, "url");
            urlStr = ServerJsonUtils.getString(jsonObj, "urlStr");
            amount = ServerJsonUtils.getString(jsonObj, "amount");
            taxMoney = ServerJsonUtils.getString(jsonObj, "taxMoney");
            moneyType = ServerJsonUtils.getString(jsonObj, "moneyType");
            taxType = ServerJsonUtils.getString(jsonObj, "taxType");
            summary = ServerJsonUtils.getString(jsonObj, "summary");
            moneyName = ServerJsonUtils.getString(jsonObj, "moneyName");
            debitCode = ServerJsonUtils.getString(jsonObj, "debitCode");
            debitName = ServerJsonUtils.getString(jsonObj, "debitName");
            lenderCode = ServerJsonUtils.getString(jsonObj, "lenderCode");
            lenderName = ServerJsonUtils.getString(jsonObj, "lenderName");
        }
    }
	/**
	 * Budget settings of the project. The three amount fields are cleaned into plain digit strings
	 * as they are parsed.
	 */
	public static class ProjectBudgetParam implements IResponse {
		
		private static final long serialVersionUID = 1L;
		
		public String budgetHandling;
		public String budgetBillingWay;
		public String budgetTimePeriod;
		public String budgetType;
		public String budgetUsage;
		public String projectBudget;
		public String monthBudget;
		
		@Override
		public void fromJson(JSONObject jsonObj) throws Exception {
			budgetHandling = ServerJsonUtils.getString(jsonObj, "budgetHandling");
			budgetBillingWay = ServerJsonUtils.getString(jsonObj, "budgetBillingWay");
			budgetTimePeriod = ServerJsonUtils.getString(jsonObj, "budgetTimePeriod");
			budgetType = ServerJsonUtils.getString(jsonObj, "budgetType");
			// The replacements remove commas, spaces and the yuan sign "元" in that order, so
			// "12,500 元" becomes "12500" and can be parsed as a number later. Each pattern is a
			// single literal character, so using it as a regex has no side effects.
			budgetUsage = ServerJsonUtils.getString(jsonObj, "budgetUsage").replaceAll(",", "").replaceAll(" ", "").replaceAll("元","");
			projectBudget = ServerJsonUtils.getString(jsonObj, "projectBudget").replaceAll(",", "").replaceAll(" ", "").replaceAll("元","");
			monthBudget = ServerJsonUtils.getString(jsonObj, "monthBudget").replaceAll(",", "").replaceAll(" ", "").replaceAll("元","");
		}
	}
	
	/**
	 * Budget figures for one expense type. Note that the field and its JSON key are both spelled
	 * "amuountType", so the two must stay matched.
	 */
	public static class ProjectBudgetUsageList implements IResponse {
		
		private static final long serialVersionUID = 1L;
		
		public String amuountType;
		public String amountTypeBudget;
		public String amountTypeMonthBudget;
		public String budgetUsage;
		
		@Override
		public void fromJson(JSONObject jsonObj) throws Exception {
			amuountType = ServerJsonUtils.getString(jsonObj, "amuountType");
			// Uses the same stripping as ProjectBudgetParam, for example "3,000 元" becomes "3000".
			amountTypeBudget = ServerJsonUtils.getString(jsonObj, "amountTypeBudget").replaceAll(",", "").replaceAll(" ", "").replaceAll("元","");
			amountTypeMonthBudget = ServerJsonUtils.getString(jsonObj, "amountTypeMonthBudget").replaceAll(",", "").replaceAll(" ", "").replaceAll("元","");
			budgetUsage = ServerJsonUtils.getString(jsonObj, "budgetUsage").replaceAll(",", "").replaceAll(" ", "").replaceAll("元","");
		}
	}

    /**
     * Person copied on the document: an id, a name and a phone number, each taken from the key of
     * the same name.
     */
    public static class CcPersonnel implements IResponse{
        public String ccPersonneId;
        public String ccPersonneName;
		public String phone;
        @Override
        public void fromJson(JSONObject jsonObj) throws Exception {
            ccPersonneId = ServerJsonUtils.getString(jsonObj, "ccPersonneId");
            ccPersonneName = ServerJsonUtils.getString(jsonObj, "ccPersonneName");
			phone = ServerJsonUtils.getString(jsonObj, "phone");
        }
    }
	@Override
	public void contentFromJson(Object content) throws Exception {
		JSONObject jsonObj = (JSONObject) content;
		mJsonStr = jsonObj.toString();
		
		// The nested objects and arrays are filled into the instances made by the constructors.
		// For example, "info" runs Info.fromJson on the existing info object, which in turn fills
		// its own details and attachments.
		ServerJsonUtils.fromObject(jsonObj, "info", info);
		ServerJsonUtils.fromValueList(jsonObj, "imageUrls", imageUrls, String.class);
		ServerJsonUtils.fromValueList(jsonObj, "imageSmUrls", imageSmUrls, String.class);
		ServerJsonUtils.fromList(jsonObj, "completeAuthList", completeAuthList, AuthList.class);
		// The flags are read with getBoolean. The other top-level values, including isAgainApply
		// and the amount and hour figures, are kept as strings exactly as sent.
		canAuth = ServerJsonUtils.getBoolean(jsonObj, "canAuth");
		
		budgetState = ServerJsonUtils.getString(jsonObj, "budgetState");
		isWithdraw = ServerJsonUtils.getBoolean(jsonObj, "isWithdraw");
		
		isEditorBank = ServerJsonUtils.getBoolean(jsonObj, "isEditorBank");
		isDitorType = ServerJsonUtils.getBoolean(jsonObj, "isDitorType");
		seq = ServerJsonUtils.getString(jsonObj, "seq");
		isAgainApply = ServerJsonUtils.getString(jsonObj, "isAgainApply");
		ServerJsonUtils.fromObject(jsonObj, "projectBudgetParam", projectBudgetParam);
		ServerJsonUtils.fromList(jsonObj, "projectBudgetUsageList", projectBudgetUsageList, ProjectBudgetUsageList.class);
		
		
		updateOnOff = ServerJsonUtils.getBoolean(jsonObj, "updateOnOff");
		showButton = ServerJsonUtils.getBoolean(jsonObj, "showButton");
		
		isRemit = ServerJsonUtils.getBoolean(jsonObj, "isRemit");
		projectAmount = ServerJsonUtils.getString(jsonObj, "projectAmount");
		projectHaveAmount = ServerJsonUtils.getString(jsonObj, "projectHaveAmount");
		
		workerHour = ServerJsonUtils.getString(jsonObj, "workerHour");
		extraWorkerHour = ServerJsonUtils.getString(jsonObj, "extraWorkerHour");
		salaryTime = ServerJsonUtils.getString(jsonObj, "salaryTime");
		showExpenseAccount = ServerJsonUtils.getBoolean(jsonObj, "showExpenseAccount");
	}
}
