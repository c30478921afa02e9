/*
 * Parses the template list. contentFromJson hands the "list" array to ServerJsonUtils.fromList,
 * which fills the list field with List entries, and each entry's fromJson copies one element's
 * name and id.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetOfficeAuthFolwListRes extends BaseResponse {
    private static final long serialVersionUID = 1L;

    public ArrayList<List> list = new ArrayList<List>();

    /**
     * Inside this class, List names this nested type, not java.util.List.
     */
    public static class List implements IResponse {
        private static final long serialVersionUID = 1L;
        public String templateName;
        public String templateId;

        public void fromJson(JSONObject json) throws Exception {
            // The server keys "name" and "id" are stored as templateName and templateId.
            templateName = ServerJsonUtils.getString(json, "name");
            templateId = ServerJsonUtils.getString(json, "id");
        }
    }

    @Override
    public void contentFromJson(Object json) throws Exception {
        // The cast fails with ClassCastException if the content is not a JSON object.
        ServerJsonUtils.fromList((JSONObject) json, "list", list, List.class);
    }

}
