/*
 * Parses auto-approval settings with Gson: autoAuthorset and autoMaxmoney as strings, plus white,
 * gray and black lists whose entries are keyed by amount type and id.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class AutoApprovalRes extends BaseResponse{

    public Data data;

    @Override
    public void contentFromJson(Object json) throws Exception {
        data = App.getInstance().gson.fromJson(json.toString(),Data.class);
    }
    public static class Data{
        public String autoAuthorset;
        public String autoMaxmoney;
        public ArrayList<WhiteData> whiteList = new ArrayList<>();
        public ArrayList<GrayData> grayList = new ArrayList<>();
        public ArrayList<BlackData> blackList = new ArrayList<>();
    }

    public static class WhiteData{
        public String amountType;
        public String id;
    }

    /**
     * Only GrayData carries an amount and implements Serializable; white and black entries hold
     * just an amount type and an id.
     */
    public static class GrayData implements Serializable{
        public String amountType;
        public String id;
        public String amount;
    }

    public static class BlackData {
        public String amountType;
        public String id;
    }
}
