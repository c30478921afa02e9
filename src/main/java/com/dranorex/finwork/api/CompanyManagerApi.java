/*
 * Keeps in-memory drafts of company-module request objects so that one screen can store a partly
 * filled form and a later screen can read it back. Every static method reaches one
 * CompanyManagerApi instance held on the App object through getCompanyManagerApi, so every caller
 * shares these drafts for as long as that App instance holds this object. Each kind of draft
 * follows a set, get, clear cycle. The setter replaces the slot, usually with a fresh object whose
 * fields are copied from the argument. The getter hands back the stored object itself, and the
 * clear method sets the slot back to null. clearAll calls the individual clear methods one after
 * another to drop the drafts it lists in one call.
 */
package com.dranorex.finwork.api;

import com.dranorex.finwork.App;
import com.dranorex.finwork.activity.settings.PayeeAccountListActivity;
import com.dranorex.finwork.model.net.AdVirBalTyReq;
import com.dranorex.finwork.model.net.AddAmountTypeReq;
import com.dranorex.finwork.model.net.AddAuthFlowReq;
import com.dranorex.finwork.model.net.AddGroupReq;
import com.dranorex.finwork.model.net.AddIncomeTypeReq;
import com.dranorex.finwork.model.net.AddOfficeTypeReq;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.model.net.AddProjectReq;
import com.dranorex.finwork.model.net.AddRoleReq;
import com.dranorex.finwork.model.net.AddWorkerReq;
import com.dranorex.finwork.model.net.GetAuthFlowDetailsRes;
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.model.net.SubmitOfficeReq;
import com.dranorex.finwork.model.po.AmountsDetailPO;

/**
 * 企业模块部分接口类
 */
public class CompanyManagerApi {

    /**
     * Draft slot written only by setAddGroupReq and read by getAddGroupReq. It is null before the
     * first set and after clearAddGroupReq or clearAll, so a reading screen must handle null. The
     * other single-draft slots below follow the same null-until-set rule.
     */
    private AddGroupReq mAddGroupReq;

    private AddWorkerReq mAddWorkerReq;

    private AddRoleReq mAddRoleReq;

    private AddOfficeTypeReq mAddOfficeTypeReq;

    private AddIncomeTypeReq mAddIncomeTypeReq;

    private AddAmountTypeReq mAddAmountTypeReq;

    /**
     * 虚拟发放工资
     */
    private AdVirBalTyReq mAdVirBalTyReq;

    private AddProjectReq mAddProjectReq;

    /**
     * Holds one detail line of a process form, kept apart from mAddProcessReq so a single line can
     * be edited on its own screen before it is put into a request's details list.
     */
    private AddProcessReq.Details mAddProcessDetails;

    /**
     * Filled by setAddProcessReq, which copies the picture, data, detail and invoice lists.
     * mAddProcessReq2 is filled by setAddProcessReq2, which does not copy those lists and keeps
     * applyTime only for type 1. The two drafts live side by side and are cleared by separate
     * methods.
     */
    private AddProcessReq mAddProcessReq;

    private AddProcessReq mAddProcessReq2;

    private SubmitOfficeReq mSubmitOfficeReq;

    /**
     * Two separate step drafts of different classes. mDetailFlowStep holds a step copied from a
     * flow-details response and keeps its id. mAddFlowStep holds a step being built for a new flow
     * request.
     */
    private GetAuthFlowDetailsRes.FlowSteps mDetailFlowStep;

    private AddAuthFlowReq.FlowSteps mAddFlowStep;

    private AddAuthFlowReq mAddAuthFlowReq;

    private GetProcessRes.Detail mInfoProcessDetails;

    /**
     * The two amounts-detail slots are picked by the type argument of setAmountsDetail and
     * getAmountsDetail. A type equal to TYPE_OF_AMOUNTS_DETAIL selects mAmountsDetail, and any
     * other value selects mAmountsDetail2.
     */
    private AmountsDetailPO mAmountsDetail;
    private AmountsDetailPO mAmountsDetail2;

    /**
     * Key that sends amounts-detail calls to the first slot. Passing 1000 reads or writes
     * mAmountsDetail, and any other int, such as 0 or 1001, uses mAmountsDetail2.
     */
    public static final int TYPE_OF_AMOUNTS_DETAIL = 1000;

    /**汇款流程暂存开始——————————————————————————————————————————————————————————————————————*/
    private AddAuthFlowReq mRemitFlowReq;
    /**汇款流程暂存结束——————————————————————————————————————————————————————————————————————*/

    private PayeeAccountListActivity.IntentResult mPayeeAccount;

    /**
     * 获取App的管理接口类
     */
    private static CompanyManagerApi getCompanyManagerApi() {
        // All state lives on this one instance held by the App object, not on static fields, so
        // the drafts last only as long as that App instance keeps it. If App.getInstance() or its
        // mCompanyManagerApi field is null, every public method here throws NullPointerException.
        return App.getInstance().mCompanyManagerApi;
    }

    /**
     * 暂存 新增部门的数据
     * @param addGroupReq 新增请求
     */
    public static void setAddGroupReq(AddGroupReq addGroupReq) {
        // Replaces any earlier group draft with a fresh object instead of writing into the old
        // one. A screen still holding the previous object from getAddGroupReq keeps its stale
        // copy. A null argument throws NullPointerException on the first field read below.
        getCompanyManagerApi().mAddGroupReq = new AddGroupReq();

        getCompanyManagerApi().mAddGroupReq.parentId = addGroupReq.parentId;
        getCompanyManagerApi().mAddGroupReq.groupName = addGroupReq.groupName;
        // Clears before adding so the fresh object's roles hold exactly the caller's role ids. The
        // elements go into the fresh object's list instead of sharing the caller's list reference,
        // so later adds or removes on the caller's list do not change the draft.
        getCompanyManagerApi().mAddGroupReq.roles.clear();
        getCompanyManagerApi().mAddGroupReq.roles.addAll(addGroupReq.roles);
        // roleNames is assigned by reference, unlike roles above, so the draft and the caller hold
        // the same value.
        getCompanyManagerApi().mAddGroupReq.roleNames = addGroupReq.roleNames;

    }

