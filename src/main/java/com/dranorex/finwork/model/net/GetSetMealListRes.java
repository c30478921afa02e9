/*
 * Maps the whole content to a DataList with Gson; its list holds the priced items.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

/**
 * 获取所有套餐的价格
 */
public class GetSetMealListRes extends BaseResponse {
    public DataList dataList;

    @Override
    public void contentFromJson(Object jsonObj) throws Exception {
        // toString turns the content back into JSON text for Gson, which matches keys to the
        // fields by name.
        dataList = App.getInstance().gson.fromJson(jsonObj.toString(), GetSetMealListRes.DataList.class);
    }

    public static class DataList{
        public ArrayList<GetSetMealListRes.List> list = new ArrayList<List>();
        public String footerTitle;
        public boolean isDetail;
    }

    public static class List{
        public String id;
        public String name;
        public String price;
        public String unit;
        public String introduce;
        /**
         * Gson builds these through the default constructor, so an item with no isNohong key keeps
         * true.
         */
        public boolean isNohong = true;
    }
}
