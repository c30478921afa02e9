/*
 * Maps the response body onto GetAmbCountData with Gson, giving three values, trans, income and
 * cost, each kept as a string.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

public class GetAmbCountRes extends BaseResponse {
    public GetAmbCountData mData;
    @Override
    public void contentFromJson(Object obj) throws Exception {
        mData=App.getInstance().gson.fromJson(obj.toString(),GetAmbCountData.class);
    }
    public static class GetAmbCountData{
        public String trans;
        public String income;
        public String cost;
    }
}