    /**
     * 暂存 新增部门的数据
     * @return 新增请求
     */
    public static AddGroupReq getAddGroupReq() {
        // Returns the stored object itself, not a copy, so changes made through the result go
        // straight into the draft. It returns null if nothing was set or the slot was cleared.
        return getCompanyManagerApi().mAddGroupReq;
    }

    /**
     * 清理 新增部门的数据
     *
     */
    public static void clearAddGroupReq() {
        // Dropping the reference is the only cleanup. Objects already handed out by getAddGroupReq
        // stay valid for whoever still holds them.
        getCompanyManagerApi().mAddGroupReq = null;
    }


    /**
     * 暂存 新增员工的数据
     * @param addWorkerReq 新增请求
     */
    public static void setAddWorkerReq(AddWorkerReq addWorkerReq) {
        // Copies the worker fields one by one into a new AddWorkerReq. The scalar and object
        // fields share references with the argument, while groupIds and roleIds are rebuilt below.
        getCompanyManagerApi().mAddWorkerReq = new AddWorkerReq();
        getCompanyManagerApi().mAddWorkerReq.userId = addWorkerReq.userId;
        getCompanyManagerApi().mAddWorkerReq.workerName = addWorkerReq.workerName;
        getCompanyManagerApi().mAddWorkerReq.cellphone = addWorkerReq.cellphone;
        getCompanyManagerApi().mAddWorkerReq.officePhone = addWorkerReq.officePhone;
        getCompanyManagerApi().mAddWorkerReq.email = addWorkerReq.email;
        getCompanyManagerApi().mAddWorkerReq.macAddr = addWorkerReq.macAddr;
        getCompanyManagerApi().mAddWorkerReq.groupNames = addWorkerReq.groupNames;
        getCompanyManagerApi().mAddWorkerReq.roleNames = addWorkerReq.roleNames;
        // Clear-then-addAll keeps groupIds and roleIds equal to the caller's lists at the moment
        // of the call. Later edits to the caller's lists do not reach the draft.
        getCompanyManagerApi().mAddWorkerReq.groupIds.clear();
        getCompanyManagerApi().mAddWorkerReq.groupIds.addAll(addWorkerReq.groupIds);
        getCompanyManagerApi().mAddWorkerReq.roleIds.clear();
        getCompanyManagerApi().mAddWorkerReq.roleIds.addAll(addWorkerReq.roleIds);
        getCompanyManagerApi().mAddWorkerReq.isDisable = addWorkerReq.isDisable;
        getCompanyManagerApi().mAddWorkerReq.positionName = addWorkerReq.positionName;
        getCompanyManagerApi().mAddWorkerReq.positionId = addWorkerReq.positionId;
        getCompanyManagerApi().mAddWorkerReq.leaderName = addWorkerReq.leaderName;
        getCompanyManagerApi().mAddWorkerReq.leaderId = addWorkerReq.leaderId;
        // salaryInfo is assigned by reference, so changes to the object behind it through either
        // holder show in both.
        getCompanyManagerApi().mAddWorkerReq.salaryInfo = addWorkerReq.salaryInfo;
    }

    /**
     * 暂存 新增员工的数据
     * @return 新增请求
     */
    public static AddWorkerReq getAddWorkerReq() {
        return getCompanyManagerApi().mAddWorkerReq;
    }

    /**
     * 清理 新增员工的数据
     *
     */
    public static void clearAddWorkerReq() {
        getCompanyManagerApi().mAddWorkerReq = null;
    }


    /**
     * 暂存 新增角色的数据
     * @param addRoleReq 新增请求
     */
    public static void setAddRoleReq(AddRoleReq addRoleReq) {
        // Only name and parentId are carried over. Any other field of the argument is not kept in
        // the draft.
        getCompanyManagerApi().mAddRoleReq = new AddRoleReq();
        getCompanyManagerApi().mAddRoleReq.name = addRoleReq.name;
        getCompanyManagerApi().mAddRoleReq.parentId = addRoleReq.parentId;
    }

    /**
     * 暂存 新增角色的数据
     * @return 新增请求
     */
    public static AddRoleReq getAddRoleReq() {
        return getCompanyManagerApi().mAddRoleReq;
    }

    /**
     * 清理 新增角色的数据
     *
     */
    public static void clearAddRoleReq() {
        getCompanyManagerApi().mAddRoleReq = null;
    }


    /**
     * 暂存 新增办公类型的数据
     * @param addOfficeTypeReq 新增请求
     */
    public static void setAddOfficeTypeReq(AddOfficeTypeReq addOfficeTypeReq) {
        getCompanyManagerApi().mAddOfficeTypeReq = new AddOfficeTypeReq();
        getCompanyManagerApi().mAddOfficeTypeReq.name = addOfficeTypeReq.name;
    }

    /**
     * 暂存 新增办公类型的数据
     * @return 新增请求
     */
    public static AddOfficeTypeReq getAddOfficeTypeReq() {
        return getCompanyManagerApi().mAddOfficeTypeReq;
    }

    /**
     * 清理 新增办公类型的数据
     *
     */
    public static void clearAddOfficeTypeReq() {
        getCompanyManagerApi().mAddOfficeTypeReq = null;
    }


