/*
 * Maps the whole content with Gson into GetShareData, which holds the share URL and share code
 * strings; keys absent from the reply leave those fields null.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

public class GetShareRes extends BaseResponse {

    public GetShareData shareData;

    @Override
    public void contentFromJson(Object jsonObj) throws Exception {
        shareData = App.getInstance().gson.fromJson(jsonObj.toString(), GetShareData.class);
    }

    public static class GetShareData {
        public String shareUrl;
        public String shareCode;
    }

}
