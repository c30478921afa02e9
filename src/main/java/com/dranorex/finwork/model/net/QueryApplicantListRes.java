/*
 * Reads the list array into entries holding name, cellphone and workerId, through
 * ServerJsonUtils.fromList and each entry's own fromJson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryApplicantListRes extends BaseResponse {
    private static final long serialVersionUID = 1L;


    /**
     * The element type is the nested class List below, not java.util.List, which this file does
     * not import.
     */
    public ArrayList<List> list = new ArrayList<List>();

    @Override
    public void contentFromJson(Object content) throws Exception {
        JSONObject jsonObject = (JSONObject) content;
        // The JSON key and the field share the name list, and fromList fills the existing
        // instance.
        ServerJsonUtils.fromList(jsonObject, "list", this.list, List.class);

    }

    public static class List implements IResponse {

        private static final long serialVersionUID = 1L;

        public String name;//姓名
        public String cellphone;//手机号
        public String workerId;// 用户ID

        @Override
        public void fromJson(JSONObject jsonObject) throws Exception {
            // Each value is read by key as a string; the key names match the field names one for
            // one.
            this.name = ServerJsonUtils.getString(jsonObject, "name");
            this.cellphone = ServerJsonUtils.getString(jsonObject, "cellphone");
            this.workerId = ServerJsonUtils.getString(jsonObject, "workerId");
        }
    }
}
