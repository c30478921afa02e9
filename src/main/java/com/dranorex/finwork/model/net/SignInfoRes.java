/*
 * Parses the hand-write query reply into Data, whose six boolean flags Gson fills from the
 * content's keys of the same names.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class SignInfoRes extends BaseResponse {

    public Data data;

    public static class Data {
        public boolean costHandWrite;
        public boolean payHandWrite;
        public boolean officeHandWrite;
        public boolean incomeHandWrite;
        public boolean reqHandWrite;
        public boolean receHandWrite;
    }

    @Override
    public void contentFromJson(Object content) throws Exception {

        JSONObject jsonObject = (JSONObject) content;
        // A key absent from the content leaves its flag at false, the Java default.
        data = App.getInstance().gson.fromJson(jsonObject.toString(), Data.class);
    }
}
