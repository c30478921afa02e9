/*
 * Parses a paged amount-type reply. Page and rows are copied as strings, and the amountTypes array
 * fills list with AmountTypes entries. Each entry names its parent node by id and name and records
 * its grade and whether it is a last-level node.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryAmountTypeListRes extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * 页码
     */
    public String page;
    /**
     * 行数
     */
    public String rows;

    public ArrayList<AmountTypes> list = new ArrayList<AmountTypes>();
    /**
     * Never set by contentFromJson; it holds 0 unless a caller assigns it.
     */
    public int type;

    @Override
    public void contentFromJson(Object content) throws Exception {
        JSONObject jsonObject = (JSONObject) content;
        page = ServerJsonUtils.getString(jsonObject, "page");
        rows = ServerJsonUtils.getString(jsonObject, "rows");
        // The JSON key "amountTypes" feeds the field named list.
        ServerJsonUtils.fromList(jsonObject, "amountTypes", this.list, AmountTypes.class);

    }

    public static class AmountTypes implements IResponse {
        private static final long serialVersionUID = 1L;

        public String id;
        public String name;
        /**
         * 代码表状态0，有效1，无效
         */
        public String status;
        public String fatherNodeName;
        public String fatherNodeId;
        public String end;// 是否末级 0不是，1是
        public String grade;// 等级( 一级 ，二级...)

        @Override
        public void fromJson(JSONObject jsonObject) throws Exception {
            // Every value is copied as a string, so codes such as status, end and grade stay as
            // text like "0" or "1".
            this.id = ServerJsonUtils.getString(jsonObject, "id");
            this.name = ServerJsonUtils.getString(jsonObject, "name");
            this.status = ServerJsonUtils.getString(jsonObject, "status");
            this.fatherNodeName = ServerJsonUtils.getString(jsonObject, "fatherNodeName");
            this.fatherNodeId = ServerJsonUtils.getString(jsonObject, "fatherNodeId");
            this.end = ServerJsonUtils.getString(jsonObject, "end");// 是否末级 0不是，1是
            this.grade = ServerJsonUtils.getString(jsonObject, "grade");
        }
    }
}
