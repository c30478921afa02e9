/*
 * Binds the share statistics content into CombatGainsData through Gson, so JSON keys must match
 * field names such as arrayList, firstCount and twoCount.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

public class CombatGainsRes extends BaseResponse {
    public CombatGainsData gainsData;

    @Override
    public void contentFromJson(Object content) throws Exception {
        gainsData = App.getInstance().gson.fromJson(content.toString(), CombatGainsData.class);
    }

    public static class CombatGainsData {
        /**
         * Starts empty, so a reply without this key leaves an empty list instead of null.
         */
        public ArrayList<GainData> arrayList = new ArrayList<>();
        public String amount;
        public String firstCount;
        public String twoCount;
        public boolean isShareDetail;
    }

    public static class GainData {
        public String createDate;
        public String leaderPhone;
        public String leaderName;
        public String number;
        public String name;
    }

}
