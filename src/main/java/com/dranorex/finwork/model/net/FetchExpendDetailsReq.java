/*
 * Request for a paged list of outgoing transaction details. contentToJson writes all eight fields
 * under keys of the same names, and the reply is parsed by FetchExpendDetailsRes.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class FetchExpendDetailsReq extends BaseRequest {

    private static final long serialVersionUID = 1L;
    public String uuid; //本人人uuid
    public String bankId = "";//账号BankId 为""代表所有账号
    public String transDateBegin;//对账开始时间 yyyymmdd
    public String transDateEnd;//对账结束时间 yyyymmdd
    public String page;//请求分页
    public String rows;//每页行数

    public String type = "2";//查询流入流出类型 1流入 2 流出
    public String queryType = "1"; //是否包含在途款 0:不包含在途款,1:包含在途款

    @Override
    public String getUrl() {
        // Appends this endpoint's path to the base URL supplied by BaseRequest.
        return super.getUrl() + "/AppUserWs/fetchExpendDetails/";
    }

    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return FetchExpendDetailsRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Fields that were never set are passed to ServerJsonUtils.put as null. Only bankId, type
        // and queryType start with values.
        JSONObject jObj = new JSONObject();
        ServerJsonUtils.put(jObj, "uuid", uuid);
        ServerJsonUtils.put(jObj, "bankId", bankId);
        ServerJsonUtils.put(jObj, "transDateBegin", transDateBegin);
        ServerJsonUtils.put(jObj, "transDateEnd", transDateEnd);
        ServerJsonUtils.put(jObj, "page", page);
        ServerJsonUtils.put(jObj, "rows", rows);
        ServerJsonUtils.put(jObj, "type", type);
        ServerJsonUtils.put(jObj, "queryType", queryType);
        return jObj;
    }

    @Override
    public String getAppId() {
        return "0x1202";
    }

    @Override
    public String reWriteVersionId() {
        return "1.5";
    }
}
