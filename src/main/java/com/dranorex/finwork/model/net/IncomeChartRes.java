/*
 * Parses the receivable statistics reply through Gson into IncomeChartData. It holds series of
 * dated points per class, the child groups and child projects, a three-year comparison block, and
 * the parent ids, names and dates of the query. Each IncomeInfoData is one series named by
 * classType and classTypeId, and its pointList holds amount and date pairs.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

/**
 *应收统计分析信息
 **/
public class IncomeChartRes extends BaseResponse {

    public IncomeChartData mData;

    @Override
    public void contentFromJson(Object obj) throws Exception {
        mData = App.getInstance().gson.fromJson(obj.toString(), IncomeChartData.class);
    }


    public static class IncomeChartData{
        /**
         * The lists start empty, so a reply that lacks one of these keys still yields an empty
         * list.
         */
        public ArrayList<IncomeInfoData> list = new ArrayList<>();
        public ArrayList<GroupData> childGroupList = new ArrayList<>();
        public ArrayList<ProjectData> childProjects = new ArrayList<>();
        /**
         * amountType is a nested object, not a string, and stays null when the reply has no such
         * key.
         */
        public IncomeChartTop10 amountType;
        public String startDate;
        public String endDate;
        public String parentGroupId;
        public String parentProjectId;
        public String parentGroupName;
        public String parentProjectName;
    }

    /**
     * Pairs a display name with a list of series for this year and for each of the two years
     * before it.
     */
    public static class IncomeChartTop10{
        public String thisYearListName;
        public String oneLastYearListName;
        public String twoLastYearListName;
        public ArrayList<IncomeInfoData> thisYear = new ArrayList<>();
        public ArrayList<IncomeInfoData> oneLastYear = new ArrayList<>();
        public ArrayList<IncomeInfoData> twoLastYear = new ArrayList<>();
    }

    public static class ProjectData {
        public String projectId;
        public String projectName;
    }

    public static class GroupData {
        public String childGroupId;
        public String childGroupName;
    }

    public static class IncomeInfoData{
        public String classType;
        public String classTypeId;
        public ArrayList<IncomeSubData> pointList = new ArrayList<>();
    }

    public static class IncomeSubData{
        /**
         * amount is a float, so Gson needs a numeric value here, and non-numeric text makes
         * parsing throw.
         */
        public float amount;
        public String date;
    }

}
