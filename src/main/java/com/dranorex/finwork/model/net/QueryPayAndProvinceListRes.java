/*
 * Decodes a reply carrying two arrays, list and provinces, into typed Java lists. contentFromJson
 * casts the content to a JSONObject and hands each array's key, its target list and its element
 * class to ServerJsonUtils.fromList. Each element class then reads its own string fields in
 * fromJson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryPayAndProvinceListRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    /**
     * Inside this file, List means the nested class below, not java.util.List, so this holds user
     * and bank records. It starts as an empty list rather than null.
     */
    public ArrayList<List> list = new ArrayList<>();
    public ArrayList<Province> provinces = new ArrayList<>();

    @Override
    public void contentFromJson(Object object) throws Exception {
        JSONObject jsonObject = (JSONObject)object;
        ServerJsonUtils.fromList(jsonObject, "list", list, List.class);
        ServerJsonUtils.fromList(jsonObject, "provinces", provinces, Province.class);
    }

    public static class List implements IResponse{
        private static final long serialVersionUID = 1L;

        public String userName;
        public String bankId;
        public String bankName;

        @Override
        public void fromJson(JSONObject jsonObject) throws Exception {
            userName = ServerJsonUtils.getString(jsonObject, "userName");
            bankId = ServerJsonUtils.getString(jsonObject, "bankId");
            bankName = ServerJsonUtils.getString(jsonObject, "bankName");
        }
    }

    public static class Province implements IResponse{
        private static final long serialVersionUID = 1L;

        public String province;

        @Override
        public void fromJson(JSONObject jsonObject) throws Exception {
            province = ServerJsonUtils.getString(jsonObject, "province");
        }
    }
}
