/*
 * Reads the departs array of the reply into CustInfoData entries through ServerJsonUtils.fromList,
 * with each entry parsing itself in fromJson.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 搜索公司
 */
public class GetCompanyRes extends BaseResponse {
    private static final long serialVersionUID = 1L;
    public ArrayList<CustInfoData> departs = new ArrayList<>();

    @Override
    public void contentFromJson(Object jsonData) throws Exception {
        JSONObject object = (JSONObject) jsonData;
        ServerJsonUtils.fromList(object, "departs", departs, CustInfoData.class);
    }

    public static class CustInfoData implements IResponse {
        private static final long serialVersionUID = 1L;
        public String departId;
        public String departName;
        public String departWorkerNum;
        public boolean isSdue;

        @Override
        public void fromJson(JSONObject jsonObject) throws Exception {
            // The server keys are upper case, so DEPARTID, DEPARTNAME and DEPARTWORKERNUM map onto
            // the camel-case fields here, and the worker count stays a string.
            departId = ServerJsonUtils.getString(jsonObject, "DEPARTID");
            departName = ServerJsonUtils.getString(jsonObject, "DEPARTNAME");
            departWorkerNum = ServerJsonUtils.getString(jsonObject, "DEPARTWORKERNUM");
            // ISDUE is read as a boolean into the field spelled isSdue.
            isSdue = ServerJsonUtils.getBoolean(jsonObject, "ISDUE");
        }
    }
}
