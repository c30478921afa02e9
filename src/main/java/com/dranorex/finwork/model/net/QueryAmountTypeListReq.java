/*
 * Builds a paged request for amount types filtered by oneSelf, with a hand-built body and a reply
 * read as QueryAmountTypeListRes; reWriteVersionId fixes the version it reports.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class QueryAmountTypeListReq extends BaseRequest {

    private static final long serialVersionUID = 1L;

    public String page;
    public String rows;//每页行数
    public String oneSelf; //0：阿米巴资金过单 1：阿米巴自有

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/queryAmountTypeList/";
    }

    @Override
    public Class<QueryAmountTypeListRes> getResponseType() {
        return QueryAmountTypeListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {

        // Exactly oneSelf, page and rows are put; nothing else goes into the body.
        JSONObject jsonObject = new JSONObject();
        ServerJsonUtils.put(jsonObject, "oneSelf", this.oneSelf);
        ServerJsonUtils.put(jsonObject, "page", this.page);
        ServerJsonUtils.put(jsonObject, "rows", this.rows);

        return jsonObject;
    }

    @Override
    public String getAppId() {
        return "0x257";
    }

    @Override
    public String reWriteVersionId() {
        // Pins the version id of this request to "1.4.5".
        return "1.4.5";
    }
}
