/*
 * Parses the finance report detail with Gson into AnalyzeData, which has hour, profit, income and
 * cost modules. Income and cost share the Content shape: its fields come in T and H pairs, and its
 * SubContent lists give named items, each with a percent and a difference. Figures are doubles,
 * except the hour values and the reach-percent texts, which stay strings.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

/**
 * 报告明细
 */
public class AnalyzeListRes extends BaseResponse {
    public AnalyzeData mData;

    @Override
    public void contentFromJson(Object json) throws Exception {
        // The whole content is turned back into text and handed to Gson, so missing keys leave
        // doubles at 0.0 and strings null.
        mData = App.getInstance().gson.fromJson(json.toString(), AnalyzeData.class);
    }

    public static class AnalyzeData {

        public TimeContent hourModule;
        public ProfitContent profitModule;
        public Content incomeModule;
        public Content costModule;
    }

    /**
     * Every hour module value is a string, so any arithmetic on these values needs parsing first.
     */
    public static class TimeContent {
        public String additional;
        public String unitAdditional;
        public String income;
        public String cost;
        public String profit;
        public String hour;
    }

    public static class ProfitContent {
        public String reachPercent;
        public double valueT;
        public double valueH;
        public double percentT;
        public double percentH;
        public double monthReality;
        public double monthOther;
        public double monthInside;
        public double monthReserve;
        public double mpValue;
        public double mpTotal;
        public String mpReachPercent;
    }

    /**
     * Used by both incomeModule and costModule. Each T field has an H counterpart, and the six
     * lists follow the same pairing.
     */
    public static class Content {
        public double fixationDiffT;
        public double fixationDiffH;
        public double changeDiffT;
        public double changeDiffH;
        public double transactionDiffT;
        public double transactionDiffH;
        public double monthReality;
        public double monthAllot;
        public double monthInside;
        public double monthReserve;
        public double monthOther;
        public double mpValue;
        public double mpTotal;
        public double fixationPercentT;
        public double fixationPercentH;
        public double changePercentT;
        public double changePercentH;
        public double transactionPercentT;
        public double transactionPercentH;
        public double valueT;
        public double valueH;
        public double valuePercentT;
        public double valuePercentH;


        public String reachPercent;
        public String mpReachPercent;
        public ArrayList<SubContent> fixationTList = new ArrayList<>();
        public ArrayList<SubContent> changeTList = new ArrayList<>();
        public ArrayList<SubContent> insideTransactionTList = new ArrayList<>();
        public ArrayList<SubContent> fixationHList = new ArrayList<>();
        public ArrayList<SubContent> changeHList = new ArrayList<>();
        public ArrayList<SubContent> insideTransactionHList = new ArrayList<>();
    }

    /**
     * One named line of a breakdown list, with its percent and its difference as doubles.
     */
    public static class SubContent {
        public String name;
        public double percent;
        public double difference;
    }

}
