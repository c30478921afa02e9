/*
 * Reply holding the income apportion totals. contentFromJson turns the payload back into text, and
 * the app's Gson fills a VirIncToData whose amount and count are kept as strings.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

public class VirIncToRes extends BaseResponse {

    public VirIncToData data;

    @Override
    public void contentFromJson(Object json) throws Exception {
         data = App.getInstance().gson.fromJson(json.toString(),VirIncToData.class);

    }

    public static class VirIncToData {
        public String amount;
        public String count;
    }

}
