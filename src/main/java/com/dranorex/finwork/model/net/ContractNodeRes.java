/*
 * Reads the "errList" entry of the closeContract reply into errList as strings, the same way
 * ContractApprovalRes does.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ContractNodeRes extends BaseResponse {

    public ArrayList<String> errList;

    /**
     * Must exist before parsing, since contentFromJson passes this list to fromValueList rather
     * than assigning a new one.
     */
    public ContractNodeRes() {
        this.errList = new ArrayList();
    }

    @Override
    public void contentFromJson(Object object) throws Exception {
        ServerJsonUtils.fromValueList((JSONObject) object, "errList", errList, String.class);
    }
}
