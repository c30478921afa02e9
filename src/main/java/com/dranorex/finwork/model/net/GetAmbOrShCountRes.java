/*
 * Parses the count payload by handing the content's string form to the app's shared Gson, which
 * fills GetAmbOrShCountData by field name and leaves absent counts null.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

public class GetAmbOrShCountRes extends BaseResponse {

    public GetAmbOrShCountData mData;

    @Override
    public void contentFromJson(Object data) throws Exception {
        mData = App.getInstance().gson.fromJson(data.toString(), GetAmbOrShCountData.class);
    }


    public static class GetAmbOrShCountData {
        public String amb; // 台账变动
        public String contract; // 合同审批
        public String pay; // 付款审批
        public String receivables; // 收款审批
    }
}