    /**
     * 暂存 新增收入类型的数据
     * @param addIncomeTypeReq 新增请求
     */
    public static void setAddIncomeTypeReq(AddIncomeTypeReq addIncomeTypeReq) {
        // Keeps only incomeName and actionStatus. The draft is read back with getAddIncomeTypeReq
        // and dropped with clearAddIncomeTypeReq.
        getCompanyManagerApi().mAddIncomeTypeReq = new AddIncomeTypeReq();
        getCompanyManagerApi().mAddIncomeTypeReq.incomeName = addIncomeTypeReq.incomeName;
        getCompanyManagerApi().mAddIncomeTypeReq.actionStatus = addIncomeTypeReq.actionStatus;
    }

    /**
     * 暂存 新增收入类型的数据
     * @return 新增请求
     */
    public static AddIncomeTypeReq getAddIncomeTypeReq() {
        return getCompanyManagerApi().mAddIncomeTypeReq;
    }

    /**
     * 清理 新增收入类型的数据
     *
     */
    public static void clearAddIncomeTypeReq() {
        getCompanyManagerApi().mAddIncomeTypeReq = null;
    }


    /**
     * 暂存 新增金额类型的数据
     * @param addAmountTypeReq 新增请求
     */
    public static void setAddAmountTypeReq(AddAmountTypeReq addAmountTypeReq) {
        // Copies the two name/code pairs for the lender and debit sides, plus the action and
        // salary status flags, into a fresh AddAmountTypeReq.
        getCompanyManagerApi().mAddAmountTypeReq = new AddAmountTypeReq();
        getCompanyManagerApi().mAddAmountTypeReq.name = addAmountTypeReq.name;
        getCompanyManagerApi().mAddAmountTypeReq.lenderName = addAmountTypeReq.lenderName;
        getCompanyManagerApi().mAddAmountTypeReq.lenderCode = addAmountTypeReq.lenderCode;
        getCompanyManagerApi().mAddAmountTypeReq.debitCode = addAmountTypeReq.debitCode;
        getCompanyManagerApi().mAddAmountTypeReq.debitName = addAmountTypeReq.debitName;
        getCompanyManagerApi().mAddAmountTypeReq.actionStatus = addAmountTypeReq.actionStatus;
        getCompanyManagerApi().mAddAmountTypeReq.salaryStatus = addAmountTypeReq.salaryStatus;

    }
    /**
     * 暂存 新增虚拟工资发放类型的数据
     * @param adVirBalTyReq 新增请求
     */
    public static void setAddVirBalTypeReq(AdVirBalTyReq adVirBalTyReq) {
        // Only name is carried into the fresh AdVirBalTyReq. The draft is read back with
        // getAddVirBalTypeReq and dropped with clearAddVirBalTypeReq.
        getCompanyManagerApi().mAdVirBalTyReq = new AdVirBalTyReq();
        getCompanyManagerApi().mAdVirBalTyReq.name = adVirBalTyReq.name;
    }


    /**
     * 暂存 新增金额类型的数据
     * @return 新增请求
     */
    public static AddAmountTypeReq getAddAmountTypeReq() {
        return getCompanyManagerApi().mAddAmountTypeReq;
    }

    /**
     * 暂存 新增虚拟工资发放类型的数据
     * @return 新增请求
     */
    public static AdVirBalTyReq getAddVirBalTypeReq() {
        return getCompanyManagerApi().mAdVirBalTyReq;
    }

    /**
     * 清理 新增金额类型的数据
     *
     */
    public static void clearAddAmountTypeReq() {
        getCompanyManagerApi().mAddAmountTypeReq = null;
    }
    /**
     * 清理 新增虚拟工资发放类型的数据
     *
     */
    public static void clearAddVirBalTypeReq() {
        getCompanyManagerApi().mAdVirBalTyReq = null;
    }

    /**
     * 暂存 详细的流程节点的数据
     * @param flowSteps 详细的流程节点请求
     */
    public static void setFlowDetailStep(GetAuthFlowDetailsRes.FlowSteps flowSteps) {
        // Builds a fresh step object and copies the step's id, worker, role, usability and
        // roleType fields from the response step, so the draft keeps its own holder while the
        // response can be reused.
        getCompanyManagerApi().mDetailFlowStep = new GetAuthFlowDetailsRes.FlowSteps();

        getCompanyManagerApi().mDetailFlowStep.id = flowSteps.id;
        getCompanyManagerApi().mDetailFlowStep.name = flowSteps.name;
        getCompanyManagerApi().mDetailFlowStep.workerId = flowSteps.workerId;
        getCompanyManagerApi().mDetailFlowStep.workerRoleId = flowSteps.workerRoleId;
        getCompanyManagerApi().mDetailFlowStep.workerName = flowSteps.workerName;
        getCompanyManagerApi().mDetailFlowStep.workerRoleName = flowSteps.workerRoleName;
        getCompanyManagerApi().mDetailFlowStep.usable = flowSteps.usable;
        getCompanyManagerApi().mDetailFlowStep.roleType = flowSteps.roleType;
        getCompanyManagerApi().mDetailFlowStep.usableReason = flowSteps.usableReason;
        // privilegeIds are appended to the list held by the fresh step, with no clear first. The
        // draft list ends up as whatever the new FlowSteps starts with, followed by the caller's
        // ids.
        getCompanyManagerApi().mDetailFlowStep.privilegeIds.addAll(flowSteps.privilegeIds);
    }

    /**
     * 获取 详细的流程节点的数据
     * @return 详细的流程节点请求
     */
    public static GetAuthFlowDetailsRes.FlowSteps getFlowDetailStep() {
        return getCompanyManagerApi().mDetailFlowStep;
    }

    /**
     * 清理 详细的流程节点的数据
     *
     */
    public static void clearFlowDetailStep() {
        getCompanyManagerApi().mDetailFlowStep = null;
    }


