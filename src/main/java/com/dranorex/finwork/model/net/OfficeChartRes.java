/*
 * Parses a chart reply with Gson into plain nested holders. Each holder has a date range, a list
 * of series, and a three-way split into this year and two earlier years. Every series is a class
 * type carrying a list of dated amount points.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

public class OfficeChartRes extends BaseResponse {

    public OfficeChartData data;

    @Override
    public void contentFromJson(Object content) throws Exception {
        // The content is turned to a string and parsed whole, so the JSON keys must match these
        // field names exactly.
        data = App.getInstance().gson.fromJson(content.toString(), OfficeChartData.class);
    }

    public static class OfficeChartData {
        public String startDate;
        public String endDate;
        /**
         * Starts empty, so a series key missing from the JSON still leaves an empty list, because
         * Gson builds these classes through their no-argument constructor.
         */
        public ArrayList<ClassTypeData> list = new ArrayList<>();

        public ThreeData officeType;


    }

    public static class ThreeData {
        public String oneLastYearListName;
        public String twoLastYearListName;
        public String thisYearListName;
        public ArrayList<ClassTypeData> oneLastYear = new ArrayList<>();
        public ArrayList<ClassTypeData> twoLastYear = new ArrayList<>();
        public ArrayList<ClassTypeData> thisYear = new ArrayList<>();
    }

    public static class ClassTypeData {
        public String classType;
        public String classTypeId;
        public ArrayList<Point> pointList = new ArrayList<>();
    }

    public static class Point {

        public String date;
        /**
         * Held as a float, so the server must send a number here, not text.
         */
        public float amount;

    }
}
