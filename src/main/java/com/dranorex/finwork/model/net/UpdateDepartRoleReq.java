/*
 * Creates or renames a position in the department tree by sending its id, name and parent id to
 * the position update endpoint. contentToJson writes exactly these three keys under the same names
 * as the fields. reWriteVersionId overrides the version string the base request would give for
 * this call.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

/** 修改部门岗位 */
public class UpdateDepartRoleReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String id;// 岗位ID（若为 0 就表示新增）
    public String name;// 岗位名称
    public String parentId;// 上级岗位ID（顶级岗位parentId是:0）

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/updateDepartRole/";
    }

    @Override
    public String getAppId() {
        return "0x217";
    }

    @Override
    public Class<UpdateDepartRoleRes> getResponseType() {
        return UpdateDepartRoleRes.class;
    }

    @Override
    public String reWriteVersionId() {
        return "1.4.5";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject result = new JSONObject();
        ServerJsonUtils.put(result, "id", id);
        ServerJsonUtils.put(result, "name", name);
        ServerJsonUtils.put(result, "parentId", parentId);
        return result;
    }
}
