/*
 * Parses the slideshow reply with Gson into SlideData, a list of entries that each hold remark,
 * id, url and skipUr strings.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

public class SlideRes extends BaseResponse {

    public SlideData data;

    public static class SlideData {
        /**
         * Has no initializer, so a reply without a list key leaves this null rather than empty.
         */
        public ArrayList<SlideSubData> list;
    }

    public static class SlideSubData {
        public String remark;
        public String id;
        public String url;
        public String skipUr;

    }

    @Override
    public void contentFromJson(Object object) throws Exception {
        data = App.getInstance().gson.fromJson(object.toString(), SlideData.class);
    }
}