    /**
     * 暂存 添加流程对象
     * @param flowSteps 添加流程对象
     */
    public static void setAddFlowStep(AddAuthFlowReq.FlowSteps flowSteps) {
        // Copies a new-flow step into a fresh AddAuthFlowReq.FlowSteps. Unlike setFlowDetailStep
        // it copies no id, usable or usableReason fields.
        getCompanyManagerApi().mAddFlowStep = new AddAuthFlowReq.FlowSteps();
        getCompanyManagerApi().mAddFlowStep.name = flowSteps.name;
        getCompanyManagerApi().mAddFlowStep.workerId = flowSteps.workerId;
        getCompanyManagerApi().mAddFlowStep.workerRoleId = flowSteps.workerRoleId;
        getCompanyManagerApi().mAddFlowStep.workerName = flowSteps.workerName;
        getCompanyManagerApi().mAddFlowStep.workerRoleName = flowSteps.workerRoleName;
        getCompanyManagerApi().mAddFlowStep.roleType = flowSteps.roleType;
        // Appends the caller's privilege ids to the fresh step's own list, so the draft and the
        // caller do not share one list.
        getCompanyManagerApi().mAddFlowStep.privilegeIds.addAll(flowSteps.privilegeIds);
    }

    /**
     * 暂存 添加流程对象
     * @return 添加流程对象
     */
    public static AddAuthFlowReq.FlowSteps getAddFlowStep() {
        return getCompanyManagerApi().mAddFlowStep;
    }

    /**
     * 清理 添加流程对象
     *
     */
    public static void clearAddFlowStep() {
        getCompanyManagerApi().mAddFlowStep = null;
    }


    /**
     * 暂存 添加流程请求
     * @param addAuthFlowReq 添加流程请求
     */
    public static void setAddAuthFlowReq(AddAuthFlowReq addAuthFlowReq) {
        // Copies the flow name, type, linked remit flow name and id, copy and senior flags, and
        // the worker and step lists into a fresh request. The remitPersonSteps and
        // remitDepartSteps lists are not copied here; setRemitFlowReq copies those into its own
        // slot.
        getCompanyManagerApi().mAddAuthFlowReq = new AddAuthFlowReq();
        getCompanyManagerApi().mAddAuthFlowReq.name = addAuthFlowReq.name;
        getCompanyManagerApi().mAddAuthFlowReq.flowType = addAuthFlowReq.flowType;
        getCompanyManagerApi().mAddAuthFlowReq.remitAuthFlowName = addAuthFlowReq.remitAuthFlowName;
        getCompanyManagerApi().mAddAuthFlowReq.remitAuthFlowId = addAuthFlowReq.remitAuthFlowId;
        getCompanyManagerApi().mAddAuthFlowReq.workerIds.addAll(addAuthFlowReq.workerIds);
        // Step objects inside flowSteps are added by reference, so editing a step through the
        // caller's list after this call also changes the draft's step.
        getCompanyManagerApi().mAddAuthFlowReq.flowSteps.addAll(addAuthFlowReq.flowSteps);
        getCompanyManagerApi().mAddAuthFlowReq.isCopy = addAuthFlowReq.isCopy;
        getCompanyManagerApi().mAddAuthFlowReq.seniorFlow = addAuthFlowReq.seniorFlow;
    }

    /**
     * 暂存 添加流程请求
     * @return 添加流程请求
     */
    public static AddAuthFlowReq getAddAuthFlowReq() {
        return getCompanyManagerApi().mAddAuthFlowReq;
    }

    /**
     * 清理 添加流程请求
     *
     */
    public static void clearAddAuthFlowReq() {
        getCompanyManagerApi().mAddAuthFlowReq = null;
    }


    /**
     * 暂存 添加项目请求
     * @param addProjectReq 添加项目请求
     */
    public static void setAddProjectReq(AddProjectReq addProjectReq) {
        // Copies the project's name, budget figures, plan times, budget settings and several lists
        // into a fresh AddProjectReq. The draft can then be read back with getAddProjectReq after
        // the form screen is gone.
        getCompanyManagerApi().mAddProjectReq = new AddProjectReq();
        getCompanyManagerApi().mAddProjectReq.name = addProjectReq.name;
        getCompanyManagerApi().mAddProjectReq.budget = addProjectReq.budget;
        getCompanyManagerApi().mAddProjectReq.mpBudget = addProjectReq.mpBudget;
        getCompanyManagerApi().mAddProjectReq.incomeBudget = addProjectReq.incomeBudget;
        getCompanyManagerApi().mAddProjectReq.incomeMpBudget = addProjectReq.incomeMpBudget;
        getCompanyManagerApi().mAddProjectReq.desc = addProjectReq.desc;
        getCompanyManagerApi().mAddProjectReq.planStartTime = addProjectReq.planStartTime;
        getCompanyManagerApi().mAddProjectReq.planEndTime = addProjectReq.planEndTime;
        // Each list is appended into the fresh request's own list with addAll, so the draft's
        // lists stay as they were when this ran, even if the caller later edits its lists.
        getCompanyManagerApi().mAddProjectReq.projectWorkerIds.addAll(addProjectReq.projectWorkerIds);
        getCompanyManagerApi().mAddProjectReq.budgetState = addProjectReq.budgetState;
        getCompanyManagerApi().mAddProjectReq.budgetType = addProjectReq.budgetType;
        getCompanyManagerApi().mAddProjectReq.budgetHandling = addProjectReq.budgetHandling;

        getCompanyManagerApi().mAddProjectReq.budgetTimePeriodName = addProjectReq.budgetTimePeriodName;
        getCompanyManagerApi().mAddProjectReq.budgetTimePeriod = addProjectReq.budgetTimePeriod;
        getCompanyManagerApi().mAddProjectReq.budgetBillingWayName = addProjectReq.budgetBillingWayName;
        getCompanyManagerApi().mAddProjectReq.budgetBillingWay = addProjectReq.budgetBillingWay;
        getCompanyManagerApi().mAddProjectReq.details.addAll(addProjectReq.details);
        getCompanyManagerApi().mAddProjectReq.tempList.addAll(addProjectReq.tempList);
        getCompanyManagerApi().mAddProjectReq.ds.addAll(addProjectReq.ds);
        getCompanyManagerApi().mAddProjectReq.customLists.addAll(addProjectReq.customLists);
        // tempComnpanyDatas is assigned directly, unlike the addAll lists above, so the draft and
        // the caller share that one object.
        getCompanyManagerApi().mAddProjectReq.tempComnpanyDatas = addProjectReq.tempComnpanyDatas;
    }

