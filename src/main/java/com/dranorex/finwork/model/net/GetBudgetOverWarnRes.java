/*
 * Turns the budget-overrun warning payload into plain objects: contentFromJson hands the whole
 * JSON text to the app-wide Gson instance, which fills DataList by matching field names, including
 * both ProjectList arrays.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 预算超支预警
 */
public class GetBudgetOverWarnRes extends BaseResponse {

    public DataList data;

    @Override
    public void contentFromJson(Object jsonData) throws Exception {
        // jsonData is turned into a string and parsed again, so any object whose toString yields
        // JSON works here; thresholds, budgets and counts stay strings exactly as sent.
        data = App.getInstance().gson.fromJson(jsonData.toString(), DataList.class);
    }

    public static class DataList {
        public String warnType;
        public String warnThreshold;
        public String projectBudget;
        public String projectCount;
        public ArrayList<ProjectList> projectList = new ArrayList<>();
        public ArrayList<ProjectList> noProjectList = new ArrayList<>();
    }

    public static class ProjectList implements Serializable {
        public boolean isHead;
        public String budget;
        public String name;
        public String id;
        public String budgetPay;
        public String budgetTimePeriod;
        public String budgetBillingWay;
        public String fee;

        public int headColor;
        public String headTitle;
    }
}
