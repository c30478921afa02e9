/*
 * Submits an office approval decision with state, reason, a private password and attachment ids,
 * answered by ApproveOfficeRes and its error list. The body is built key by key rather than
 * through Gson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ApproveOfficeReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public String officeId;
    public String state;
    public String reason;
    public String priPassWd;
    /**
     * Holds several office ids alongside the single officeId, and contentToJson writes both keys.
     */
    public ArrayList<String> officeIdArray = new ArrayList<>();
    /**
     * 流程附件ids
     */
    public ArrayList<String> processAttachmentIds  = new ArrayList<>();

    @Override
    public String getAppId() {
        return "0x126";
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/approveOffice/";
    }

    @Override
    public Class<ApproveOfficeRes> getResponseType() {
        return ApproveOfficeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "officeId", officeId);
        ServerJsonUtils.put(json, "state", state);
        ServerJsonUtils.put(json, "reason", reason);
        ServerJsonUtils.put(json, "priPassWd", priPassWd);
        // Lists go through the same put helper as strings. The list fields start empty, not null,
        // unless a caller replaces them.
        ServerJsonUtils.put(json,"officeIdArray",officeIdArray);
        ServerJsonUtils.put(json, "processAttachmentIds", processAttachmentIds);
        return json;
    }
}