    /**
     * 暂存 添加项目请求
     * @return 添加项目请求
     */
    public static AddProjectReq getAddProjectReq() {
        return getCompanyManagerApi().mAddProjectReq;
    }

    /**
     * 清理 添加项目请求
     *
     */
    public static void clearAddProjectReq() {
        getCompanyManagerApi().mAddProjectReq = null;
    }

    /**
     * 暂存 添加流程详情
     * @param addProcessDetails 添加流程详情
     */
    public static void setAddProcessDetails(AddProcessReq.Details addProcessDetails) {
        // Keeps only name, money and tips of a detail line. Other Details fields of the argument
        // are not copied.
        getCompanyManagerApi().mAddProcessDetails = new AddProcessReq.Details();
        getCompanyManagerApi().mAddProcessDetails.name = addProcessDetails.name;
        getCompanyManagerApi().mAddProcessDetails.money = addProcessDetails.money;
        getCompanyManagerApi().mAddProcessDetails.tips = addProcessDetails.tips;

    }

    /**
     * 暂存 添加流程详情
     * @return 添加流程详情
     */
    public static AddProcessReq.Details getAddProcessDetails() {
        return getCompanyManagerApi().mAddProcessDetails;
    }

    /**
     * 清理 添加流程详情
     *
     */
    public static void clearAddProcessDetails() {
        getCompanyManagerApi().mAddProcessDetails = null;
    }

    /**
     * 暂存 新增报销流程
     * @param addProcessReq 新增报销流程
     */
    public static void setAddProcessReq(AddProcessReq addProcessReq) {
        // Field-by-field copy into a fresh AddProcessReq covering payee, bank location, amount,
        // flow, project, relation, department, deposit, carbon-copy, supplier and customer data. A
        // null argument or a null list field among those passed to addAll throws
        // NullPointerException.
        getCompanyManagerApi().mAddProcessReq = new AddProcessReq();
        getCompanyManagerApi().mAddProcessReq.userId = addProcessReq.userId;
        getCompanyManagerApi().mAddProcessReq.transType = addProcessReq.transType;
        getCompanyManagerApi().mAddProcessReq.isAddPayee = addProcessReq.isAddPayee;
        getCompanyManagerApi().mAddProcessReq.payeeName = addProcessReq.payeeName;
        getCompanyManagerApi().mAddProcessReq.payeeAccount = addProcessReq.payeeAccount;
        getCompanyManagerApi().mAddProcessReq.payeeAddr = addProcessReq.payeeAddr;
        getCompanyManagerApi().mAddProcessReq.payeeAddrId = addProcessReq.payeeAddrId;
        getCompanyManagerApi().mAddProcessReq.collectionprovince = addProcessReq.collectionprovince;
        getCompanyManagerApi().mAddProcessReq.collectioncity = addProcessReq.collectioncity;
        getCompanyManagerApi().mAddProcessReq.collectioncityId = addProcessReq.collectioncityId;
        getCompanyManagerApi().mAddProcessReq.payeeAcctBranch = addProcessReq.payeeAcctBranch;
        getCompanyManagerApi().mAddProcessReq.trantAmount = addProcessReq.trantAmount;
        getCompanyManagerApi().mAddProcessReq.amountType = addProcessReq.amountType;
        getCompanyManagerApi().mAddProcessReq.tips = addProcessReq.tips;
        getCompanyManagerApi().mAddProcessReq.remark = addProcessReq.remark;
        getCompanyManagerApi().mAddProcessReq.flowName = addProcessReq.flowName;
        getCompanyManagerApi().mAddProcessReq.flowId = addProcessReq.flowId;
        getCompanyManagerApi().mAddProcessReq.payeePhone = addProcessReq.payeePhone;
        getCompanyManagerApi().mAddProcessReq.projectName = addProcessReq.projectName;
        getCompanyManagerApi().mAddProcessReq.projectId = addProcessReq.projectId;
        getCompanyManagerApi().mAddProcessReq.hasDetail = addProcessReq.hasDetail;
        // Picture, data, detail, bitmap, attachment and image-string lists are appended into the
        // fresh request's lists, so removing an image from the caller's list afterwards does not
        // remove it from the draft.
        getCompanyManagerApi().mAddProcessReq.picList.addAll(addProcessReq.picList);
        getCompanyManagerApi().mAddProcessReq.picStrList.addAll(addProcessReq.picStrList);
        getCompanyManagerApi().mAddProcessReq.details.addAll(addProcessReq.details);
        getCompanyManagerApi().mAddProcessReq.mDataList.addAll(addProcessReq.mDataList);
        getCompanyManagerApi().mAddProcessReq.mBitmapList.addAll(addProcessReq.mBitmapList);
        getCompanyManagerApi().mAddProcessReq.mAttachmentList.addAll(addProcessReq.mAttachmentList);
        getCompanyManagerApi().mAddProcessReq.imageStrs.addAll(addProcessReq.imageStrs);
        getCompanyManagerApi().mAddProcessReq.relevanceType = addProcessReq.relevanceType;
        getCompanyManagerApi().mAddProcessReq.relevanceID = addProcessReq.relevanceID;
        getCompanyManagerApi().mAddProcessReq.paymentMethod = addProcessReq.paymentMethod;
        // qrCodeLists and, below, mImageRemoves are assigned directly rather than copied with
        // addAll, so these values are shared with the caller.
        getCompanyManagerApi().mAddProcessReq.qrCodeLists = addProcessReq.qrCodeLists;
        getCompanyManagerApi().mAddProcessReq.relevancePayable = addProcessReq.relevancePayable;
        getCompanyManagerApi().mAddProcessReq.relevanceYFId = addProcessReq.relevanceYFId;
        getCompanyManagerApi().mAddProcessReq.relevanceFQId = addProcessReq.relevanceFQId;
        getCompanyManagerApi().mAddProcessReq.mImageRemoves = addProcessReq.mImageRemoves;
        getCompanyManagerApi().mAddProcessReq.departmentId = addProcessReq.departmentId;
        getCompanyManagerApi().mAddProcessReq.departmentName = addProcessReq.departmentName;
        getCompanyManagerApi().mAddProcessReq.depositId = addProcessReq.depositId;
        getCompanyManagerApi().mAddProcessReq.depositName = addProcessReq.depositName;
        getCompanyManagerApi().mAddProcessReq.ccPersonnel.addAll(addProcessReq.ccPersonnel);
        getCompanyManagerApi().mAddProcessReq.ccPersonnelName = addProcessReq.ccPersonnelName;
        getCompanyManagerApi().mAddProcessReq.worker = addProcessReq.worker;
        getCompanyManagerApi().mAddProcessReq.supplierName = addProcessReq.supplierName;
        getCompanyManagerApi().mAddProcessReq.supplierId = addProcessReq.supplierId;
        getCompanyManagerApi().mAddProcessReq.customerId = addProcessReq.customerId;
        getCompanyManagerApi().mAddProcessReq.customerName = addProcessReq.customerName;
        // The size check means an empty invoiceDetails adds nothing and leaves the fresh request's
        // list as AddProcessReq constructs it. With 3 invoices the draft gets those 3 appended. A
        // null invoiceDetails throws NullPointerException at size().
        if (addProcessReq.invoiceDetails.size() > 0){
            getCompanyManagerApi().mAddProcessReq.invoiceDetails.addAll(addProcessReq.invoiceDetails);
        }
    }

