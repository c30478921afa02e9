/*
 * Request that deletes an entry identified by id through deleteAmoebaAmountType under AppDataWs;
 * the object is serialized with the app's Gson and the reply is read with DeleteAmountTypeRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

//删除虚拟信息
public class DeVirBalTyReq extends BaseRequest{
    public String id;
    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return DeleteAmountTypeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/deleteAmoebaAmountType";
    }


    @Override
    public String getAppId() {
        return "0x2104";
    }
}
