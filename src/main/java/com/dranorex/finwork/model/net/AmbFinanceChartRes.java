/*
 * Parses the finance chart reply into AmbFinanceChartData by handing the content's text to the
 * app's Gson instance. The data groups profit, cost and income twice: as series of dated points,
 * and as per-date rows of figures.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

public class AmbFinanceChartRes extends BaseResponse {

    public AmbFinanceChartData mData;

    @Override
    public void contentFromJson(Object contentObj) throws Exception {
        mData = App.getInstance().gson.fromJson(contentObj.toString(), AmbFinanceChartData.class);
    }



    public class AmbFinanceChartData {
        public String name;
        public ArrayList<AmbFinanceChartSubData> profitList = new ArrayList<>();
        // 运营成本
        public ArrayList<AmbFinanceChartSubData> costList = new ArrayList<>();
        public ArrayList<AmbFinanceChartSubData> incomeList = new ArrayList<>();
        public ArrayList<AmbFinanceListData> incomeListView = new ArrayList<>();
        public ArrayList<AmbFinanceListData> costListView = new ArrayList<>();
        public ArrayList<AmbFinanceListData> profitListView = new ArrayList<>();
    }

    public class AmbFinanceChartSubData {
        public String classType;
        public ArrayList<AmbFinanceChartPointData> pointList = new ArrayList<>();

    }

    /**
     * amount is a float, so large sums lose precision beyond about seven significant digits.
     */
    public class AmbFinanceChartPointData {
        public float amount;
        public String date;

    }

    /**
     * Amounts are numbers while the two percentages arrive as ready-made strings, so no formatting
     * happens here.
     */
    public class AmbFinanceListData {
        public String date;
        public double reserve;
        public String reservePercent;
        public double reserveMp;
        public String reserveMpPercent;
        public double realityMoney;

    }
}
