/*
 * Parses the reply to the worker-application list request into a new-worker count, the paging
 * values and a list of Workers. contentFromJson casts the payload to a JSONObject and reads the
 * scalar fields with defaults. It then fills list from the applyWorkers array, and
 * Workers.fromJson parses each element.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryApplyWorkerListRes extends BaseResponse {

    private static final long serialVersionUID = 1L;
    /**
     * Created with the object, so fromList has a list to fill and the field is non-null before any
     * parse.
     */
    public ArrayList<Workers> list = new ArrayList<>();
    public int newWorkerCount;
    public String page;
    public String rows;


    @Override
    public void contentFromJson(Object json) throws Exception {
        JSONObject data = (JSONObject) json;
        // The third argument is the fallback: a missing value gives 0 for the count and "0" for
        // page and rows.
        newWorkerCount = ServerJsonUtils.getInt(data, "newWorkerCount",0);
        page = ServerJsonUtils.getString(data, "page","0");
        rows = ServerJsonUtils.getString(data, "rows","0");
        ServerJsonUtils.fromList(data, "applyWorkers", list, Workers.class);
    }

    /**
     * One applicant entry; every field is read as a string from the key of the same name.
     */
    public static class Workers implements IResponse {

        private static final long serialVersionUID = 1L;

        public String cellphone;
        public String status;
        public String name;
        public String id;
        public String content;

        @Override
        public void fromJson(JSONObject json) throws Exception {
            cellphone = ServerJsonUtils.getString(json, "cellphone");
            status = ServerJsonUtils.getString(json, "status");
            name = ServerJsonUtils.getString(json, "name");
            id = ServerJsonUtils.getString(json, "id");
            content = ServerJsonUtils.getString(json, "content");
        }

    }

}
