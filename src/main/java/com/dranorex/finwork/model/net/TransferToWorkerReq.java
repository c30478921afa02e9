/*
 * Request that sends an id and a worker id to the transferProjectToWorker path under the base URL,
 * and expects a TransferToWorkerRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

@SuppressWarnings("DefaultFileTemplate")
public class TransferToWorkerReq extends BaseRequest {

    private static final long serialVersionUID = 1L;
    public String id;
    public String workerId;

    public TransferToWorkerReq() {
        super();
    }

    @Override
    public String getUrl() {
        // Appends the endpoint path, with its trailing slash, to the base URL from BaseRequest.
        return super.getUrl() + "/AppDataWs/transferProjectToWorker/";
    }

    @Override
    public Class<TransferToWorkerRes> getResponseType() {
        return TransferToWorkerRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // The body is built by hand, so a new field reaches the server only if it is also put
        // here.
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "id", id);
        ServerJsonUtils.put(json, "workerId", workerId);
        return json;
    }

    @Override
    public String getAppId() {
        return "0x273";
    }
}