    /**
     * 暂存 新增付款流程
     * @param addProcessReq 新增付款流程
     */
    public static void setAddProcessReq2(AddProcessReq addProcessReq) {
        // Builds the second process draft with much the same field copies as setAddProcessReq. It
        // leaves out picList, picStrList, details, mDataList and invoiceDetails, so those stay as
        // a new AddProcessReq starts, and it adds the conditional applyTime below.
        getCompanyManagerApi().mAddProcessReq2 = new AddProcessReq();
        getCompanyManagerApi().mAddProcessReq2.userId = addProcessReq.userId;
        getCompanyManagerApi().mAddProcessReq2.transType = addProcessReq.transType;
        getCompanyManagerApi().mAddProcessReq2.isAddPayee = addProcessReq.isAddPayee;
        getCompanyManagerApi().mAddProcessReq2.payeeName = addProcessReq.payeeName;
        getCompanyManagerApi().mAddProcessReq2.payeeAccount = addProcessReq.payeeAccount;
        getCompanyManagerApi().mAddProcessReq2.payeeAddr = addProcessReq.payeeAddr;
        getCompanyManagerApi().mAddProcessReq2.payeeAddrId = addProcessReq.payeeAddrId;
        getCompanyManagerApi().mAddProcessReq2.collectionprovince = addProcessReq.collectionprovince;
        getCompanyManagerApi().mAddProcessReq2.collectioncity = addProcessReq.collectioncity;
        getCompanyManagerApi().mAddProcessReq2.collectioncityId = addProcessReq.collectioncityId;
        getCompanyManagerApi().mAddProcessReq2.payeeAcctBranch = addProcessReq.payeeAcctBranch;
        getCompanyManagerApi().mAddProcessReq2.trantAmount = addProcessReq.trantAmount;
        getCompanyManagerApi().mAddProcessReq2.amountType = addProcessReq.amountType;
        getCompanyManagerApi().mAddProcessReq2.tips = addProcessReq.tips;
        getCompanyManagerApi().mAddProcessReq2.remark = addProcessReq.remark;
        getCompanyManagerApi().mAddProcessReq2.flowName = addProcessReq.flowName;
        getCompanyManagerApi().mAddProcessReq2.flowId = addProcessReq.flowId;
        getCompanyManagerApi().mAddProcessReq2.payeePhone = addProcessReq.payeePhone;
        getCompanyManagerApi().mAddProcessReq2.projectName = addProcessReq.projectName;
        getCompanyManagerApi().mAddProcessReq2.projectId = addProcessReq.projectId;
        getCompanyManagerApi().mAddProcessReq2.hasDetail = addProcessReq.hasDetail;
        // Bitmaps, attachments and image strings are appended to the fresh request's lists, so the
        // draft's lists keep the state they had at this call.
        getCompanyManagerApi().mAddProcessReq2.mBitmapList.addAll(addProcessReq.mBitmapList);
        getCompanyManagerApi().mAddProcessReq2.mAttachmentList.addAll(addProcessReq.mAttachmentList);
        getCompanyManagerApi().mAddProcessReq2.imageStrs.addAll(addProcessReq.imageStrs);
        getCompanyManagerApi().mAddProcessReq2.relevanceType = addProcessReq.relevanceType;
        getCompanyManagerApi().mAddProcessReq2.relevanceID = addProcessReq.relevanceID;
        getCompanyManagerApi().mAddProcessReq2.paymentMethod = addProcessReq.paymentMethod;
        getCompanyManagerApi().mAddProcessReq2.qrCodeLists = addProcessReq.qrCodeLists;
        getCompanyManagerApi().mAddProcessReq2.relevanceYFId = addProcessReq.relevanceYFId;
        getCompanyManagerApi().mAddProcessReq2.relevanceFQId = addProcessReq.relevanceFQId;
        getCompanyManagerApi().mAddProcessReq2.relevancePayable = addProcessReq.relevancePayable;
        getCompanyManagerApi().mAddProcessReq2.mImageRemoves = addProcessReq.mImageRemoves;
        getCompanyManagerApi().mAddProcessReq2.departmentId = addProcessReq.departmentId;
        getCompanyManagerApi().mAddProcessReq2.departmentName = addProcessReq.departmentName;
        getCompanyManagerApi().mAddProcessReq2.depositId = addProcessReq.depositId;
        getCompanyManagerApi().mAddProcessReq2.depositName = addProcessReq.depositName;
        getCompanyManagerApi().mAddProcessReq2.ccPersonnel.addAll(addProcessReq.ccPersonnel);
        getCompanyManagerApi().mAddProcessReq2.ccPersonnelName = addProcessReq.ccPersonnelName;
        getCompanyManagerApi().mAddProcessReq2.worker = addProcessReq.worker;
        getCompanyManagerApi().mAddProcessReq2.supplierName = addProcessReq.supplierName;
        getCompanyManagerApi().mAddProcessReq2.supplierId = addProcessReq.supplierId;
        getCompanyManagerApi().mAddProcessReq2.customerId = addProcessReq.customerId;
        getCompanyManagerApi().mAddProcessReq2.customerName = addProcessReq.customerName;
        // 申请时间只在 type 为 1 时保留
        if (addProcessReq.type == 1){
            // For example, type 1 keeps the caller's applyTime, while type 0 or 2 leaves applyTime
            // at the value a new AddProcessReq starts with.
            getCompanyManagerApi().mAddProcessReq2.applyTime = addProcessReq.applyTime;
        }
    }

