/*
 * Request for the type entries below a parent id. contentToJson serializes the whole object with
 * the app's shared Gson instance, so the JSON keys follow the field names. Gson also serializes
 * any inherited fields.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class FunTypeListReq extends BaseRequest {

  public String id; //父级id
  public String type; //传0即使业务大类  传1 即是区县  03 北京区县

  @Override
  public String getAppId() {
    return "0x257";
  }

  @Override
  public String getUrl() {
    return super.getUrl() + "/AppDataWs/getEndClassType/";
  }

  @Override
  public JSONObject contentToJson() throws Exception {
    // Gson output is turned back into a JSONObject because the method must return one.
    return new JSONObject(App.getInstance().gson.toJson(this));
  }

  @Override
  public Class<? extends BaseResponse> getResponseType() {
    return FunTypeListRes.class;
  }
}
