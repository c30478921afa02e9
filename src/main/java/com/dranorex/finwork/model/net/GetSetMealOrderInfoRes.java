/*
 * Parses the order reply with Gson into GetSetMealOrderInfoData, which holds an order string and a
 * WXOrder whose string fields are named after the JSON keys.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class GetSetMealOrderInfoRes extends BaseResponse {
    public GetSetMealOrderInfoData infoData;

    @Override
    public void contentFromJson(Object jsonObj) throws Exception {
        JSONObject json = (JSONObject) jsonObj;
        infoData = App.getInstance().gson.fromJson(json.toString(), GetSetMealOrderInfoData.class);
    }

    public static class GetSetMealOrderInfoData {
        public WXOrder wxOrder;
        public String order;
    }

    public static class WXOrder {
        public String appid;
        public String noncestr;
        /**
         * package is a Java keyword, so the field takes another name and this annotation maps it
         * to the "package" key.
         */
        @SerializedName("package")
        public String packageWx;
        public String partnerid;
        public String prepayid;
        public String timestamp;
        public String sign;
    }
}
