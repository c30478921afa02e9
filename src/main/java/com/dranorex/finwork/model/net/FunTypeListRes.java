/*
 * Maps the response body onto FunTypeData with the app's Gson. The entries end up in mData.list,
 * each with an id and a remark.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

public class FunTypeListRes extends BaseResponse {

  public FunTypeData mData;

  @Override
  public void contentFromJson(Object obj) throws Exception {
    mData = App.getInstance().gson.fromJson(obj.toString(), FunTypeData.class);
  }

  public static class FunTypeData {

    /**
     * Gson builds this class through its no-arg constructor, so the list stays empty, not null,
     * when the body has no "list" key.
     */
    public ArrayList<FunTypeSubData> list = new ArrayList<>();
  }

  public static class FunTypeSubData {
    public String id;
    public String remark;
  }
}
