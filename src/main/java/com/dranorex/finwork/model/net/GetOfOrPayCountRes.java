/*
 * Maps the count reply onto GetOfOrPayCountData with the shared Gson instance. A missing
 * incomeCount is replaced by "0", while cost and office stay as Gson set them and may be null.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

public class GetOfOrPayCountRes extends BaseResponse {

    public GetOfOrPayCountData mData;

    @Override
    public void contentFromJson(Object json) throws Exception {
        String temp = json.toString();
        mData = App.getInstance().gson.fromJson(temp, GetOfOrPayCountData.class);
        // Gson leaves absent keys null, so this default lets callers show or parse incomeCount
        // without a null check.
        if (mData.incomeCount == null){
            mData.incomeCount = "0";
        }
    }

    public static class GetOfOrPayCountData {

        public String cost;
        public String incomeCount;
        public String office;
    }



}
