/*
 * Turns the response content into a BondFindData by rendering it back to text and letting Gson
 * bind it. Each JSON key must match a field name exactly to be filled.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

public class BondFindRes extends BaseResponse {

    public BondFindData    mData;

    @Override
    public void contentFromJson(Object content) throws Exception {
        mData = App.getInstance().gson.fromJson(content.toString(), BondFindData.class);
    }

    public static class BondFindData {
        public String id;
        public String applyName;
        public String amount;
        public String applyDate;
        public String transDate;
        public String type;

    }

}
