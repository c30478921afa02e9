/*
 * Parses the assistant message-list reply into a total, a list of messages and a list of
 * authorization results. contentFromJson casts the payload to a JSONObject and reads totalAmount.
 * It then creates fresh lists and fills them from the list and authIds arrays, and each element is
 * parsed by its nested class's fromJson. Inside this file the nested List class hides
 * java.util.List.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryAssistantListRes extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public String totalAmount;
    /**
     * Both lists are null until contentFromJson runs. Each call replaces them with new lists, so
     * entries from an earlier parse are not kept.
     */
    public ArrayList<List> list = null;
    public ArrayList<AuthId> authIds = null;

    @Override
    public void contentFromJson(Object json) throws Exception {
        JSONObject data = (JSONObject) json;

        totalAmount = ServerJsonUtils.getString(data, "totalAmount");
        list = new ArrayList<>();
        authIds = new ArrayList<>();
        ServerJsonUtils.fromList(data, "list", list, List.class);
        ServerJsonUtils.fromList(data, "authIds", authIds, AuthId.class);
    }

    public static class AuthId implements IResponse {
        private static final long serialVersionUID = 1L;

        public String bankHandleResult;
        public String authid;

        @Override
        public void fromJson(JSONObject json) throws Exception {

            bankHandleResult = ServerJsonUtils.getString(json, "bankHandleResult");
            authid = ServerJsonUtils.getString(json, "authid");
        }
    }


    /**
     * One message entry. Its authid field is read from the key authId, with a capital I, while the
     * AuthId entries read the key authid.
     */
    public static class List implements IResponse {

        private static final long serialVersionUID = 1L;

        public String id;
        public String userId;//后台获取账户号码
        public String msg;//流水凭证外显
        public String clinetId;//流水号
        public String datetime;//日期
        public String msgType;//业务类型
        public String authid;
        public String officeId;
        public String bankHandleResult;

        @Override
        public void fromJson(JSONObject json) throws Exception {

            id = ServerJsonUtils.getString(json, "id");
            userId = ServerJsonUtils.getString(json, "userId");
            msg = ServerJsonUtils.getString(json, "msg");
            clinetId = ServerJsonUtils.getString(json, "clinetId");
            datetime = ServerJsonUtils.getString(json, "datetime");
            msgType = ServerJsonUtils.getString(json, "msgType");
            authid = ServerJsonUtils.getString(json, "authId");
            officeId = ServerJsonUtils.getString(json, "officeId");
            bankHandleResult = ServerJsonUtils.getString(json, "bankHandleResult");
        }

    }

}