    /**
     * 暂存 新增报销流程
     * @return 新增报销流程
     */
    public static AddProcessReq getAddProcessReq() {
        return getCompanyManagerApi().mAddProcessReq;
    }

    /**
     * 清理 新增报销流程
     *
     */
    public static void clearAddProcessReq() {
        getCompanyManagerApi().mAddProcessReq = null;
    }

    /**
     * 暂存 新增付款流程
     * @return 新增付款流程
     */
    public static AddProcessReq getAddProcessReq2() {
        return getCompanyManagerApi().mAddProcessReq2;
    }

    /**
     * 清理 新增付款流程
     *
     */
    public static void clearAddProcessReq2() {
        getCompanyManagerApi().mAddProcessReq2 = null;
    }


    /**
     * 暂存 提交事务的请求
     * @param submitOfficeReq 提交事务的请求
     */
    public static void setSubmitOfficeReq(SubmitOfficeReq submitOfficeReq) {
        // Stores the caller's object itself with no copy, unlike most setters here. Any later
        // change the caller makes to that SubmitOfficeReq is visible through getSubmitOfficeReq.
        getCompanyManagerApi().mSubmitOfficeReq = submitOfficeReq;
    }

    /**
     * 获取 提交事务的请求
     * @return 提交事务的请求
     */
    public static SubmitOfficeReq getSubmitOfficeReq() {
        return getCompanyManagerApi().mSubmitOfficeReq;
    }


    /**
     * 清理 提交事务的请求
     *
     */
    public static void clearSubmitOfficeReq() {
        getCompanyManagerApi().mSubmitOfficeReq = null;
    }

    /**
     * 暂存 具体明细
     * @param amountsDetailPO 具体明细
     */
    public static void setAmountsDetail(AmountsDetailPO amountsDetailPO,int type) {
        // Compares against the constant first, so the choice rests only on the int value. For type
        // 1000 the first slot is written, and for every other value the second slot is written.
        if (TYPE_OF_AMOUNTS_DETAIL == type){
            getCompanyManagerApi().mAmountsDetail = new AmountsDetailPO();
            // After this assignment the slot holds the caller's own object, so edits through
            // either reference are shared.
            getCompanyManagerApi().mAmountsDetail = amountsDetailPO;
        }else {
            getCompanyManagerApi().mAmountsDetail2 = new AmountsDetailPO();
            // Any non-1000 type lands here, so two different non-1000 callers overwrite each
            // other's detail in this one slot.
            getCompanyManagerApi().mAmountsDetail2 = amountsDetailPO;
        }
    }

    /**
     * 获取 具体明细
     * @return 具体明细
     */
    public static AmountsDetailPO getAmountsDetail(int type) {
        // Reads use the same split as setAmountsDetail. A value stored with type 5 can be read
        // back with type 7, because both map to the second slot.
        if (TYPE_OF_AMOUNTS_DETAIL == type){
            return getCompanyManagerApi().mAmountsDetail;
        }
        // Returns null if the second slot was never set or was cleared.
        return getCompanyManagerApi().mAmountsDetail2;
    }

    /**
     * 清理 具体明细
     *
     */
    public static void clearAmountsDetail() {
        // Empties both slots at once, whatever type was used to fill them. clearAll relies on this
        // overload.
        getCompanyManagerApi().mAmountsDetail = null;
        getCompanyManagerApi().mAmountsDetail2 = null;
    }

    /**
     * 清理对应key的 具体明细
     *
     */
    public static void clearAmountsDetail(int type) {
        // Empties just the slot chosen by type, leaving the other slot's detail in place. For
        // example, type 1000 clears only mAmountsDetail.
        if (TYPE_OF_AMOUNTS_DETAIL == type){
            getCompanyManagerApi().mAmountsDetail = null;
        }else {
            getCompanyManagerApi().mAmountsDetail2 = null;
        }
    }

