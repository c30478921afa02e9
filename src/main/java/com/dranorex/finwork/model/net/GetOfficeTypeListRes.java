/*
 * Parses the business-type list. contentFromJson hands the "list" array to fromList, which creates
 * one List per element, and each List's fromJson copies the id, the type name, the delete status
 * and the owning department.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetOfficeTypeListRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public ArrayList<List> list = new ArrayList<>();

    /**
     * Inside this class, List names this nested type, not java.util.List.
     */
    public static class List implements IResponse {
        private static final long serialVersionUID = 1L;
        public String deleteStatus;
        public String officeType;
        public String departId;
        public String id;

        public void fromJson(JSONObject json) throws Exception {
            id = ServerJsonUtils.getString(json, "id");
            officeType = ServerJsonUtils.getString(json, "officeType");
            deleteStatus = ServerJsonUtils.getString(json, "deleteStatus");
            departId = ServerJsonUtils.getString(json, "departId");
        }
    }

    @Override
    public void contentFromJson(Object json) throws Exception {
        // The cast fails with ClassCastException if the content is not a JSON object.
        ServerJsonUtils.fromList((JSONObject) json, "list", list, List.class);
    }

}
