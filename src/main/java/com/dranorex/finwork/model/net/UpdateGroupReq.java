/*
 * Creates or edits a group by sending its id, name, parent, contained positions and supervising
 * person to the group update endpoint. contentToJson writes these five keys by hand under the
 * field names. reWriteVersionId fixes the version string reported for this call.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpdateGroupReq extends BaseRequest {

    private static final long serialVersionUID = 1L;
    public String groupId;// 组别ID（若为0 就表示新增）
    public String groupName;// 组别名称
    public String parentId;// 上级组别ID
    /**
     * Starts as an empty list, so a group with no positions still passes a list rather than null
     * for roles.
     */
    public List<String> roles = new ArrayList<String>();// 组别中包含的岗位
    public String directorId;// 分管人ID

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/updateGroup/";
    }

    @Override
    public String getAppId() {
        return "0x212";
    }

    @Override
    public Class<UpdateGroupRes> getResponseType() {
        return UpdateGroupRes.class;
    }

    @Override
    public String reWriteVersionId() {
        return "1.4.5";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject result = new JSONObject();
        ServerJsonUtils.put(result, "groupId", groupId);
        ServerJsonUtils.put(result, "groupName", groupName);
        ServerJsonUtils.put(result, "parentId", parentId);
        ServerJsonUtils.put(result, "roles", roles);
        ServerJsonUtils.put(result, "directorId", directorId);
        return result;
    }
}
