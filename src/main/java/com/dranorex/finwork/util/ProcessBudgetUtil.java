/*
 * Works out project budget figures for an expense approval. getProjectBudget adjusts the usage
 * values held in a GetProcessRes. getDetailProjectBudgetWarning turns those values and the
 * application's detail lines into a QueryBudgetUsageRes of per-type rows, and getbudgetUsageState
 * reads those rows to return "1", "2" or "3". Rows are matched by their amuountType string through
 * hasDetailByBudget and hasBudgetByList, and addBudgetUsage merges rows of the same type. A
 * budgetType of "0" means one budget for the whole project and any other value means budgets per
 * expense type; a budgetTimePeriod of "0" picks the project total and any other value the monthly
 * figure.
 */
package com.dranorex.finwork.util;

import android.text.TextUtils;

import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.model.net.QueryBudgetUsageRes;

import java.util.List;

public class ProcessBudgetUtil {
    /**
     * 计算项目预算
     */
    public static GetProcessRes getProjectBudget(GetProcessRes info) {
        if (info == null) {
            return info;
        }
        // Changes info in place and returns the same object. When the billing way is "0", the
        // top-level usage is combined with transAmount here. Together with the budgetType "0"
        // branch below, a whole-project budget gets that adjustment exactly once whatever the
        // billing way, while a per-type budget gets it only when the billing way is "0".
        if ("0".equals(info.projectBudgetParam.budgetBillingWay)) {
            info.projectBudgetParam.budgetUsage = CommonUtils.getUsage(CommonUtils.stringSub(info.projectBudgetParam.budgetUsage,
                                                                                             info.info.transAmount));

        } else {
            info.projectBudgetParam.budgetUsage = info.projectBudgetParam.budgetUsage;
        }

        if ("0".equals(info.projectBudgetParam.budgetType)) {
            info.projectBudgetParam.budgetUsage = "0".equals(info.projectBudgetParam.budgetBillingWay) ?
                                                  info.projectBudgetParam.budgetUsage : CommonUtils.getUsage(CommonUtils.stringSub(info.projectBudgetParam.budgetUsage,
                                                                                                                                   info.info.transAmount));
        } else {
            // 没有明细时
            if (info.info.details.size() == 0) {
                // With no detail lines, the claim's single amountType and its whole transAmount
                // are used to find the one per-type row to adjust.
                int i = hasDetailByBudget(info.projectBudgetUsageList, info.info.amountType);
                // 存在此费用类型时
                if (i >= 0) {
                    GetProcessRes.ProjectBudgetUsageList usage = info.projectBudgetUsageList.get(i);
                    info.projectBudgetUsageList.get(i).budgetUsage = "0".equals(info.projectBudgetParam.budgetBillingWay) ?
                                                                     CommonUtils.getUsage(CommonUtils.stringSub(usage.budgetUsage,
                                                                                                                info.info.transAmount)) :
                                                                     usage.budgetUsage;
                }
            } else {

                // Each detail line adjusts the row of its own type with its own money, so two
                // lines of the same type adjust that row twice. Types missing from the list are
                // skipped.
                for (GetProcessRes.Detail one : info.info.details) {
                    int i = hasDetailByBudget(info.projectBudgetUsageList, one.name);
                    if (i >= 0) {
                        GetProcessRes.ProjectBudgetUsageList usage = info.projectBudgetUsageList.get(i);
                        info.projectBudgetUsageList.get(i).budgetUsage = "0".equals(info.projectBudgetParam.budgetBillingWay) ?
                                                                         CommonUtils.getUsage(CommonUtils.stringSub(usage.budgetUsage,
                                                                                                                    one.money)) :
                                                                         usage.budgetUsage;
                    }
                }
            }
        }
        return info;
    }

    /**
     * 获取流程预算
     */
    public static QueryBudgetUsageRes getDetailProjectBudgetWarning(GetProcessRes.ProjectBudgetParam tProject, List<GetProcessRes.ProjectBudgetUsageList> projectBudgetUsageList, List<GetProcessRes.Detail> applyDetailsList, String applyTotal, String tip) {
        // Null is returned when neither a total nor a monthly budget is set, and
        // getbudgetUsageState dereferences its result, so callers must check for null before
        // passing it on.
        if (TextUtils.isEmpty(tProject.projectBudget) &&
            TextUtils.isEmpty(tProject.monthBudget)) {
            return null;
        }
        QueryBudgetUsageRes budgetUsageRes = new QueryBudgetUsageRes();
        budgetUsageRes.projectName = tip;
        budgetUsageRes.allAmountTypeBudget = "0".equals(tProject.budgetTimePeriod) ?
                                             tProject.projectBudget : tProject.monthBudget;
        budgetUsageRes.allBudgetUsage = tProject.budgetUsage;

        if ("0".equals(tProject.budgetType)) {
            QueryBudgetUsageRes.BudgetUsage budgetUsage = new QueryBudgetUsageRes.BudgetUsage();
            budgetUsage.amuountType = tip;
            budgetUsage.amountTypeBudget = "0".equals(tProject.budgetTimePeriod) ?
                                           tProject.projectBudget : tProject.monthBudget;
            budgetUsage.budgetUsage = tProject.budgetUsage;
            budgetUsage.amountTypeApply = applyTotal;
            addBudgetUsage(budgetUsageRes.budgetUsages, budgetUsage);

        } else {
            // A detail type that is not in the budget list still gets a row, with budget and usage
            // "0", so any positive amount on it later rates as "2". Two lines of the same type
            // become one row whose applied amounts are accumulated by addBudgetUsage through
            // CommonUtils.stringAdd.
            for (GetProcessRes.Detail one : applyDetailsList) {
                int i = hasDetailByBudget(projectBudgetUsageList, one.name);
                if (i >= 0) {
                    GetProcessRes.ProjectBudgetUsageList usage = projectBudgetUsageList.get(i);

                    QueryBudgetUsageRes.BudgetUsage budgetUsage = new QueryBudgetUsageRes.BudgetUsage();

                    budgetUsage.amuountType = usage.amuountType;
                    budgetUsage.amountTypeBudget = "0".equals(tProject.budgetTimePeriod) ?
                                                   usage.amountTypeBudget : usage.amountTypeMonthBudget;
                    budgetUsage.budgetUsage = usage.budgetUsage;
                    budgetUsage.amountTypeApply = one.money;

                    addBudgetUsage(budgetUsageRes.budgetUsages, budgetUsage);
                } else {
                    QueryBudgetUsageRes.BudgetUsage budgetUsage = new QueryBudgetUsageRes.BudgetUsage();
                    budgetUsage.amuountType = one.name;
                    budgetUsage.amountTypeBudget = "0";
                    budgetUsage.budgetUsage = "0";
                    budgetUsage.amountTypeApply = one.money;

                    addBudgetUsage(budgetUsageRes.budgetUsages, budgetUsage);
                }
            }
        }

        return budgetUsageRes;
    }

