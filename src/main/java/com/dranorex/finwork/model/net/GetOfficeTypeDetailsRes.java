/*
 * Reads the id, name and status of one business type straight from the top-level reply object.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetOfficeTypeDetailsRes extends BaseResponse {
    private static final long serialVersionUID = 1L;
    /**
     * ID
     */
    public String id;

    /**
     * 业务描述
     */
    public String name;

    /**
     * 状态
     */
    public String status;

    @Override
    public void contentFromJson(Object json) throws Exception {
        // The cast fails with ClassCastException if the content is not a JSON object.
        id = ServerJsonUtils.getString((JSONObject) json, "id");
        name = ServerJsonUtils.getString((JSONObject) json, "name");
        status = ServerJsonUtils.getString((JSONObject) json, "status");
    }

}
