/*
 * Request that creates a group under parentId at the addGroup endpoint and expects AddGroupRes
 * back.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddGroupReq extends BaseRequest {

    private static final long serialVersionUID = 1L;
    public String parentId;
    public String groupName;
    public List<String> roles =new ArrayList<>();
    /**
     * roleNames and directorName are held only on the object; contentToJson sends roles and
     * directorId, not the names.
     */
    public String roleNames;
    public String directorId;
    public String directorName;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/addGroup/";
    }

    @Override
    public String getAppId() {
        return "0x211";
    }

    @Override
    public String reWriteVersionId() {
        return "1.4.5";
    }

    @Override
    public Class<AddGroupRes> getResponseType() {
        return AddGroupRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject obj = null;
        obj = new JSONObject();
        ServerJsonUtils.put(obj, "groupName", groupName);
        ServerJsonUtils.put(obj, "parentId", parentId);
        // The roles list is passed whole to ServerJsonUtils.put. It starts empty, so a caller that
        // adds no roles passes an empty list rather than null.
        ServerJsonUtils.put(obj, "roles", roles);

        ServerJsonUtils.put(obj, "directorId", directorId);
        return obj;
    }
}
