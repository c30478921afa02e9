/*
 * Wraps each server call of the app in a static method. The method builds a request object from
 * its arguments, fills fixed codes where the call needs them, and passes the request with a
 * listener to ServerUtils.requestAsync. Every method returns void, so the caller learns the
 * outcome only through the ServerListener it hands in. Most methods send on the OkHttpClient they
 * are given, but a few use the requestAsync overload that takes no client. Many password arguments
 * go through CommonUtils.encryptRSA, or encryptMD5, before they enter a request. A few calls first
 * check the logged-in user's authtype in the App session and return without sending, and without
 * calling the listener, when the required code is missing.
 */
package com.dranorex.finwork.api;

import android.text.TextUtils;

import com.weldera.widget.page.Page;
import com.dranorex.finwork.App;
import com.dranorex.finwork.model.net.AddAmountTypeReq;
import com.dranorex.finwork.model.net.AddAuthFlowReq;
import com.dranorex.finwork.model.net.AddBankCardReq;
import com.dranorex.finwork.model.net.AddGroupReq;
import com.dranorex.finwork.model.net.AddIncomeTypeReq;
import com.dranorex.finwork.model.net.AddOfficeTypeReq;
import com.dranorex.finwork.model.net.AddPayeeReq;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.model.net.AddProjectReq;
import com.dranorex.finwork.model.net.AddRoleReq;
import com.dranorex.finwork.model.net.AddWorkerReq;
import com.dranorex.finwork.model.net.AnswerPwdQuestionReq;
import com.dranorex.finwork.model.net.ApplyToDepartReq;
import com.dranorex.finwork.model.net.ApproveOfficeReq;
import com.dranorex.finwork.model.net.AutoApprovalReq;
import com.dranorex.finwork.model.net.BankRuleReq;
import com.dranorex.finwork.model.net.BankWaterListReq;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.model.net.CheckedRegisterSmsReq;
import com.dranorex.finwork.model.net.ClearOftenStatisticsReq;
import com.dranorex.finwork.model.net.CombatGainsReq;
import com.dranorex.finwork.model.net.CompanyWarnReq;
import com.dranorex.finwork.model.net.CompanyWarnUpdateReq;
import com.dranorex.finwork.model.net.DelDepartRoleReq;
import com.dranorex.finwork.model.net.DelPayeeReq;
import com.dranorex.finwork.model.net.DeleteAmountTypeReq;
import com.dranorex.finwork.model.net.DeleteAuthFlowReq;
import com.dranorex.finwork.model.net.DeleteBankcardPwdReq;
import com.dranorex.finwork.model.net.DeleteBankcardReq;
import com.dranorex.finwork.model.net.DeleteGroupReq;
import com.dranorex.finwork.model.net.DeleteIncomeTypeReq;
import com.dranorex.finwork.model.net.DeleteOfficeTypeReq;
import com.dranorex.finwork.model.net.DeleteProjectReq;
import com.dranorex.finwork.model.net.DeleteWorkerReq;
import com.dranorex.finwork.model.net.EnableAuthFlowReq;
import com.dranorex.finwork.model.net.FeedbackPushReq;
import com.dranorex.finwork.model.net.FetchBankSetListReq;
import com.dranorex.finwork.model.net.FetchExpendDetailsReq;
import com.dranorex.finwork.model.net.FetchUndisposedTransReq;
import com.dranorex.finwork.model.net.ForgotPasswordReq;
import com.dranorex.finwork.model.net.GainsDetailReq;
import com.dranorex.finwork.model.net.GetAmbFeeReq;
import com.dranorex.finwork.model.net.GetAmountTypeDetailsReq;
import com.dranorex.finwork.model.net.GetAuthFlowDetailsReq;
import com.dranorex.finwork.model.net.GetAuthTypeReq;
import com.dranorex.finwork.model.net.GetBudgetOverWarnReq;
import com.dranorex.finwork.model.net.GetClassTypeReq;
import com.dranorex.finwork.model.net.GetCompanyReq;
import com.dranorex.finwork.model.net.GetContractListReq;
import com.dranorex.finwork.model.net.GetContractStateStatiscsReq;
import com.dranorex.finwork.model.net.GetCustomParameterReq;
import com.dranorex.finwork.model.net.GetGroupDetailsReq;
import com.dranorex.finwork.model.net.GetGroupListReq;
import com.dranorex.finwork.model.net.GetIncomeInfoReq;
import com.dranorex.finwork.model.net.GetIncomeListReq;
import com.dranorex.finwork.model.net.GetIncomeStatisticsReq;
import com.dranorex.finwork.model.net.GetIncomeTypeDetailsReq;
import com.dranorex.finwork.model.net.GetManagerProfitReq;
import com.dranorex.finwork.model.net.GetOfficeAuthFolwListReq;
import com.dranorex.finwork.model.net.GetOfficeDetailstReq;
import com.dranorex.finwork.model.net.GetOfficeListReq;
import com.dranorex.finwork.model.net.GetOfficeTypeDetailsReq;
import com.dranorex.finwork.model.net.GetOfficeTypeListReq;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.net.GetPayListReq;
import com.dranorex.finwork.model.net.GetPrivacyReq;
import com.dranorex.finwork.model.net.GetProcessReq;
import com.dranorex.finwork.model.net.GetProcessSaveTimeReq;
import com.dranorex.finwork.model.net.GetProjectBudgetReq;
import com.dranorex.finwork.model.net.GetProjectClassTypeReq;
import com.dranorex.finwork.model.net.GetProjectCountDataReq;
import com.dranorex.finwork.model.net.GetProjectDetailReq;
import com.dranorex.finwork.model.net.GetProjectFeeReq;
import com.dranorex.finwork.model.net.GetProjectHandoverWorkerReq;
import com.dranorex.finwork.model.net.GetProjectNameForAddReq;
import com.dranorex.finwork.model.net.GetProjectNameReq;
import com.dranorex.finwork.model.net.GetRoleDetailsReq;
import com.dranorex.finwork.model.net.GetRoleListReq;
import com.dranorex.finwork.model.net.GetRuleReq;
import com.dranorex.finwork.model.net.GetSetMealListReq;
import com.dranorex.finwork.model.net.GetSetMealOrderInfoReq;
import com.dranorex.finwork.model.net.GetShareReq;
import com.dranorex.finwork.model.net.GetStatisticsChartDataReq;
import com.dranorex.finwork.model.net.GetSystemFunSetReq;
import com.dranorex.finwork.model.net.GetVersionReq;
import com.dranorex.finwork.model.net.GetWorkerDetailsReq;
import com.dranorex.finwork.model.net.GetWorkerRoleListReq;
import com.dranorex.finwork.model.net.HandleApproveIncomeReq;
import com.dranorex.finwork.model.net.HandleProcessReq;
import com.dranorex.finwork.model.net.ImportExcelReq;
import com.dranorex.finwork.model.net.IncomeBudgetWarnReq;
import com.dranorex.finwork.model.net.IncomeWaterDetailReq;
import com.dranorex.finwork.model.net.IncomeWaterListReq;
import com.dranorex.finwork.model.net.IsBudgeReq;
import com.dranorex.finwork.model.net.LoginBySmsReq;
import com.dranorex.finwork.model.net.LoginInformationReq;
import com.dranorex.finwork.model.net.LoginReq;
import com.dranorex.finwork.model.net.NeedMyApproveIncomeReq;
import com.dranorex.finwork.model.net.PayContractReq;
import com.dranorex.finwork.model.net.PayListReq;
import com.dranorex.finwork.model.net.PayUpdateReq;
import com.dranorex.finwork.model.net.ProcessBackApprovalReq;
import com.dranorex.finwork.model.net.ProcessRelationListReq;
import com.dranorex.finwork.model.net.QueryAllBankCardReq;
import com.dranorex.finwork.model.net.QueryAmountTypeListReq;
import com.dranorex.finwork.model.net.QueryApplicantListReq;
import com.dranorex.finwork.model.net.QueryApplyWorkerListReq;
import com.dranorex.finwork.model.net.QueryAssistantListReq;
import com.dranorex.finwork.model.net.QueryAuthFlowListReq;
import com.dranorex.finwork.model.net.QueryBankNamesReq;
import com.dranorex.finwork.model.net.QueryBankcardListReq;
import com.dranorex.finwork.model.net.QueryBudgetUsageReq;
import com.dranorex.finwork.model.net.QueryCheckTextReq;
import com.dranorex.finwork.model.net.QueryContactListReq;
import com.dranorex.finwork.model.net.QueryContractPathReq;
import com.dranorex.finwork.model.net.QueryDepartBudgeReq;
import com.dranorex.finwork.model.net.QueryDraweeReq;
import com.dranorex.finwork.model.net.QueryIncomeTypeListReq;
import com.dranorex.finwork.model.net.QueryMyApplyrListReq;
import com.dranorex.finwork.model.net.QueryMyIncomeListReq;
import com.dranorex.finwork.model.net.QueryOfficeTypeListReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenUserBankReq;
import com.dranorex.finwork.model.net.QueryPayAmountTypeListReq;
import com.dranorex.finwork.model.net.QueryPayAndProvinceListReq;
import com.dranorex.finwork.model.net.QueryPayeeBankBranchListReq;
import com.dranorex.finwork.model.net.QueryPayeeBankListReq;
import com.dranorex.finwork.model.net.QueryPayeeCityListReq;
import com.dranorex.finwork.model.net.QueryPayeeListReq;
import com.dranorex.finwork.model.net.QueryProcessPageListReq;
import com.dranorex.finwork.model.net.QueryProcessTemplateReq;
import com.dranorex.finwork.model.net.QueryProjectListReq;
import com.dranorex.finwork.model.net.QueryPwdQuestionListReq;
import com.dranorex.finwork.model.net.QueryRoleListReq;
import com.dranorex.finwork.model.net.QueryWorkerListReq;
import com.dranorex.finwork.model.net.ReadApplyWorkerListReq;
import com.dranorex.finwork.model.net.RefuseApplyWorkerReq;
import com.dranorex.finwork.model.net.RegisterPushReq;
import com.dranorex.finwork.model.net.RegisterUserReq;
import com.dranorex.finwork.model.net.SaveAutoApprovalReq;
import com.dranorex.finwork.model.net.SendIncomeConfirmReq;
import com.dranorex.finwork.model.net.SendLoginSmsReq;
import com.dranorex.finwork.model.net.SendRegisterSmsReq;
import com.dranorex.finwork.model.net.SendSmsReq;
import com.dranorex.finwork.model.net.SetAuzPwdReq;
import com.dranorex.finwork.model.net.SetDepartBudgeReq;
import com.dranorex.finwork.model.net.SetEncryptionReq;
import com.dranorex.finwork.model.net.SetLoginPwdReq;
import com.dranorex.finwork.model.net.SetOftenStatisticsReq;
import com.dranorex.finwork.model.net.SetProcessSaveTimeReq;
import com.dranorex.finwork.model.net.SetPwdQuestionReq;
import com.dranorex.finwork.model.net.SetUpPrivacyReq;
import com.dranorex.finwork.model.net.SetWorkerAsAdminReq;
import com.dranorex.finwork.model.net.SubmitOfficeReq;
import com.dranorex.finwork.model.net.TransferToWorkerReq;
import com.dranorex.finwork.model.net.UnbindClientIdReq;
import com.dranorex.finwork.model.net.UpdateAmountTypeReq;
import com.dranorex.finwork.model.net.UpdateAssistantForReadedReq;
import com.dranorex.finwork.model.net.UpdateAuthFlowReq;
import com.dranorex.finwork.model.net.UpdateAuzPwdReq;
import com.dranorex.finwork.model.net.UpdateBankCardInfoReq;
import com.dranorex.finwork.model.net.UpdateBankcardReq;
import com.dranorex.finwork.model.net.UpdateContractManageTwoReq;
import com.dranorex.finwork.model.net.UpdateDepartRoleReq;
import com.dranorex.finwork.model.net.UpdateEncryptionReq;
import com.dranorex.finwork.model.net.UpdateGroupReq;
import com.dranorex.finwork.model.net.UpdateIncomeTypeReq;
import com.dranorex.finwork.model.net.UpdateIsLinkProjectReq;
import com.dranorex.finwork.model.net.UpdateLoginPwdReq;
import com.dranorex.finwork.model.net.UpdateMyIncomeReq;
import com.dranorex.finwork.model.net.UpdateOfficeTypeReq;
import com.dranorex.finwork.model.net.UpdatePayeeReq;
import com.dranorex.finwork.model.net.UpdateProjectReq;
import com.dranorex.finwork.model.net.UpdateRuleReq;
import com.dranorex.finwork.model.net.UpdateSystemFunSetReq;
import com.dranorex.finwork.model.net.UpdateWorkeReq;
import com.dranorex.finwork.model.net.UploadAttachmentReq;
import com.dranorex.finwork.model.net.WorkHandoverReq;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.net.ServerUtils;
import com.dranorex.finwork.util.CommonUtils;

