/*
 * Parses the reply with Gson into two strings, amount and count, kept as text rather than numbers.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

public class PayFenToRes extends BaseResponse {

    public PayFenToData data;

    @Override
    public void contentFromJson(Object object) throws Exception {
        // data stays null until this parse runs.
        data = App.getInstance().gson.fromJson(object.toString(), PayFenToData.class);

    }

    public static class PayFenToData{
        public String amount;
        public String count;
    }
}
