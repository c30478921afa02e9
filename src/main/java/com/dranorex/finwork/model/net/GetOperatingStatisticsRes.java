/*
 * Parses an operating-statistics response. contentFromJson reads the start and end dates, fills
 * dateList from the "list" array and fills the single LineData from the "amountType" object. Each
 * DateList holds a classType and its PointList points. LineData holds three DateList lists, one
 * each for this year and the two years before, plus a name for each. The nested types are handed
 * to ServerJsonUtils, as classes or as ready instances, to be filled through their own fromJson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetOperatingStatisticsRes extends BaseResponse {
    private static final long serialVersionUID = 1L;
    public String startDate;
    public String endDate;

    /**
     * Created up front because contentFromJson passes these instances to ServerJsonUtils to fill
     * and never assigns its results back.
     */
    public ArrayList<DateList> dateList = new ArrayList<>();
    public LineData lineArrayListDatas = new LineData();

    @Override
    public void contentFromJson(Object data) throws Exception {
        JSONObject jData = (JSONObject) data;
        startDate = ServerJsonUtils.getString(jData, "startDate");
        endDate = ServerJsonUtils.getString(jData, "endDate");
        ServerJsonUtils.fromList(jData, "list", dateList, DateList.class);
        // The JSON key is "amountType", not a name matching the field, and the existing LineData
        // instance is filled rather than replaced.
        ServerJsonUtils.fromObject(jData, "amountType", lineArrayListDatas);
    }

    public static class DateList implements IResponse {
        private static final long serialVersionUID = 1L;
        public ArrayList<PointList> pointList = new ArrayList<>();
        public String classType;

        @Override
        public void fromJson(JSONObject jData) throws Exception {
            ServerJsonUtils.fromList(jData, "pointList", pointList, PointList.class);
            classType = ServerJsonUtils.getString(jData, "classType");
        }

        public static class PointList implements IResponse {
            private static final long serialVersionUID = 1L;
            public String date;
            public double money;

            @Override
            public void fromJson(JSONObject jData) throws Exception {
                date = ServerJsonUtils.getString(jData, "date");
                // The server's "amount" value is stored as money.
                money = ServerJsonUtils.getDouble(jData, "amount");
            }
        }


    }

    /**
     * Each of the three lists reuses the DateList shape, so a year's data is grouped by classType,
     * with one list of dated points per group.
     */
    public static class LineData implements IResponse {
        public ArrayList<DateList> thisYearDatas = new ArrayList<>();
        public ArrayList<DateList> oneLastYearDatas = new ArrayList<>();
        public ArrayList<DateList> twoLastYearDatas = new ArrayList<>();

        public String thisYearListName;
        public String oneLastYearListName;
        public String twoLastYearListName;

        @Override
        public void fromJson(JSONObject jData) throws Exception {
            ServerJsonUtils.fromList(jData, "thisYear", thisYearDatas, DateList.class);
            ServerJsonUtils.fromList(jData, "oneLastYear", oneLastYearDatas, DateList.class);
            ServerJsonUtils.fromList(jData, "twoLastYear", twoLastYearDatas, DateList.class);
            thisYearListName = ServerJsonUtils.getString(jData, "thisYearListName");
            oneLastYearListName = ServerJsonUtils.getString(jData, "oneLastYearListName");
            twoLastYearListName = ServerJsonUtils.getString(jData, "twoLastYearListName");
        }
    }

}
