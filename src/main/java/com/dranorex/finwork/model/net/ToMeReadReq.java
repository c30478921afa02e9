/*
 * Updates a corner marker for one item id, with type choosing between red dot and number. Both
 * fields are posted through Gson to the corner marker update path, and the reply parses as
 * ToMeReadRes, which reads nothing.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class ToMeReadReq extends BaseRequest {


    /**
     * id : 17491772567416
     * type : 1
     */

    public String id;
    /**
     * 1->红点；2->数字
     */
    public String type;

    @Override
    public String getAppId() {
        return "0x11937";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppInitData/cornerMarkerUpdate/";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ToMeReadRes.class;
    }
}
