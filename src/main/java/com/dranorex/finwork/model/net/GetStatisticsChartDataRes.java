/*
 * Parses the content object's "list" array into entries whose five fields are all kept as strings,
 * sort and grade included. Sorting by sort therefore compares text, where "10" comes before "9",
 * unless the caller parses it first.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetStatisticsChartDataRes extends BaseResponse {

    public ArrayList<GetStatisticsChartDataList> list = new ArrayList<GetStatisticsChartDataList>();

    @Override
    public void contentFromJson(Object jsonObj) throws Exception {
        JSONObject json = (JSONObject) jsonObj;
        ServerJsonUtils.fromList(json, "list", list, GetStatisticsChartDataList.class);
    }

    public static class GetStatisticsChartDataList implements IResponse {
        public String remark;
        public String id;
        public String sort;
        public String grade;
        public String end;

        /**
         * Each key is read under the same lower-case name as its field.
         */
        @Override
        public void fromJson(JSONObject json) throws Exception {
            remark = ServerJsonUtils.getString(json, "remark");
            id = ServerJsonUtils.getString(json, "id");
            sort = ServerJsonUtils.getString(json, "sort");
            grade = ServerJsonUtils.getString(json, "grade");
            end = ServerJsonUtils.getString(json, "end");
        }
    }
}
