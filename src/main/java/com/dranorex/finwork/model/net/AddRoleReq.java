/*
 * contentToJson sends only name and parentId under their own names. This is the only request shown
 * here that overrides reWriteVersionId, and it returns a fixed string.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/** 新增部门岗位 */
public class AddRoleReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String name;// 岗位名称
    public String parentId;// 上级岗位ID（顶级岗位parentId是:0）

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/addDepartRole/";
    }

    /**
     * Role requests count on from 0x214 (query): add 0x215, delete 0x216, update 0x217, details
     * 0x218.
     */
    @Override
    public String getAppId() {
        return "0x215";
    }

    @Override
    public Class<AddRoleRes> getResponseType() {
        return AddRoleRes.class;
    }

    @Override
    public String reWriteVersionId() {
        return "1.4.5";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject result = new JSONObject();
        ServerJsonUtils.put(result, "name", name);
        ServerJsonUtils.put(result, "parentId", parentId);
        return result;
    }
}
