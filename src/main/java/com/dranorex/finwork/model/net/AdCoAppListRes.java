/*
 * Decodes a deposit list reply with the shared Gson into mData, whose list holds AdCoAppSubData
 * rows.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class AdCoAppListRes extends BaseResponse {

    public AdCoAppData mData;

    @Override
    public void contentFromJson(Object content) throws Exception {
        mData = App.getInstance().gson.fromJson(content.toString(), AdCoAppData.class);
    }

    public static class  AdCoAppData{
        public ArrayList<AdCoAppSubData> list = new ArrayList<>();
    }

    /**
     * Each row is Serializable, unlike its container, so single rows can be passed on through Java
     * serialization.
     */
    public static class  AdCoAppSubData implements Serializable {
        public String id;
        public String amount;
        public String remark;
        public String applyTime;
        public String depositTime;
        public String receivableRemark;
    }
}
