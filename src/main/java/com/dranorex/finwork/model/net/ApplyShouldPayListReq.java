/*
 * Fetches a page of payable records, parses the reply as ApplyShouldPayListRes and picks one of
 * four endpoints from the filter fields that are set. getAppId and getUrl test the same fields in
 * the same order, so the app id always matches the path.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.App;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;

import org.json.JSONObject;

public class ApplyShouldPayListReq extends BaseRequest {
    public String page;
    public String rows;
    public String status;
    public String startTime;
    public String endTime;
    public String confirmed;
    public String progress;
    public String relevancePayable;
    public String payablesId;

    @Override
    public String getAppId() {
        // Precedence runs as follows: a non-empty confirmed wins, then a non-null progress, then a
        // non-null relevancePayable, otherwise the last branch. For example, confirmed "" with
        // progress "1" takes the second branch, because an empty confirmed counts as unset while
        // an empty progress still counts as set.
        if (!TextUtils.isEmpty(confirmed)){
            return "0x1709";
        }else if (progress!=null){
            return "0x1708";
        }else if (relevancePayable!=null){
            return "0x1927";
        }else {
            return "0x1710";
        }
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return ApplyShouldPayListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        String str = App.getInstance().gson.toJson(this);
        return new JSONObject(str);
    }

    @Override
    public String getUrl() {
        if (!TextUtils.isEmpty(confirmed)){
            return super.getUrl() + "/AppPayablesWs/fetchUntreatedPayablesList/";
        }else if (progress!=null){
            return super.getUrl() + "/AppPayablesWs/fetchPayablesList";
        }else if (relevancePayable!=null){
            return super.getUrl() + "/AppCostWs/applyCostInstallmentsList/";
        }else {
            return super.getUrl() + "/AppPayablesWs/fetchMyApplyPayablesList/";
        }
    }
}
