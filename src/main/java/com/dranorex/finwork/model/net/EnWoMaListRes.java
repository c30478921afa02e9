/*
 * Reply holding the position list, each entry an id and name pair.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class EnWoMaListRes extends BaseResponse {
    
    public Data data = new Data();

    @Override
    public void contentFromJson(Object container) throws Exception {
        // Gson rebuilds Data from the payload's text; a payload without a "list" key keeps the
        // empty list set by Data's initializer.
        data = App.getInstance().gson.fromJson(container.toString(), Data.class);
    }

    public static class SubData implements Serializable {
        public String id;
        public String name;
    }
    
    public static class Data{
        public ArrayList<SubData> list = new ArrayList<SubData>();
    }
}
