/*
 * Maps the response body onto GainsDetailData with the app's shared Gson. Records are filled only
 * when the JSON key is literally "arrayList", matching the field name.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class GainsDetailRes extends BaseResponse {
    public GainsDetailData detailData;
    @Override
    public void contentFromJson(Object obj) throws Exception {
        detailData=App.getInstance().gson.fromJson(obj.toString(),GainsDetailData.class);
    }
    public static class GainsDetailData{
        /**
         * Starts empty, so it is not null when the body lacks the key.
         */
        public ArrayList<EmployeeData> arrayList=new ArrayList<>();
    }
    /**
     * Implements Serializable, unlike its wrapper class, so single records can be serialized on
     * their own.
     */
    public static class EmployeeData implements Serializable{
        public String name;
        public String number;
        public String phone;
        public String shareCode;

    }

}
