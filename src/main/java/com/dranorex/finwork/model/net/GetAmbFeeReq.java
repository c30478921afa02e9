/*
 * Request for a fee total over a project. It filters by business class, granularity, reimbursement
 * type, approval status and a time range. contentToJson copies each of the nine fields under its
 * own name, and GetAmbFeeRes reads back the single fee.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetAmbFeeReq extends BaseRequest {
    public String projectId;//项目id
    public String classType;//业务大类   0 按大类  1按小类 2个级别
    /**
     * Starts as an empty list, so a list object is always handed to put even when classType is not
     * "2".
     */
    public List<String> classTypeDetails=new ArrayList<>();//2 级别的数组
    public String granularity;//分摊粒度 1项目2业务3个人4科目5发票
    public String requestSource;//报账类型  //支出业务类型：支出资金来源：0借款报账、1无借款报账、2公务卡报账 收入业务类型 3专项收入报账。0-2传空字符串
    public String procStatus;//P 审批中 A 审批通过
    public String startDate;//开始时间 时间戳
    public String endDate;//结束时间 时间戳
    /**
     * Sent as the string the caller sets; no value is assumed here.
     */
    public String includeSub;//是否包含子项目
    @Override
    public Class<? extends BaseResponse> getResponseType() {
        return GetAmbFeeRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        // Keys are written one by one rather than through Gson, so a new field must also be added
        // here to be sent.
        JSONObject jsonObject=new JSONObject();
        ServerJsonUtils.put(jsonObject,"projectId",projectId);
        ServerJsonUtils.put(jsonObject,"classType",classType);
        // Passed to ServerJsonUtils.put as a java.util.List; how it is encoded into JSON is
        // decided there.
        ServerJsonUtils.put(jsonObject,"classTypeDetails",classTypeDetails);
        ServerJsonUtils.put(jsonObject,"granularity",granularity);
        ServerJsonUtils.put(jsonObject,"requestSource",requestSource);
        ServerJsonUtils.put(jsonObject,"procStatus",procStatus);
        ServerJsonUtils.put(jsonObject,"startDate",startDate);
        ServerJsonUtils.put(jsonObject,"endDate",endDate);
        ServerJsonUtils.put(jsonObject,"includeSub",includeSub);
        return jsonObject;
    }

    @Override
    public String getUrl() {
        return super.getUrl()+"/AppDataWs/getSubProjectFee/";
    }

    @Override
    public String getAppId() {
        // Same app id as FetchExpendDetailsReq; the two requests differ in URL and body.
        return "0x1202";
    }

    @Override
    public String reWriteVersionId() {
        return "1.4.9";
    }
}
