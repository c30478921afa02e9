/*
 * Parses the profit reply with Gson, then derives chartStr: a JSON array with one entry per period
 * that sums every cost series and every income series at that period. Each entry takes its date
 * from the first cost series.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class AmbIncomeProfitRes extends BaseResponse {

    public AmbIncomeProfitData data;

    @Override
    public void contentFromJson(Object contentObj) throws Exception {
        data = App.getInstance().gson.fromJson(contentObj.toString(), AmbIncomeProfitData.class);


        // With no cost series, or a first cost series without points, there is nothing to sum and
        // chartStr becomes an empty JSON array.
        if (!data.costList.isEmpty() && !data.costList.get(0).pointList.isEmpty()) {
            ArrayList<ProfitData> pdl = new ArrayList<>();
            for (int i = 0; i < data.costList.get(0).pointList.size(); ++i) {
                float cost = 0;
                float income = 0;
                // incomeList is indexed with the same j and i, so it needs at least as many series
                // as costList, and every series needs at least as many points as the first cost
                // series, or get throws IndexOutOfBoundsException.
                for (int j = 0; j < data.costList.size(); ++j) {
                    cost += data.costList.get(j).pointList.get(i).amount;
                    income += data.incomeList.get(j).pointList.get(i).amount;
                }

                ProfitData p1 = new ProfitData();
                p1.time = data.costList.get(0).pointList.get(i).date;
                // For example, cost points 10 and 5 with income points 30 and 20 at one period
                // give cost "15.0" and income "50.0", since float-to-string keeps the decimal.
                p1.cost = cost + "";
                p1.income = income + "";
                pdl.add(p1);
            }

            data.chartStr = App.getInstance().gson.toJson(pdl);
        } else {
            data.chartStr = "[]";
        }
    }

    public static class AmbIncomeProfitData implements Serializable {
        public String startDate;
        public String endDate;
        public String parentGroupId;
        public String parentGroupName;
        public ArrayList<AmbIncomeProfitTypeData> list = new ArrayList<>();
        public ArrayList<AmbIncomeProfitTypeData> costList = new ArrayList<>();
        public ArrayList<AmbIncomeProfitTypeData> incomeList = new ArrayList<>();
        public ArrayList<GroupData> childGroupList = new ArrayList<>();
        public ArrayList<ProjectData> childProjects = new ArrayList<>();
        public String chartStr;
        public String parentProjectId;
        public String parentProjectName;
    }

    public static class AmbIncomeProfitTypeData implements Serializable {
        public String classTypeId;
        public String classType;
        public String profitComparePercet;
        public String payComparePercet;
        public String icComparePercet;
        public ArrayList<AmbIncomeProfitTypeSubData> pointList = new ArrayList<>();

    }

    public static class AmbIncomeProfitTypeSubData implements Serializable {
        public String date;
        public float amount;

    }

    public static class GroupData {
        public String childGroupId;
        public String childGroupName;
    }

    public static class ProjectData {
        public String projectId;
        public String projectName;
    }


    /**
     * Gson writes these private fields under the keys time, cost and income.
     */
    private class ProfitData {
        private String time;
        private String cost;
        private String income;
    }
}