    /**
     * 暂存 汇款流程
     * @param addAuthFlowReq 汇款流程
     */
    public static void setRemitFlowReq(AddAuthFlowReq addAuthFlowReq) {
        // Stored in its own slot separate from mAddAuthFlowReq, so a remit flow draft and a normal
        // flow draft can be held together. Only name, flowType and the remit person and department
        // step lists are copied into the fresh request.
        getCompanyManagerApi().mRemitFlowReq = new AddAuthFlowReq();
        getCompanyManagerApi().mRemitFlowReq.name = addAuthFlowReq.name;
        getCompanyManagerApi().mRemitFlowReq.flowType = addAuthFlowReq.flowType;
        getCompanyManagerApi().mRemitFlowReq.remitPersonSteps.addAll(addAuthFlowReq.remitPersonSteps);
        getCompanyManagerApi().mRemitFlowReq.remitDepartSteps.addAll(addAuthFlowReq.remitDepartSteps);
    }

    /**
     * 获取 汇款流程
     * @return 汇款流程
     */
    public static AddAuthFlowReq getRemitFlowReq() {
        return getCompanyManagerApi().mRemitFlowReq;
    }

    /**
     * 清理 汇款流程
     *
     */
    public static void clearRemitFlowReq() {
        getCompanyManagerApi().mRemitFlowReq = null;
    }

    /**
     * 暂存 流程详情
     * @param detail 流程详情流程
     */
    public static void setInfoProcessDetails(GetProcessRes.Detail detail) {
        // Copies name, money, tips, summary and the debit and lender names and codes into a fresh
        // Detail. Other fields of the response detail are not carried over.
        getCompanyManagerApi().mInfoProcessDetails = new GetProcessRes.Detail();
        getCompanyManagerApi().mInfoProcessDetails.name = detail.name;
        getCompanyManagerApi().mInfoProcessDetails.money = detail.money;
        getCompanyManagerApi().mInfoProcessDetails.tips = detail.tips;
        getCompanyManagerApi().mInfoProcessDetails.summary = detail.summary;
        getCompanyManagerApi().mInfoProcessDetails.debitCode = detail.debitCode;
        getCompanyManagerApi().mInfoProcessDetails.debitName = detail.debitName;
        getCompanyManagerApi().mInfoProcessDetails.lenderName = detail.lenderName;
        getCompanyManagerApi().mInfoProcessDetails.lenderCode = detail.lenderCode;
    }

    /**
     * 获取 流程详情
     * @return 流程详情
     */
    public static GetProcessRes.Detail getInfoProcessDetails() {
        return getCompanyManagerApi().mInfoProcessDetails;
    }

    /**
     * 清理 流程详情
     *
     */
    public static void clearInfoProcessDetails() {
        getCompanyManagerApi().mInfoProcessDetails = null;
    }

    /**
     * 暂存 收款账户
     * @param req  收款账户
     */
    public static void setPayeeAccount(PayeeAccountListActivity.IntentResult req) {
        // Copies the payee's name, account, bank, province, city, branch, phone and card type into
        // a fresh IntentResult. The account chosen on one screen can then be read back with
        // getPayeeAccount after that screen is gone.
        getCompanyManagerApi().mPayeeAccount = new PayeeAccountListActivity.IntentResult();
        getCompanyManagerApi().mPayeeAccount.payeeName = req.payeeName;
        getCompanyManagerApi().mPayeeAccount.payeeAccount = req.payeeAccount;
        getCompanyManagerApi().mPayeeAccount.bankName = req.bankName;
        getCompanyManagerApi().mPayeeAccount.provinceName = req.provinceName;
        getCompanyManagerApi().mPayeeAccount.cityName = req.cityName;
        getCompanyManagerApi().mPayeeAccount.bankBranchName = req.bankBranchName;
        getCompanyManagerApi().mPayeeAccount.telNo = req.telNo;
        getCompanyManagerApi().mPayeeAccount.cardType = req.cardType;
    }

    /**
     * 获取 收款账户
     * @return 收款账户
     */
    public static PayeeAccountListActivity.IntentResult getPayeeAccount() {
        return getCompanyManagerApi().mPayeeAccount;
    }

    /**
     * 清理 收款账户
     *
     */
    public static void clearPayeeAccount() {
        getCompanyManagerApi().mPayeeAccount = null;
    }

    /**
     * 清理所有数据
     */
    public static void clearAll(){
        // Each call nulls its own slot, and clearAmountsDetail() with no argument empties both
        // amounts-detail slots. Clearing only drops references, so objects callers already hold
        // are not changed.
        CompanyManagerApi.clearAddGroupReq();
        CompanyManagerApi.clearAddWorkerReq();
        CompanyManagerApi.clearAddRoleReq();
        CompanyManagerApi.clearAddOfficeTypeReq();
        CompanyManagerApi.clearAddAmountTypeReq();
        CompanyManagerApi.clearFlowDetailStep();
        CompanyManagerApi.clearAddFlowStep();
        CompanyManagerApi.clearAddAuthFlowReq();
        CompanyManagerApi.clearAddProjectReq();
        CompanyManagerApi.clearAddProcessDetails();
        CompanyManagerApi.clearAddProcessReq();
        CompanyManagerApi.clearSubmitOfficeReq();
        CompanyManagerApi.clearAmountsDetail();
        CompanyManagerApi.clearRemitFlowReq();
        CompanyManagerApi.clearInfoProcessDetails();
        CompanyManagerApi.clearPayeeAccount();
        CompanyManagerApi.clearAddProcessReq2();
    }

}
