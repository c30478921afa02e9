/*
 * Request that sends a list of contract ids with a type and priPassWd to the closeContract path,
 * serialized whole with the app's Gson, and reads the reply as ContractNodeRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class ContractNodeReq extends BaseRequest{

    public ArrayList<String> contractIds;
    public String type;
    public String priPassWd;

    /**
     * type defaults to "0", and contractIds starts as an empty list that callers fill before
     * sending.
     */
    public ContractNodeReq() {
        this.contractIds = new ArrayList<>();
        this.type = "0";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ContractNodeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        return new JSONObject(App.getInstance().gson.toJson(this));
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppContractData/closeContract/";
    }

    @Override
    public String getAppId() {
        return "0x1923";
    }
}
