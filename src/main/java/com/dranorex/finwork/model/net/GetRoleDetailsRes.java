/*
 * Reads one role's details from flat keys of the content object into four strings; canEdit is kept
 * as the server's text rather than a boolean.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetRoleDetailsRes extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public String id;

    public String name;

    public String parented;

    public String canEdit;


    @Override
    public void contentFromJson(Object jsonObj) throws Exception {
        JSONObject json = (JSONObject) jsonObj;
        id = ServerJsonUtils.getString(json, "id");
        name = ServerJsonUtils.getString(json, "name");
        // The key read is "parented", matching the field name, not the parentId key that the
        // request sends.
        parented = ServerJsonUtils.getString(json, "parented");
        canEdit = ServerJsonUtils.getString(json, "canEdit");
    }
}
