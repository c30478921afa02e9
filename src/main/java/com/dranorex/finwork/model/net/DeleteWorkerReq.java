/*
 * Request to delete a worker: contentToJson sends workerId and forcedAmend under their own names,
 * and the reply is read as DeleteWorkerRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class DeleteWorkerReq extends BaseRequest {
    private static final long serialVersionUID = 1L;
    public String workerId;
    /**
     * A string flag passed through unchanged; this class does not check or convert its value, so
     * the caller must supply the exact text expected.
     */
    public String forcedAmend;

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/deleteWorker/";
    }

    @Override
    public Class<DeleteWorkerRes> getResponseType() {
        return DeleteWorkerRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject content = new JSONObject();
        ServerJsonUtils.put(content, "workerId", workerId);
        ServerJsonUtils.put(content, "forcedAmend", forcedAmend);
        return content;
    }

    @Override
    public String getAppId() {
        return "0x207";
    }

}
