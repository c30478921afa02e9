/*
 * Parses the custom approval-flow list reply into paging values and a list of AuthFlows entries.
 * contentFromJson casts the payload to a JSONObject and reads page and rows as strings. It then
 * fills list from the authFlows array, and AuthFlows.fromJson handles each element.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryAuthFlowListRes extends BaseResponse {

    private static final long serialVersionUID = 1L;
    /**
     * Created with the object, so it is non-null before any parse.
     */
    public ArrayList<AuthFlows> list = new ArrayList<>();
    public String page;
    public String rows;

    @Override
    public void contentFromJson(Object json) throws Exception {
        JSONObject data = (JSONObject) json;
        page = ServerJsonUtils.getString(data, "page");
        rows = ServerJsonUtils.getString(data, "rows");
        ServerJsonUtils.fromList(data, "authFlows", list, AuthFlows.class);
    }

    /**
     * One flow: id, name, flowType and status are read as strings, while associatedCost is read
     * through getBoolean.
     */
    public static class AuthFlows implements IResponse {

        private static final long serialVersionUID = 1L;

        //自定义网银流程id
        public String id;
        //自定义网银流程名称
        public String name;
        //流程类型: 网银类型为0， C网访问类型为 1
        public String flowType;
        //流程的启动状态：1：正使用的流程， 0：这是一个已经作废的流程
        public String status;
        //是否要求与支付关联
        public boolean associatedCost;

        @Override
        public void fromJson(JSONObject json) throws Exception {
            id = ServerJsonUtils.getString(json, "id");
            name = ServerJsonUtils.getString(json, "name");
            flowType = ServerJsonUtils.getString(json, "flowType");
            status = ServerJsonUtils.getString(json, "status");
            associatedCost = ServerJsonUtils.getBoolean(json, "associatedCost");
        }

    }

}