import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Holder of static request builders with no fields of its own. Each call creates a fresh request
 * object, so two calls never share a request; the only shared state read here is the global App
 * session used by the authority checks.
 */
public class ServerApi {
	
	/**
	 * Builds a version request from the caller's versionCode. appType is fixed inside the method,
	 * so every call reports the same platform code whatever the caller passes.
	 */
	public static void getVersion(OkHttpClient okHttpClient, String versionCode, final ServerListener listener) {
		GetVersionReq req = new GetVersionReq();
		req.versionCode = versionCode;
		req.appType = "1"; // 安卓
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Password login. phoneId is sent as given, while the password is replaced by the output of
	 * CommonUtils.encryptRSA, so the plain text never becomes a field of the request object. A
	 * null or empty password is still handed to encryptRSA, and what comes out then depends on
	 * CommonUtils.
	 */
	public static void login(OkHttpClient okHttpClient, String phoneId, String passwd, final ServerListener listener) {
		LoginReq req = new LoginReq();
		req.phoneId = phoneId;
		req.passwd = CommonUtils.encryptRSA(passwd);
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Looks up companies by cellphone alone. The number is not checked or normalised in this
	 * method, so a malformed value reaches the server unchanged.
	 */
	public static void getCompany(OkHttpClient okHttpClient, String cellphone, final ServerListener listener) {
		GetCompanyReq req = new GetCompanyReq();
		req.cellphone = cellphone;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * The same cellphone lookup, narrowed by departId; both values are copied into the request as
	 * passed, null included.
	 */
	public static void getAuthType(OkHttpClient okHttpClient, String cellphone, String departId, final ServerListener listener) {
		GetAuthTypeReq req = new GetAuthTypeReq();
		req.cellphone = cellphone;
		req.departId = departId;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Requests an SMS login code for mobile. This method neither waits for the code nor keeps it;
	 * the code the user types is later carried by loginBySms.
	 */
	public static void sendLoginSms(OkHttpClient okHttpClient, String mobile, final ServerListener listener) {
		SendLoginSmsReq req = new SendLoginSmsReq();
		req.mobile = mobile;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * The SMS code goes into the request field autoMobile, not into a field named after the code,
	 * while phoneId identifies the account. Nothing is encrypted on this path.
	 */
	public static void loginBySms(OkHttpClient okHttpClient, String phoneId, String smCode, final ServerListener listener) {
		LoginBySmsReq req = new LoginBySmsReq();
		req.phoneId = phoneId;
		req.autoMobile = smCode;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Only ciphertext is transformed, by CommonUtils.encryptMD5, before it is stored; phone is
	 * copied as given, creatTime is stored as time and flag as type. Because hashing happens here,
	 * the caller must pass the text before hashing, not a digest, or the value is hashed twice.
	 */
	public static void sendRegisterSms(OkHttpClient okHttpClient, String phone, String creatTime, String ciphertext, String flag, final ServerListener listener) {
		SendRegisterSmsReq req = new SendRegisterSmsReq();
		req.phone = phone;
		req.time = creatTime;
		req.ciphertext = CommonUtils.encryptMD5(ciphertext);
		req.type = flag;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Checks a registration code for cellphone. Unlike sendRegisterSms, nothing is hashed here, so
	 * the code is sent exactly as the caller supplies it.
	 */
	public static void checkedRegisterSms(OkHttpClient okHttpClient, String cellphone, String code, final ServerListener listener) {
		CheckedRegisterSmsReq req = new CheckedRegisterSmsReq();
		req.cellphone = cellphone;
		req.code = code;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Resets the password with an SMS code: smCode is copied as given, and only the new passwd
	 * goes through encryptRSA before it is stored.
	 */
	public static void forgotPassword(OkHttpClient okHttpClient, String phoneId, String smCode, String passwd, final ServerListener listener) {
		ForgotPasswordReq req = new ForgotPasswordReq();
		req.phoneId = phoneId;
		req.smCode = smCode;
		req.passwd = CommonUtils.encryptRSA(passwd);
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 设置登录密码
	 */
	public static void setLoginPwd(OkHttpClient okHttpClient, String userId, final String passwd, final ServerListener listener) {
		// userId is stored in the phoneId field. passwd is placed in the request as passed, with
		// no encryptRSA step in this method, so any encoding of the value is up to the caller.
		SetLoginPwdReq req = new SetLoginPwdReq();
		req.phoneId = userId;
		req.passwd = passwd;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 设置登录密码问题
	 */
	public static void setPwdQuestion(OkHttpClient okHttpClient, String userId, String[] question1, String[] question2, String[] question3, final ServerListener listener) {
		// Each question argument is a pair: index 0 holds the question text and index 1 its
		// answer. For example, question1 = {"q", "a"} sets ques1 to "q" and ques1an to "a". Every
		// array needs at least two elements, otherwise ArrayIndexOutOfBoundsException is thrown
		// before anything is sent; elements after index 1 are ignored, and a null array throws
		// NullPointerException.
		SetPwdQuestionReq req = new SetPwdQuestionReq();
		req.phoneId = userId;
		req.ques1 = question1[0];
		req.ques1an = question1[1];
		req.ques2 = question2[0];
		req.ques2an = question2[1];
		req.ques3 = question3[0];
		req.ques3an = question3[1];
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 设置授权密码
	 */
	public static void setAuzPwd(OkHttpClient okHttpClient, String userId, String passwd, final ServerListener listener) {
		// userId goes into phoneId and the password into pripasswd, both as passed. No encryption
		// is applied in this method, in contrast to checkAuzPwd and updateAuzPwd, which encrypt
		// their password arguments.
		SetAuzPwdReq req = new SetAuzPwdReq();
		req.phoneId = userId;
		req.pripasswd = passwd;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Fetches assistant messages with the msgType noted below. countAssistantByUnreaded builds the
	 * same request type with the other filter value, so the two methods differ only in that one
	 * field.
	 */
	public static void queryAssistantList(OkHttpClient okHttpClient, String userId, final ServerListener listener) {
		QueryAssistantListReq req = new QueryAssistantListReq();
		req.userId = userId;
		req.msgType = "2"; /*1 未读 2已读 3全部*/
		// The request is built first but is sent only when the session user's authtype passes
		// hasAuthtype for "11". Otherwise the method returns and the listener is never called, so
		// a caller waiting on that listener must cope with no callback. A null mSession or userPO
		// throws NullPointerException here, before any check can return.
		if (!CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "11"))
			return;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Marks one assistant message, chosen by id, as read for userId. No authority check is made
	 * here, unlike the list and count calls around it.
	 */
	public static void updateAssistantForReaded(OkHttpClient okHttpClient, String id, String userId, final ServerListener listener) {
		UpdateAssistantForReadedReq req = new UpdateAssistantForReadedReq();
		req.id = id;
		req.userId = userId;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * The count uses the list request type with the unread filter set; the number shown to the
	 * user is whatever the server returns for that request.
	 */
	public static void countAssistantByUnreaded(OkHttpClient okHttpClient, String userId, final ServerListener listener) {
		QueryAssistantListReq req = new QueryAssistantListReq();
		req.userId = userId;
		req.msgType = "1"; /*1 未读 2已读 3全部*/
		// Same authority gate as queryAssistantList: without code "11" nothing is sent and the
		// listener gets no call at all.
		if (!CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "11"))
			return;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 签单人列表
	 */
	public static void queryApplicantList(OkHttpClient okHttpClient, final String cellphone, final ServerListener listener) {
		// cellphone is the only key. No Page is taken, so no page or rows value is set on this
		// request.
		QueryApplicantListReq req = new QueryApplicantListReq();
		req.cellphone = cellphone;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 获取审批操作全部流程数量
	 */
	public static void countProcessByUnhandled(OkHttpClient okHttpClient, String userId, Page page, final ServerListener listener) {
		// Counts pending approvals by reusing the paged process-list request: state is fixed at
		// the code commented below, authType at "3", and paging comes from the caller's Page.
		QueryProcessPageListReq req = new QueryProcessPageListReq();
		req.userId = userId;
		req.state = "7"; /* 未审批 */
		req.authType = "3";
		// authtype is read from the global session before paging is computed; a missing session or
		// userPO throws NullPointerException here, before any request is built further.
		String authtype = App.getInstance().mSession.userPO.authtype;
		// Page and rows are worked out by CommonUtils from the Page object; any handling of a null
		// Page or its limits is done there, not in this method.
		req.page = CommonUtils.getRequestPage(page);
		req.rows = CommonUtils.getRequestRows(page);
		// Sent only when the user's authtype passes hasAuthtype for "02". Otherwise the fully
		// built request is dropped, the method ends, and the listener receives no callback.
		if (CommonUtils.hasAuthtype(authtype, "02"))
			ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Sends an empty template request; besides the client and listener the method takes no
	 * arguments.
	 */
	public static void queryProcessTemplateList(OkHttpClient okHttpClient, final ServerListener listener) {
		QueryProcessTemplateReq req = new QueryProcessTemplateReq();
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 打款地点
	 */
	public static void queryPayAndProvinceList(OkHttpClient okHttpClient, String departId, final ServerListener listener) {
		// Payment places are scoped by departId only.
		QueryPayAndProvinceListReq req = new QueryPayAndProvinceListReq();
		req.departId = departId;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 款项类型
	 */
	public static void queryPayAmountTypeList(OkHttpClient okHttpClient, String userId, final ServerListener listener) {
		// Amount types here are keyed by userId; queryAmountTypeList further down instead takes a
		// QueryAmountTypeListReq the caller builds.
		QueryPayAmountTypeListReq req = new QueryPayAmountTypeListReq();
		req.userId = userId;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 收款人列表
	 */
	public static void queryPayeeList(OkHttpClient okHttpClient, String departId, final ServerListener listener) {
		// Convenience form that sets only departId. When other fields of QueryPayeeListReq are
		// needed, queryPayeeList2 takes a request the caller has filled.
		QueryPayeeListReq req = new QueryPayeeListReq();
		req.departId = departId;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 收款人列表
	 */
	public static void queryPayeeList2(OkHttpClient okHttpClient, QueryPayeeListReq req, final ServerListener listener) {
		// Forwards a QueryPayeeListReq the caller has filled in full; nothing is added to it or
		// checked here.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Narrows cities by province and by bank name; both values are copied into the request
	 * unchanged, including null.
	 */
	public static void queryPayeeCityList(OkHttpClient okHttpClient, String province, String payeeBankName, final ServerListener listener) {
		QueryPayeeCityListReq req = new QueryPayeeCityListReq();
		req.province = province;
		req.payeeBankName = payeeBankName;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Takes no client and calls the requestAsync overload without one, so which client carries the
	 * request is decided inside ServerUtils. cityCode is the only filter.
	 */
	public static void queryPayeeBankList(String cityCode, final ServerListener listener) {
		QueryPayeeBankListReq req = new QueryPayeeBankListReq();
		req.cityCode = cityCode;
		ServerUtils.requestAsync(req, listener);
	}
	
	/**
	 * 查询全部银行卡
	 */
	public static void queryPayeeBanksList(OkHttpClient okHttpClient, String userId, final ServerListener listener) {
		// The request type is QueryAllBankCardReq, keyed by userId alone.
		QueryAllBankCardReq req = new QueryAllBankCardReq();
		req.userId = userId;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 收款账号:获取开户银行名称列表
	 */
	public static void queryBankNamesList(OkHttpClient okHttpClient, final ServerListener listener) {
		// Sends an empty request with no filter. Nothing is cached in this method, so each call
		// goes to the server again.
		QueryBankNamesReq req = new QueryBankNamesReq();
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 查询常用银行
	 */
	public static void queryOftenUserBankList(OkHttpClient okHttpClient, String userId, final ServerListener listener) {
		// Frequently used banks are looked up by userId only.
		QueryOftenUserBankReq req = new QueryOftenUserBankReq();
		req.userId = userId;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 收款账号:根据银行查询银行分行列表
	 */
	public static void queryPayeeBankBranchList(OkHttpClient okHttpClient, String cityCode, String bankCode, String payeeBankName, final ServerListener listener) {
		// Branches are filtered by three values at once, cityCode, bankCode and payeeBankName; a
		// null in any of them is placed in the request unchanged.
		QueryPayeeBankBranchListReq req = new QueryPayeeBankBranchListReq();
		req.cityCode = cityCode;
		req.bankCode = bankCode;
		req.payeeBankName = payeeBankName;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 查询审批流程列表: 审批操作接口
	 */
	public static void queryProcessPageListByUnhandled(OkHttpClient okHttpClient, String userId, String yearMonth, String payeeType, String sumbitUserId, String purpose, Page page, final ServerListener listener) {
		// Pending-approval page: state is fixed, payeeType fills authType, and neither transId nor
		// isAutoTyp is set. yearMonth becomes startDate and sumbitUserId becomes workerId, so the
		// list can be narrowed to a month and to one submitter.
		QueryProcessPageListReq req = new QueryProcessPageListReq();
		req.userId = userId;
		req.startDate = yearMonth;
		req.workerId = sumbitUserId;
		req.state = "7";/* 未审批 */
		req.authType = payeeType;
		req.purpose = purpose;
		// Page and rows come from CommonUtils, the same conversion used by every paged process
		// list in this class, so changing it there changes all of them.
		req.page = CommonUtils.getRequestPage(page);
		req.rows = CommonUtils.getRequestRows(page);
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 我的申请列表
	 */
	public static void queryProcessPageListByMy(OkHttpClient okHttpClient, String userId, String yearMonth, String authType, String transId, String purpose, Page page, final ServerListener listener) {
		// The user's own applications: userId fills both userId and workerId, so unlike the
		// approval lists no separate submitter can be chosen. state is fixed at "0" and isAutoTyp
		// at the value commented below.
		QueryProcessPageListReq req = new QueryProcessPageListReq();
		req.userId = userId;
		req.startDate = yearMonth;
		req.workerId = userId;
		req.authType = authType;
		req.transId = transId;
		req.state = "0";
		req.isAutoTyp = "3";/* 查我的 */
		req.purpose = purpose;
		req.page = CommonUtils.getRequestPage(page);
		req.rows = CommonUtils.getRequestRows(page);
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	
	/**
	 * 我的进账申请列表
	 */
	public static void queryMyApplyIncomeList(OkHttpClient okHttpClient, QueryMyIncomeListReq req, final ServerListener listener) {
		// Forwards a caller-built QueryMyIncomeListReq; unlike the process lists, any paging
		// fields are set by the caller, not taken from a Page here.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 查询审批流程列表: 审批操作接口
	 */
	public static void queryProcessPageListByHandled(OkHttpClient okHttpClient, String userId, String state, String yearMonth, String sumbitUserId, String authType, String transId, String purpose, Page page, final ServerListener listener) {
		// Manually handled approvals: state comes from the caller, and isAutoTyp is fixed at the
		// value commented below. That fixed isAutoTyp is the only field that separates this
		// request from the one built by queryProcessPageListByOperated.
		QueryProcessPageListReq req = new QueryProcessPageListReq();
		req.userId = userId;
		req.state = state;// 已审批
		req.startDate = yearMonth;
		req.workerId = sumbitUserId;
		req.authType = authType;
		req.transId = transId;
		req.isAutoTyp = "2"; /* 手动审批 */
		req.purpose = purpose;
		req.page = CommonUtils.getRequestPage(page);
		req.rows = CommonUtils.getRequestRows(page);
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 查询审批流程列表: 审批操作接口
	 */
	public static void queryProcessPageListByAutohandled(OkHttpClient okHttpClient, String userId, String yearMonth, String sumbitUserId, String authType, String transId, String purpose, Page page, final ServerListener listener) {
		// Auto-approved records: both filters are fixed, state at "89" and isAutoTyp at the value
		// commented below, so the caller cannot choose a state with this method.
		QueryProcessPageListReq req = new QueryProcessPageListReq();
		req.userId = userId;
		req.startDate = yearMonth;
		req.workerId = sumbitUserId;
		req.authType = authType;
		req.transId = transId;
		req.state = "89";// 已自动审批
		req.isAutoTyp = "1"; /* 自动审批 */
		req.purpose = purpose;
		req.page = CommonUtils.getRequestPage(page);
		req.rows = CommonUtils.getRequestRows(page);
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 查询审批流程列表: 审批操作接口
	 */
	public static void queryProcessPageListByOperated(OkHttpClient okHttpClient, String userId, String state, String yearMonth, String sumbitUserId, String authType, String transId, String purpose, Page page, final ServerListener listener) {
		// Same fields as the handled list, with the state passed in by the caller, but isAutoTyp
		// is left unset, so this request does not name an approval mode.
		QueryProcessPageListReq req = new QueryProcessPageListReq();
		req.userId = userId;
		req.state = state;/* 已审批 */
		req.startDate = yearMonth;
		req.workerId = sumbitUserId;
		req.authType = authType;
		req.transId = transId;
		req.purpose = purpose;
		req.page = CommonUtils.getRequestPage(page);
		req.rows = CommonUtils.getRequestRows(page);
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Forwards an ImportExcelReq unchanged; any file content it carries is prepared by the caller.
	 */
	public static void importExcel(OkHttpClient okHttpClient, ImportExcelReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Submits a new approval process exactly as the caller built it.
	 */
	public static void addProcess(OkHttpClient okHttpClient, AddProcessReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Loads one process by authId; bankHandle is copied alongside it as given.
	 */
	public static void getProcess(OkHttpClient okHttpClient, String authId, String bankHandle, final ServerListener listener) {
		GetProcessReq req = new GetProcessReq();
		req.authId = authId;
		req.bankHandle = bankHandle;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Sends a GetIncomeInfoReq built by the caller, without adding fields.
	 */
	public static void getIncomeInfo(OkHttpClient okHttpClient, GetIncomeInfoReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Sends an approval decision as built; nothing in this method adds or checks a password.
	 */
	public static void handleProcess(OkHttpClient okHttpClient, HandleProcessReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * The authorization password is encrypted with encryptRSA into olsdpasswd, and userId is
	 * copied as given; the two assignments are independent, so their order has no effect.
	 */
	public static void checkAuzPwd(OkHttpClient okHttpClient, String userId, String auzPwd, final ServerListener listener) {
		CheckAuzPwdReq req = new CheckAuzPwdReq();
		req.olsdpasswd = CommonUtils.encryptRSA(auzPwd);
		req.userId = userId;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * The mobile argument is stored in the request's cellphone field.
	 */
	public static void queryContactList(OkHttpClient okHttpClient, String mobile, final ServerListener listener) {
		QueryContactListReq req = new QueryContactListReq();
		req.cellphone = mobile;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Old and new password are each run through encryptRSA on their own, the old one into
	 * olsdPasswd and the new one into passwd, while phoneId is copied as given.
	 */
	public static void updateLoginPwd(OkHttpClient okHttpClient, String phoneId, String olsdPasswd, String passwd, final ServerListener listener) {
		UpdateLoginPwdReq req = new UpdateLoginPwdReq();
		req.phoneId = phoneId;
		req.olsdPasswd = CommonUtils.encryptRSA(olsdPasswd);
		req.passwd = CommonUtils.encryptRSA(passwd);
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Same shape as updateLoginPwd but for the authorization password; the old value lands in the
	 * lower-case field olsdpasswd that UpdateAuzPwdReq declares.
	 */
	public static void updateAuzPwd(OkHttpClient okHttpClient, String phoneId, String olsdpasswd, String passwd, final ServerListener listener) {
		UpdateAuzPwdReq req = new UpdateAuzPwdReq();
		req.phoneId = phoneId;
		req.olsdpasswd = CommonUtils.encryptRSA(olsdpasswd);
		req.passwd = CommonUtils.encryptRSA(passwd);
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 查询密码问题列表
	 */
	public static void queryPwdQuestionList(OkHttpClient okHttpClient, String phoneId, final ServerListener listener) {
		// Fetches the stored security questions for phoneId. answerPwdQuestion maps its answers
		// onto ques1an to ques3an by list position, so answers must follow the order of these
		// questions.
		QueryPwdQuestionListReq req = new QueryPwdQuestionListReq();
		req.phoneId = phoneId;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * answers must hold at least three entries in question order: get(0) goes to ques1an, get(1)
	 * to ques2an, get(2) to ques3an. A shorter list throws IndexOutOfBoundsException and a null
	 * list NullPointerException, both before sending; entries after the third are ignored.
	 */
	public static void answerPwdQuestion(OkHttpClient okHttpClient, String phoneId, List<String> answers, final ServerListener listener) {
		AnswerPwdQuestionReq req = new AnswerPwdQuestionReq();
		req.phoneId = phoneId;
		req.ques1an = answers.get(0);
		req.ques2an = answers.get(1);
		req.ques3an = answers.get(2);
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Reads the rule settings by userId through the client-less requestAsync overload; updateRule
	 * writes changes back with a request the caller builds.
	 */
	public static void getRule(String userId, final ServerListener listener) {
		GetRuleReq req = new GetRuleReq();
		req.userId = userId;
		ServerUtils.requestAsync(req, listener);
	}
	
	/**
	 * Unlike getRule, this one is sent on the client the caller provides.
	 */
	public static void updateRule(OkHttpClient okHttpClient, UpdateRuleReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Forwards a caller-built SetEncryptionReq; no encryptRSA is applied to its contents in this
	 * method.
	 */
	public static void setEncryption(OkHttpClient okHttpClient, SetEncryptionReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Same forwarding for UpdateEncryptionReq; any encoding of its values is done by the caller.
	 */
	public static void updateEncryption(OkHttpClient okHttpClient, UpdateEncryptionReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Sends a QueryCheckTextReq exactly as the caller built it.
	 */
	public static void queryCheckText(OkHttpClient okHttpClient, QueryCheckTextReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 银行卡列表
	 */
	public static void queryBankcardList(String phoneId, final ServerListener listener) {
		// Two-argument form: sets phoneId and leaves queryBalance unset, while the three-argument
		// overload below sets both. Both forms use the client-less requestAsync.
		QueryBankcardListReq req = new QueryBankcardListReq();
		req.phoneId = phoneId;
		ServerUtils.requestAsync(req, listener);
	}
	
	/**
	 * 银行卡列表
	 */
	public static void queryBankcardList2(OkHttpClient okHttpClient, QueryBankcardListReq req, final ServerListener listener) {
		// Client-bound form where the caller fills QueryBankcardListReq, including queryBalance if
		// it is wanted.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 未处理交易查询
	 */
	public static void fetchUndisposedTrans(OkHttpClient okHttpClient, FetchUndisposedTransReq req, final ServerListener listener) {
		// Forwards a caller-built query for transactions that have not been handled yet.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 银行卡列表
	 */
	public static void queryBankcardList(String phoneId, String queryBalance, final ServerListener listener) {
		// queryBalance is copied as given; Java picks this overload when two strings come before
		// the listener.
		QueryBankcardListReq req = new QueryBankcardListReq();
		req.phoneId = phoneId;
		req.queryBalance = queryBalance;
		ServerUtils.requestAsync(req, listener);
	}
	
	/**
	 * 银行交易详情查询
	 */
	public static void fetchExpendDetails(OkHttpClient okHttpClient, FetchExpendDetailsReq req, final ServerListener listener) {
		// Forwards the request for one bank transaction's details without change.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 新增银行卡
	 */
	public static void bankCardIncrease(String phoneId, String cardType, String bankName, String bankType, String payName, String bankId,
			String acctBankName, String ukeyNum, String payAccount, String bankLoginPwd, String bankPsd, String ukeyPass,
			String applyPayAccount, String applyLoginpwd, String applyBankpsd, String applyKeypass,
			String authPayAccount, String authLoginpwd, String authBankpsd, String authKeypass,
			String state, final ServerListener listener) {
		// Copies phoneId, cardType, bankName, bankType, bankId, acctBankName and ukeyNum, and
		// stores payName in the userName field; the request then goes out through the client-less
		// requestAsync.
		AddBankCardReq req = new AddBankCardReq();
		req.phoneId = phoneId;
		req.cardType = cardType;
		req.bankName = bankName;
		req.bankType = bankType;
		req.userName = payName;
		req.bankId = bankId;
		req.acctBankName = acctBankName;
		req.ukeyNum = ukeyNum;
		ServerUtils.requestAsync(req, listener);
	}
	
	/**
	 * 新增银行卡
	 */
	public static void bankCardIncrease(OkHttpClient okHttpClient, AddBankCardReq req, final ServerListener listener) {
		// Overload that forwards a caller-built AddBankCardReq on the given client, so every field
		// is set by the caller.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 修改银行卡信息
	 */
	public static void updateBnakCardInfo(OkHttpClient okHttpClient, String cardType, String bankName, String bankType, String payName, String bankId,
			String acctBankName, String payAccount, String ukeyNum, String pwdSavePath, String bankLoginPwd, String bankPsd, String ukeyPass,
			String applyLoginpwd, String applyBankpsd, String applyKeypass, String authLoginpwd, String authBankpsd, String authKeypass,
			String state, final ServerListener listener) {
		// Card identity and path fields, from cardType through pwdSavePath plus state, are copied
		// as given. payName stays payName here, whereas bankCardIncrease stores it as userName.
		UpdateBankCardInfoReq req = new UpdateBankCardInfoReq();
		req.cardType = cardType;
		req.bankName = bankName;
		req.bankType = bankType;
		req.payName = payName;
		req.bankId = bankId;
		req.acctBankName = acctBankName;
		req.payAccount = payAccount;
		req.ukeyNum = ukeyNum;
		req.pwdSavePath = pwdSavePath;
		req.state = state;
		// Each of the nine password arguments goes through its own encryptRSA call into the field
		// of the same name. A null or empty value is encrypted like any other, so the result then
		// depends on CommonUtils.
		req.bankLoginPwd = CommonUtils.encryptRSA(bankLoginPwd);
		req.bankPsd = CommonUtils.encryptRSA(bankPsd);
		req.ukeyPass = CommonUtils.encryptRSA(ukeyPass);
		req.applyLoginpwd = CommonUtils.encryptRSA(applyLoginpwd);
		req.applyBankpsd = CommonUtils.encryptRSA(applyBankpsd);
		req.applyKeypass = CommonUtils.encryptRSA(applyKeypass);
		req.authLoginpwd = CommonUtils.encryptRSA(authLoginpwd);
		req.authBankpsd = CommonUtils.encryptRSA(authBankpsd);
		req.authKeypass = CommonUtils.encryptRSA(authKeypass);
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 修改银行卡
	 */
	public static void updateBankcard(String cardType, String bankName, String bankType,
			String ukeyNum, String userName, String acctBankName, String phoneId, String bankId, String newBankId,
			String loginAccount, String loginPwd, String auzPwd, String ukeyPwd,
			String loginAccountOfCashier, String loginPwdOfCashier, String auzPwdOfCashier, String ukeyPwdOfCashier,
			String loginAccountOfAccountant, String loginPwdOfAccountant, String auzPwdOfAccountant, String ukeyPwdOfAccountant,
			String state, String uuid, final ServerListener listener) {
		// Copies card identity fields, bankId together with newBankId (stored in NewbankId), and
		// uuid, and stores userName as given; the request goes out through the client-less
		// requestAsync.
		UpdateBankcardReq req = new UpdateBankcardReq();
		req.cardType = cardType;
		req.userName = userName;
		req.acctBankName = acctBankName;
		req.phoneId = phoneId;
		req.bankId = bankId;
		req.NewbankId = newBankId;
		req.uuid = uuid;
		req.bankName = bankName;
		req.bankType = bankType;
		req.ukeyNum = ukeyNum;
		ServerUtils.requestAsync(req, listener);
	}
	
	/**
	 * 修改银行卡
	 */
	public static void updateBankcard(OkHttpClient okHttpClient, UpdateBankcardReq req, final ServerListener listener) {
		// Client-bound form that sends a caller-built UpdateBankcardReq unchanged.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 删除银行卡的敏感密码
	 */
	public static void deleteBankcardPwd(OkHttpClient okHttpClient, String phoneId, String bankcardId, String showBankcardId, String deleted, final ServerListener listener) {
		DeleteBankcardPwdReq req = new DeleteBankcardPwdReq();
		req.phoneId = phoneId;
		// bankId takes bankcardId unless TextUtils.isEmpty reports it null or empty, and then
		// takes showBankcardId. With bankcardId "A" and showBankcardId "B", bankId is "A"; with
		// bankcardId empty, bankId is "B".
		req.bankId = TextUtils.isEmpty(bankcardId) ? showBankcardId : bankcardId;
		// codeName prefers the other source: showBankcardId unless it is empty, then bankcardId.
		// With "A" and "B" as above codeName is "B", so bankId and codeName differ; when only one
		// id is non-empty, both fields get that same id.
		req.codeName = !TextUtils.isEmpty(showBankcardId) ? showBankcardId : bankcardId;
		req.deleted = deleted;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 删除银行卡
	 */
	public static void deleteBankcard(OkHttpClient okHttpClient, String phoneId, String bankcardId, String uuid, final ServerListener listener) {
		// Deletes by bankcardId together with uuid, with phoneId for the user; there is no
		// fallback between ids as there is in deleteBankcardPwd.
		DeleteBankcardReq req = new DeleteBankcardReq();
		req.phoneId = phoneId;
		req.bankId = bankcardId;
		req.uuid = uuid;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 注册-个人用户
	 */
	public static void registerPersonalUser(String mode, String cellPhone, String password, String code, String userName,
			final ServerListener listener) {
		// Builds the registration request here with the password passed through encryptRSA, and
		// sends it on the client-less requestAsync. registerCompanyUser instead forwards a
		// RegisterUserReq the caller built, so any encoding there is done by the caller.
		RegisterUserReq req = new RegisterUserReq();
		req.mode = mode;
		req.cellPhone = cellPhone;
		req.password = CommonUtils.encryptRSA(password);
		req.code = code;
		req.userName = userName;
		ServerUtils.requestAsync(req, listener);
	}
	
	/**
	 * 注册-企业用户
	 */
	public static void registerCompanyUser(OkHttpClient okHttpClient, RegisterUserReq req,
			final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 用户注册推送信息
	 */
	public static void registerPush(OkHttpClient okHttpClient, String userId, String pushClientid, final ServerListener listener) {
		// Binds the push clientId to userId; loginOut sends the same two values in an
		// UnbindClientIdReq.
		RegisterPushReq req = new RegisterPushReq();
		req.userId = userId;
		req.clientId = pushClientid;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 用户推送消息反馈pushMessageFeedback
	 */
	public static void feedbackPush(OkHttpClient okHttpClient, String id, String dateTime, final ServerListener listener) {
		// Reports a received push by message id and a dateTime string that the caller formats.
		FeedbackPushReq req = new FeedbackPushReq();
		req.id = id;
		req.dateTime = dateTime;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 注销移除个推消息
	 */
	public static void loginOut(OkHttpClient okHttpClient, String userId, String clientId, final ServerListener listener) {
		// Sends only an UnbindClientIdReq; nothing in the local session is cleared or changed in
		// this method.
		UnbindClientIdReq req = new UnbindClientIdReq();
		req.userId = userId;
		req.clientId = clientId;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * queryOperatingStatistics 经营统计
	 */
	public static void queryStatistics(OkHttpClient okHttpClient, GetOperatingStatisticsReq req, final ServerListener listener) {
		// Forwards a caller-built GetOperatingStatisticsReq.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 区域 类别统计查询
	 */
	public static void queryClassTypeDetail(OkHttpClient okHttpClient, String cellphone, String classType, final ServerListener listener) {
		// Statistics by classType for a cellphone; queryProjectClassTypeDetail builds the same
		// pair of values and adds projectId.
		GetClassTypeReq req = new GetClassTypeReq();
		req.cellphone = cellphone;
		req.classType = classType;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void setProcessSaveTime(OkHttpClient okHttpClient, String departId, String dataSaveYear, String dataSaveMonth, String dataSaveDay, String dataSaveHour,
			final ServerListener listener) {
		// The retention period is sent as four separate strings for year, month, day and hour, all
		// for one departId; getProcessSaveTime is keyed by that same departId.
		SetProcessSaveTimeReq req = new SetProcessSaveTimeReq();
		req.departId = departId;
		req.dataSaveYear = dataSaveYear;
		req.dataSaveMonth = dataSaveMonth;
		req.dataSaveDay = dataSaveDay;
		req.dataSaveHour = dataSaveHour;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getProcessSaveTime(OkHttpClient okHttpClient, String departId, final ServerListener listener) {
		GetProcessSaveTimeReq req = new GetProcessSaveTimeReq();
		req.departId = departId;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 获取项目名称列表
	 */
	public static void queryProjectNameList(OkHttpClient okHttpClient, String cellphone, final ServerListener listener) {
		// cellphone is the only key for this project name list.
		GetProjectNameReq req = new GetProjectNameReq();
		req.cellphone = cellphone;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 获取项目名称列表：项目名称、员工
	 */
	public static void queryProjectNameListForAdd(String cellphone, final ServerListener listener) {
		// Sends a GetProjectNameForAddReq with no fields set, through the client-less
		// requestAsync; queryProjectNameListForAdd2 sends a caller-built one on a given client.
		GetProjectNameForAddReq req = new GetProjectNameForAddReq();
		ServerUtils.requestAsync(req, listener);
	}
	
	/**
	 * 获取项目名称列表：项目名称、员工
	 */
	public static void queryProjectNameListForAdd2(OkHttpClient okHttpClient, GetProjectNameForAddReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * GET-CUSTOM-PARA
	 * queryCustomParameter 获取自定义参数
	 */
	public static void queryCustomParam(OkHttpClient okHttpClient, String cellphone, ServerListener listener) {
		// Custom parameters are fetched by cellphone alone.
		GetCustomParameterReq req = new GetCustomParameterReq();
		req.cellphone = cellphone;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 区域 类别统计查询
	 */
	public static void queryProjectClassTypeDetail(OkHttpClient okHttpClient, String cellphone, String classType, String projectId, final ServerListener listener) {
		GetProjectClassTypeReq req = new GetProjectClassTypeReq();
		req.cellphone = cellphone;
		req.classType = classType;
		req.projectId = projectId;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 项目统计查询
	 */
	public static void queryProjectStatistics(OkHttpClient okHttpClient, GetProjectCountDataReq req, final ServerListener listener) {
		// Forwards a caller-built GetProjectCountDataReq.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	
	/**
	 * The office methods from here through approveOffice forward caller-built requests; only
	 * getOfficeList adds a check before sending.
	 */
	public static void getOfficeTypeList(OkHttpClient okHttpClient, GetOfficeTypeListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getOfficeAuthFolwList(OkHttpClient okHttpClient, GetOfficeAuthFolwListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getOfficeList(OkHttpClient okHttpClient, GetOfficeListReq req, final ServerListener listener) {
		// Sent only when the session user's authtype passes hasAuthtype for "142"; otherwise the
		// method returns silently and the listener is not called. A null session or userPO throws
		// NullPointerException here.
		if (!CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "142"))
			return;
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getOfficeDetailst(OkHttpClient okHttpClient, GetOfficeDetailstReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void submitOffice(OkHttpClient okHttpClient, SubmitOfficeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void approveOffice(OkHttpClient okHttpClient, ApproveOfficeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 员工列表
	 */
	public static void queryWorkerList(OkHttpClient okHttpClient, QueryWorkerListReq req, final ServerListener listener) {
		// The worker, group and role calls below forward their requests unchanged, so every field,
		// paging included, comes from the caller.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 未阅读申请员工
	 */
	public static void queryApplyWorkerList(OkHttpClient okHttpClient, QueryApplyWorkerListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 拒绝申请员工
	 */
	public static void queryApplyWorkerList(OkHttpClient okHttpClient, RefuseApplyWorkerReq req, final ServerListener listener) {
		// Overload of queryApplyWorkerList that Java selects when the argument's static type is
		// RefuseApplyWorkerReq. It sends that refusal request rather than a list query, so the
		// argument type alone decides which server call is made.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void applyToDepart(OkHttpClient okHttpClient, ApplyToDepartReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void addWorker(OkHttpClient okHttpClient, AddWorkerReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void updateWorker(OkHttpClient okHttpClient, UpdateWorkeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void deleteWorker(OkHttpClient okHttpClient, DeleteWorkerReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getRoleList(OkHttpClient okHttpClient, GetRoleListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getWorkerDetails(OkHttpClient okHttpClient, GetWorkerDetailsReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void setWorkerAsAdmin(OkHttpClient okHttpClient, SetWorkerAsAdminReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void readApplyWorkerList(OkHttpClient okHttpClient, ReadApplyWorkerListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void queryMyApplyrList(OkHttpClient okHttpClient, QueryMyApplyrListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * The one group call that builds its own request; that request has no fields to fill.
	 */
	public static void getGroupList(OkHttpClient okHttpClient, final ServerListener listener) {
		GetGroupListReq req = new GetGroupListReq();
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void addGroup(OkHttpClient okHttpClient, AddGroupReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void updateGroup(OkHttpClient okHttpClient, UpdateGroupReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void deleteGroup(OkHttpClient okHttpClient, DeleteGroupReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getGroupDetails(OkHttpClient okHttpClient, GetGroupDetailsReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void queryRoleList(OkHttpClient okHttpClient, QueryRoleListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void addDepartRole(OkHttpClient okHttpClient, AddRoleReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void delDepartRole(OkHttpClient okHttpClient, DelDepartRoleReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void updateDepartRole(OkHttpClient okHttpClient, UpdateDepartRoleReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getRoleDetails(OkHttpClient okHttpClient, GetRoleDetailsReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * The auth-flow calls from here (query, details, add, update, delete, enable) differ only in
	 * the request type they forward.
	 */
	public static void queryAuthFlowList(OkHttpClient okHttpClient, QueryAuthFlowListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getAuthFlowDetails(OkHttpClient okHttpClient, GetAuthFlowDetailsReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void addAuthFlow(OkHttpClient okHttpClient, AddAuthFlowReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void updateAuthFlow(OkHttpClient okHttpClient, UpdateAuthFlowReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void deleteAuthFlow(OkHttpClient okHttpClient, DeleteAuthFlowReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void enableAuthFlow(OkHttpClient okHttpClient, EnableAuthFlowReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getWorkerRoleList(OkHttpClient okHttpClient, GetWorkerRoleListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Amount-type list, details, add, update and delete each forward the matching request
	 * unchanged.
	 */
	public static void queryAmountTypeList(OkHttpClient okHttpClient, QueryAmountTypeListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getAmountTypeDetails(OkHttpClient okHttpClient, GetAmountTypeDetailsReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void addAmountType(OkHttpClient okHttpClient, AddAmountTypeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void updateAmountType(OkHttpClient okHttpClient, UpdateAmountTypeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void deleteAmountType(OkHttpClient okHttpClient, DeleteAmountTypeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Office-type calls follow the same forwarding pattern as the amount-type ones above.
	 */
	public static void queryOfficeTypeList(OkHttpClient okHttpClient, QueryOfficeTypeListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getOfficeTypeDetails(OkHttpClient okHttpClient, GetOfficeTypeDetailsReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void addOfficeType(OkHttpClient okHttpClient, AddOfficeTypeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void updateOfficeType(OkHttpClient okHttpClient, UpdateOfficeTypeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void deleteOfficeType(OkHttpClient okHttpClient, DeleteOfficeTypeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Project list, detail, add, update, delete, handover lookup and transfer forward caller-built
	 * requests.
	 */
	public static void queryProjectList(OkHttpClient okHttpClient, QueryProjectListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getProjectDetail(OkHttpClient okHttpClient, GetProjectDetailReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void addProject(OkHttpClient okHttpClient, AddProjectReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void updateProject(OkHttpClient okHttpClient, UpdateProjectReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void deleteProject(OkHttpClient okHttpClient, DeleteProjectReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getProjectHandoverWorker(OkHttpClient okHttpClient, GetProjectHandoverWorkerReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void transferProjectToWorker(OkHttpClient okHttpClient, TransferToWorkerReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Department budget is set and read with separate caller-built requests.
	 */
	public static void setDepartBudge(OkHttpClient okHttpClient, SetDepartBudgeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void queryDepartBudge(OkHttpClient okHttpClient, QueryDepartBudgeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 查询部门当月预算余额
	 */
	public static void isBudge(IsBudgeReq req, final ServerListener listener) {
		// This budget check uses the client-less requestAsync overload, unlike the other budget
		// calls near it.
		ServerUtils.requestAsync(req, listener);
	}
	
	public static void queryBudgetUsage(OkHttpClient okHttpClient, QueryBudgetUsageReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void queryDrawee(OkHttpClient okHttpClient, QueryDraweeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 附件功能uploadAttachment
	 */
	public static void uploadAttachment(OkHttpClient okHttpClient, UploadAttachmentReq req, final ServerListener listener) {
		// Attachment data, if any, is whatever the caller placed in UploadAttachmentReq; nothing
		// is read or encoded here.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void updateIsLinkProject(OkHttpClient okHttpClient, UpdateIsLinkProjectReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * addPayee, updatePayee and delPayee forward caller-built payee requests.
	 */
	public static void addPayee(OkHttpClient okHttpClient, AddPayeeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void updatePayee(OkHttpClient okHttpClient, UpdatePayeeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void delPayee(OkHttpClient okHttpClient, DelPayeeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void fetchBankSetList(OkHttpClient okHttpClient, FetchBankSetListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Setting, querying and clearing the frequently used statistics share this one-line forwarding
	 * form.
	 */
	public static void setOftenStatistics(OkHttpClient okHttpClient, SetOftenStatisticsReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void queryOftenStatistics(OkHttpClient okHttpClient, QueryOftenStatisticsReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void clearOftenStatistics(OkHttpClient okHttpClient, ClearOftenStatisticsReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 工作交接workHandover
	 */
	public static void workHandover(OkHttpClient okHttpClient, WorkHandoverReq req, final ServerListener listener) {
		// The handover request is sent as built by the caller.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 获取项目预算
	 */
	public static void getProjectBudget(OkHttpClient okHttpClient, GetProjectBudgetReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 获取项目最终费用
	 */
	public static void getProjectFee(OkHttpClient okHttpClient, GetProjectFeeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * getIncomeTypeList takes a QueryIncomeTypeListReq; the other income-type calls below each
	 * take their own request type.
	 */
	public static void getIncomeTypeList(OkHttpClient okHttpClient, QueryIncomeTypeListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Contract paths are requested with a QueryContractPathReq built by the caller.
	 */
	public static void getContractPathList(OkHttpClient okHttpClient, QueryContractPathReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void addIncomeType(OkHttpClient okHttpClient, AddIncomeTypeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getIncomeTypeDetails(OkHttpClient okHttpClient, GetIncomeTypeDetailsReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void updateIncomeType(OkHttpClient okHttpClient, UpdateIncomeTypeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void deleteIncomeType(OkHttpClient okHttpClient, DeleteIncomeTypeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getAmbFee(OkHttpClient okHttpClient, GetAmbFeeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Forwards a LoginInformationReq; no session data is read here, so the caller fills every
	 * field.
	 */
	public static void uploadLoginInfo(OkHttpClient okHttpClient, LoginInformationReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 拉入流水列表
	 */
	public static void getBankWaterListInfo(OkHttpClient okHttpClient, BankWaterListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 进账申请
	 */
	public static void applyIncome(OkHttpClient okHttpClient, SendIncomeConfirmReq req, final ServerListener listener) {
		// Sends an income application as SendIncomeConfirmReq; updateIncome resends an edited one
		// as UpdateMyIncomeReq.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 重新编辑进账 
	 */
	public static void updateIncome(OkHttpClient okHttpClient, UpdateMyIncomeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 未处理进账审批列表 请求
	 */
	public static void unhandleIncome(OkHttpClient okHttpClient, NeedMyApproveIncomeReq req, final ServerListener listener) {
		// The unhandled income list and the approval of one entry use separate caller-built
		// requests.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 审批未处理进账 请求
	 */
	public static void handleApproveIncome(OkHttpClient okHttpClient, HandleApproveIncomeReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 进账申请列表
	 */
	public static void requireIncomeList(OkHttpClient okHttpClient, GetIncomeListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 进账-----统计=>获取公司进账数据
	 */
	public static void requireIncomeStatisticsData(OkHttpClient okHttpClient, GetIncomeStatisticsReq req, final ServerListener listener) {
		// Company income figures and the chart filter data come from two different request types.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 进账-----统计模块=>筛选条件内容
	 */
	public static void requireIncomeStatisticsFilterData(OkHttpClient okHttpClient, GetStatisticsChartDataReq req,
			final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 管理利润
	 */
	public static void requireManageProfitData(OkHttpClient okHttpClient, GetManagerProfitReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 获取隐私设置状态
	 */
	public static void getPrivacySetUpStatus(OkHttpClient okHttpClient, GetPrivacyReq req, final ServerListener listener) {
		// Reading and setting the privacy status use GetPrivacyReq and SetUpPrivacyReq
		// respectively.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void setUpPrivacyStatus(OkHttpClient okHttpClient, SetUpPrivacyReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 查询银行流水 请求
	 */
	public static void findIncomeWater(OkHttpClient okHttpClient, IncomeWaterListReq req, final ServerListener listener) {
		// Bank record list and comparison details are fetched with separate requests.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 进账比对审批明细 请求
	 */
	public static void fetchIncomeWaterDetails(OkHttpClient okHttpClient, IncomeWaterDetailReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 资金明细查询
	 */
	public static void fetchFundDetail(OkHttpClient okHttpClient, PayListReq req, final ServerListener listener) {
		// Fund details are requested with a PayListReq built by the caller.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 请求帮助文档接口
	 */
	public static void fetchBankRule(OkHttpClient okHttpClient, BankRuleReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 打款流程流水
	 */
	public static void updatePay(OkHttpClient okHttpClient, PayUpdateReq req, final ServerListener listener) {
		// Sends a caller-built PayUpdateReq unchanged.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void updateContractManageTwo(OkHttpClient okHttpClient, UpdateContractManageTwoReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * System function settings are read and written with separate caller-built requests.
	 */
	public static void getSystemFunSet(OkHttpClient okHttpClient, GetSystemFunSetReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void updateSystemFunSet(OkHttpClient okHttpClient, UpdateSystemFunSetReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Set meal list, pay list and pay contract list each forward their own request type.
	 */
	public static void getSetMealList(OkHttpClient okHttpClient, GetSetMealListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getPayList(OkHttpClient okHttpClient, GetPayListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getPayContractList(OkHttpClient okHttpClient, PayContractReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 获取套餐订购详情
	 */
	public static void getSetMealOrderInfo(OkHttpClient okHttpClient, GetSetMealOrderInfoReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 获取审批流程关联内容
	 */
	public static void getProecssRelationContent(OkHttpClient okHttpClient, ProcessRelationListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * General SMS request built by the caller, separate from the login and registration SMS
	 * helpers above, which build their own requests.
	 */
	public static void doSendSms(OkHttpClient okHttpClient, SendSmsReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Company warning settings are read with CompanyWarnReq and written with CompanyWarnUpdateReq.
	 */
	public static void getCompanyWarnInfo(OkHttpClient okHttpClient, CompanyWarnReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void updateCompanyWarnInfo(OkHttpClient okHttpClient, CompanyWarnUpdateReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 查询超预算审批数据 请求
	 */
	public static void getBudgetOverWarnData(OkHttpClient okHttpClient, GetBudgetOverWarnReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 未审批进账预警数量查询 请求
	 */
	public static void getIncomeBudgetWarnData(OkHttpClient okHttpClient, IncomeBudgetWarnReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Auto-approval settings are read and saved with separate caller-built requests.
	 */
	public static void getAutoApproval(OkHttpClient okHttpClient, AutoApprovalReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void saveAutoApproval(OkHttpClient okHttpClient, SaveAutoApprovalReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Contract state statistics and the contract list use separate caller-built requests.
	 */
	public static void getContractStateStatisticsData(OkHttpClient okHttpClient, GetContractStateStatiscsReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	public static void getContractListData(OkHttpClient okHttpClient, GetContractListReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * Forwards a caller-built GetShareReq.
	 */
	public static void getShareCode(OkHttpClient okHttpClient, GetShareReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 获取战果统计
	 */
	public static void getCombatGains(OkHttpClient okHttpClient, CombatGainsReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 获取战果详情
	 */
	public static void getGainsDetail(OkHttpClient okHttpClient, GainsDetailReq req, final ServerListener listener) {
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 审批回退
	 */
	public static void handleProcessBackApproval(OkHttpClient okHttpClient, ProcessBackApprovalReq req, final ServerListener listener) {
		// Sends an approval rollback as the caller built it.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
	
	/**
	 * 通用请求接口
	 */
	public static void general(OkHttpClient okHttpClient, BaseRequest req, final ServerListener listener){
		// Accepts any BaseRequest, so a request type without a dedicated wrapper can be sent here;
		// the dedicated methods above add nothing beyond this call unless they set fields or check
		// authority.
		ServerUtils.requestAsync(okHttpClient, req, listener);
	}
}