    /***
     *  获取预算状态
     * @return "1" 未超预算，"2" 加上本次申请后超预算，"3" 已超预算
     */
    public static String getbudgetUsageState(GetProcessRes.ProjectBudgetParam tProject, QueryBudgetUsageRes budgetUsageRes, String applyTotal) {
        // Every figure is parsed with Double.parseDouble, so an empty or non-numeric string throws
        // NumberFormatException. For example, budget 1000, usage 800 and apply 300 give
        // 1000-800=200, which is not below zero, then 200-300=-100, which is below zero, so the
        // result is "2".
        if ("0".equals(tProject.budgetType)) {
            if (Double.parseDouble(budgetUsageRes.allAmountTypeBudget) - Double.parseDouble(budgetUsageRes.allBudgetUsage) < 0) {
                return "3";
            } else if (Double.parseDouble(budgetUsageRes.allAmountTypeBudget) -
                       Double.parseDouble(budgetUsageRes.allBudgetUsage) -
                       Double.parseDouble(applyTotal) < 0) {
                return "2";
            }
            return "1";
        } else {
            // Rows are checked in list order and the first row that fails decides the result, so
            // an earlier row at "2" hides a later row already at "3". An empty list gives "1".
            for (QueryBudgetUsageRes.BudgetUsage budgetUsage : budgetUsageRes.budgetUsages) {
                if (Double.parseDouble(budgetUsage.amountTypeBudget) -
                    Double.parseDouble(budgetUsage.budgetUsage) < 0) {
                    return "3";
                } else if (Double.parseDouble(budgetUsage.amountTypeBudget) -
                           Double.parseDouble(budgetUsage.budgetUsage) -
                           Double.parseDouble(budgetUsage.amountTypeApply) < 0) {
                    return "2";
                }
            }
            return "1";
        }

    }


    /**
     * 查找费用类型在预算列表中的位置，没有时返回 -1
     */
    public static int hasDetailByBudget(List<GetProcessRes.ProjectBudgetUsageList> localdetails, String tempdetail) {
        // The loop does not stop at a match, so with duplicate types the last index wins. A null
        // list throws.
        if (TextUtils.isEmpty(tempdetail)) {
            return -1;
        }
        int result = -1;
        for (int i = 0; i < localdetails.size(); i++) {
            if (tempdetail.equals(localdetails.get(i).amuountType)) {
                result = i;
            }
        }

        return result;
    }


    /**
     * Returns the last row whose amuountType equals the given one. A null row or an empty type
     * gives -1, so such rows are always appended and never merged.
     */
    public static int hasBudgetByList(List<QueryBudgetUsageRes.BudgetUsage> local, QueryBudgetUsageRes.BudgetUsage budgetUsage) {
        if (budgetUsage == null) {
            return -1;
        }
        if (TextUtils.isEmpty(budgetUsage.amuountType)) {
            return -1;
        }
        int result = -1;
        for (int i = 0; i < local.size(); i++) {
            if (budgetUsage.amuountType.equals(local.get(i).amuountType)) {
                result = i;
            }
        }

        return result;
    }

    /***
     * 添加预算，同一费用类型的申请金额累加
     */
    public static List<QueryBudgetUsageRes.BudgetUsage> addBudgetUsage(List<QueryBudgetUsageRes.BudgetUsage> budgetUsageList,
                                                                       QueryBudgetUsageRes.BudgetUsage budgetUsage) {
        // On a match the stored row takes the new budget and usage, only the applied amount is
        // accumulated, and num counts the merges. The list passed in is itself changed and then
        // returned.
        int count = hasBudgetByList(budgetUsageList, budgetUsage);
        if (count >= 0) {
            QueryBudgetUsageRes.BudgetUsage one = budgetUsageList.get(count);
            one.amuountType = (budgetUsage.amuountType);
            one.amountTypeBudget = (budgetUsage.amountTypeBudget);
            one.budgetUsage = (budgetUsage.budgetUsage);
            one.amountTypeApply = CommonUtils.stringAdd(one.amountTypeApply,
                                                        budgetUsage.amountTypeApply);
            one.num++;
            budgetUsageList.set(count, one);
        } else {
            budgetUsageList.add(budgetUsage);
        }
        return budgetUsageList;
    }


}
