/*
 * Holds a pending-approval list response. contentFromJson parses the payload into WorkListData
 * with the app's shared Gson. searchPhone then sorts each item into one bucket list per
 * procedureType, optionally keeping only items whose applicant phone matches. contentFromJson must
 * run before searchPhone, which reads mData.list. The bucket lists are only appended to and never
 * cleared here, so each searchPhone call adds to what earlier calls left. With a phone filter,
 * mData.list is replaced by the matched items; without one it stays as parsed.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

/***
 * @see 代办列表操作实体类
 */
public class WorkListRes extends BaseResponse {


    /**
     * Set by contentFromJson; searchPhone reads its list and, when filtering, swaps that list out.
     */
    public WorkListData mData;

    /**
     * Receives every "pay" item kept by searchPhone; the next two lists split those same items by
     * isAutoType.
     */
    public ArrayList<WorkListSubData> mCostList = new ArrayList<WorkListSubData>();// 费用报销单点击跳转List
    public ArrayList<WorkListSubData> mCostAutoList = new ArrayList<WorkListSubData>();// 费用报销单点击跳转List 自动
    public ArrayList<WorkListSubData> mCostNoAutoList = new ArrayList<WorkListSubData>();// 费用报销单点击跳转List 非自动

    public ArrayList<WorkListSubData> mIncomeList = new ArrayList<WorkListSubData>();// 收入List
    public ArrayList<WorkListSubData> mOfficeList = new ArrayList<WorkListSubData>();// 办公用品List
    public ArrayList<WorkListSubData> mShouldPayList = new ArrayList<WorkListSubData>();//应付款List
    public ArrayList<WorkListSubData> mShouldIcList = new ArrayList<WorkListSubData>();//应收款List
    public ArrayList<WorkListSubData> mContractList = new ArrayList<WorkListSubData>();//合同 List
    /**
     * Shared bucket for the three types "ambCost", "ambIncome" and "ambInsider".
     */
    public ArrayList<WorkListSubData> mAmbList = new ArrayList<WorkListSubData>();

    @Override
    public void contentFromJson(Object object) throws Exception {
        // Gson parses object.toString(), so the argument must print as the JSON text of a
        // WorkListData.
        mData = App.getInstance().gson.fromJson(object.toString(), WorkListData.class);
    }

    // 根据手机号筛选
    public void searchPhone(String phone) {
        // Without a successful response nothing is sorted and mData.list is untouched.
        if (!isSuccess()) {
            return;
        }

        // Collects only phone matches; it becomes mData.list at the end when filtering.
        ArrayList<WorkListSubData> list = new ArrayList<WorkListSubData>();

        // Null and "" both count as no filter, so every recognised item is sorted.
        boolean isAll = TextUtils.isEmpty(phone);

        for (WorkListSubData subData : mData.list) {
            //付款
            if (TextUtils.equals(subData.procedureType, "pay")) {
                // Unfiltered items go to their bucket only and skip the match list.
                if (isAll) {
                    mCostList.add(subData);
                    // Only the exact string "1" counts as auto; null or any other value goes to
                    // the non-auto list.
                    if (TextUtils.equals(subData.isAutoType, "1")) {
                        mCostAutoList.add(subData);
                    } else {
                        mCostNoAutoList.add(subData);
                    }
                    continue;
                }
                // TextUtils.equals is null-safe, so an item without applyPhone never matches a
                // non-empty phone.
                if (TextUtils.equals(subData.applyPhone, phone)) {
                    mCostList.add(subData);
                    list.add(subData);
                    if (TextUtils.equals(subData.isAutoType, "1")) {
                        mCostAutoList.add(subData);
                    } else {
                        mCostNoAutoList.add(subData);
                    }
                }
            } else if (TextUtils.equals(subData.procedureType, "income")) {
                if (isAll) {
                    mIncomeList.add(subData);
                    continue;
                }
                if (TextUtils.equals(subData.applyPhone, phone)) {
                    mIncomeList.add(subData);
                    list.add(subData);
                }
            } else if (TextUtils.equals(subData.procedureType, "param")) {
                if (isAll) {
                    mOfficeList.add(subData);
                    continue;
                }
                if (TextUtils.equals(subData.applyPhone, phone)) {
                    mOfficeList.add(subData);
                    list.add(subData);
                }
            } else if (TextUtils.equals(subData.procedureType, "payable")) {
                if (isAll) {
                    mShouldPayList.add(subData);
                    continue;
                }
                if (TextUtils.equals(subData.applyPhone, phone)) {
                    mShouldPayList.add(subData);
                    list.add(subData);
                }
            } else if (TextUtils.equals(subData.procedureType, "receivable")) {
                if (isAll) {
                    mShouldIcList.add(subData);
                    continue;
                }
                if (TextUtils.equals(subData.applyPhone, phone)) {
                    mShouldIcList.add(subData);
                    list.add(subData);
                }
            } else if (TextUtils.equals(subData.procedureType, "contract")) {
                if (isAll) {
                    mContractList.add(subData);
                    continue;
                }
                if (TextUtils.equals(subData.applyPhone, phone)) {
                    mContractList.add(subData);
                    list.add(subData);
                }
            } else if (TextUtils.equals(subData.procedureType, "ambCost")
                    || TextUtils.equals(subData.procedureType, "ambIncome")
                    || TextUtils.equals(subData.procedureType, "ambInsider")) {
                if (isAll) {
                    mAmbList.add(subData);
                    continue;
                }
                if (TextUtils.equals(subData.applyPhone, phone)) {
                    mAmbList.add(subData);
                    list.add(subData);
                }
            }
        }
        // Example: items pay (isAutoType "1", phone A), income (phone B) and one of an unknown
        // type. With phone A, mCostList and mCostAutoList get the pay item and mData.list becomes
        // just [pay]; the income and unknown items drop out of it. With an empty phone all three
        // stay in mData.list, and pay and income land in their buckets.
        if (!isAll) {
            mData.list = list;
        }
    }

