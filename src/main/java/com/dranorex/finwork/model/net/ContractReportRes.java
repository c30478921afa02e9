/*
 * Parses contract report data into four lists of series: each ClassTypeData names a classType and
 * holds dated PointData amounts, and PieDetailData groups pie series under a status.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

//合同报表
public class ContractReportRes extends BaseResponse{

    public ContractReportData mData;

    @Override
    public void contentFromJson(Object object) throws Exception {
        mData = App.getInstance().gson.fromJson(object.toString(), ContractReportData.class);
    }


    /**
     * None of these lists is initialized, so any list the reply omits is null after parsing.
     */
    public static class ContractReportData implements Serializable {
        public ArrayList<ClassTypeData> pieList;
        public ArrayList<ClassTypeData> barList;
        public ArrayList<ClassTypeData> lineList;
        public ArrayList<PieDetailData> pieDetailList;
    }


    public static class PieDetailData implements Serializable{
        public ArrayList<ClassTypeData> pieList;
        public String status;
    }

    public static class ClassTypeData implements Serializable{
        public String classType;
        public ArrayList<PointData> pointList;
    }

    public static class PointData implements Serializable{
        public String date;
        public float amount;
    }
}
