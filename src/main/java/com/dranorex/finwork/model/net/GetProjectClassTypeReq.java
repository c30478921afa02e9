/*
 * Request for the expense-project class types. It sends the cellphone, classType, projectId and
 * includeSub values as JSON to the getProjectClassType endpoint and names GetProjectClassTypeRes
 * as the type used to parse the reply.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import org.json.JSONObject;

public class GetProjectClassTypeReq extends BaseRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Sent together with the other three fields; the body always contains all four keys under the
     * same names as the fields.
     */
    public String cellphone;

    /**
     * 请求传值
     * classType	是	费用项目分类类型：【1】日常费用；【2】采购费用；【3】其他费用
     * projectId	是	费用项目id
     * includeSub   gys 是否是供应商
     * */
    public String classType;
    public String projectId;
    public String includeSub;


    @Override
    public Class<GetProjectClassTypeRes> getResponseType() {
        return GetProjectClassTypeRes.class;
    }

    @Override
    public String getUrl() {
        // The path, which ends with a slash, is appended to the base address that the parent class
        // provides.
        return super.getUrl() + "/AppDataWs/getProjectClassType/";
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject jsonObj = new JSONObject();

        ServerJsonUtils.put(jsonObj, "cellphone", cellphone);
        ServerJsonUtils.put(jsonObj, "classType", classType);
        ServerJsonUtils.put(jsonObj, "projectId", projectId);
        ServerJsonUtils.put(jsonObj, "includeSub", includeSub);

        return jsonObj;
    }

    @Override
    public String getAppId() {
        return "0x117";
    }

}