    /**
     * @see 数据实体
     */
    public static class WorkListData {
        /**
         * Empty by default so that, when the JSON omits the list key, searchPhone iterates nothing
         * instead of failing.
         */
        public ArrayList<WorkListSubData> list = new ArrayList<WorkListSubData>();


    }

    /***
     * @see 私有数据
     */
    public static class WorkListSubData {
        public String name;                  // 申请人
        public String officeTitle;           //项目名称
        public String applyTime;             //报销日期
        public String customerName;          //报销人
        public String createTime;            //创建时间


        /**
         * searchPhone matches this exactly against pay, income, param, payable, receivable,
         * contract and the three amb types; other values are never put in a bucket.
         */
        public String procedureType;         //审批流类型

        public String id;                    //审批流程ID
        public String apportionMoney;        //本次清账金额
        public String remark;
        public String headName;            //审批人
        public String authid;                 //转审方式
        public String status;
        public String officeTypeName;
        public String nextApproveName;
        public String officeId;
        /**
         * Compared exactly with the filter phone in searchPhone, with no trimming or normalising.
         */
        public String applyPhone;           //申请人手机
        public String applyName;
        public boolean canAuth;
        public boolean isCheck;
        public String state;
        public String startDate;
        public String approvalName;
        public String isAutoType;            //为1说明是自动生成的审批流
        public String bankUKeyOnOff;
        public String goalType;           // 付款类型

        public String codeNameOnOff;
        public String workerName;         //账套名称
        public String acctBankName;                   //银行名称

        public String transAmount;      //转账金额
        public String codeName;

        public String isRead;
        public String applyworkername;    //账套名称
        public String applyWorkerName;


        public String amount;           //金额
        public String startTime;

        public String paymentMethod;      //付款类型
        public String transDate;        //银行流水日期

        public String payment;        //  金额
        public String applyDate;     //申请日期
        public String applyworkerName; // 账套名称
        public String procStatus;      // 状态
        public String tradingContent;  //  摘要
        public String tradingMoney;
        public String transTime;    //  银行流水时间

        public String payUserName; //  付款人


        public String contractName;       //合同名称

        public String concludeWorkerName;            //签署人

        public String receivableRemark;          //应收款摘要


        public String payAccount;
        public String payAddr;
        public String contractNature;


        public String payeeName;//收款人
        /**
         * Defaults to "" rather than null, as does payeeAddr; Gson keeps this when the key is
         * absent.
         */
        public String payeeAccount = "";//收款账号
        public String payeeAddr = "";
    }
}
