/*
 * Parses the budget-usage reply into a project name, the overall budget and usage totals, and one
 * BudgetUsage row per item. Amount strings are normalized as they are read by stripping commas,
 * spaces and the 元 suffix, so later code gets plain numbers as text. The rows come from the
 * budgetUsage array through BudgetUsage.fromJson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryBudgetUsageRes extends BaseResponse {

    private static final long serialVersionUID = 1L;
    public String projectName;
    public String allAmountTypeBudget;
    public String allBudgetUsage;
    public List<BudgetUsage> budgetUsages = new ArrayList<>();//报销明细

    @Override
    public void contentFromJson(Object json) throws Exception {
        JSONObject data = (JSONObject) json;
        projectName = ServerJsonUtils.getString(data, "projectName");
        // Example: "12,500.00 元" becomes "12500.00". Each replaceAll treats its argument as a
        // regex, and here each pattern matches only its literal character.
        allAmountTypeBudget = ServerJsonUtils.getString(data, "allAmountTypeBudget").replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
        allBudgetUsage = ServerJsonUtils.getString(data, "allBudgetUsage").replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
        ServerJsonUtils.fromList(data, "budgetUsage", budgetUsages, BudgetUsage.class);

    }

    public static class BudgetUsage implements IResponse {

        private static final long serialVersionUID = 1L;

        public String amuountType;//项目
        public String budgetUsage;//已使用
        public String amountTypeBudget;//预算
        public String amountTypeApply;//申请
        /**
         * fromJson does not set this field, so each parsed row keeps the initial value 1.
         */
        public int num = 1;//0为已申请状态、1未申请状态

        @Override
        public void fromJson(JSONObject json) throws Exception {
            amuountType = ServerJsonUtils.getString(json, "amuountType");
            amountTypeBudget = ServerJsonUtils.getString(json, "amountTypeBudget").replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
            budgetUsage = ServerJsonUtils.getString(json, "budgetUsage").replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");
            // amountTypeApply comes from the key amount, not from a key that matches its name.
            amountTypeApply = ServerJsonUtils.getString(json, "amount").replaceAll(",", "").replaceAll(" ", "").replaceAll("元", "");

        }

    }

}
