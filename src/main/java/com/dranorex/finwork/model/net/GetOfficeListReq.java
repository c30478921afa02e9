/*
 * Carries the filter and paging criteria for the business-item list query. contentToJson writes
 * every field under its own name, including the two phone-number lists and the type list, getUrl
 * points at getOfficeList, and the reply is parsed as GetOfficeListRes. Fields left null are still
 * passed to ServerJsonUtils.put, and that helper decides how they appear in the body.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetOfficeListReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    /**
     * 申请人姓名
     */

    public String applyWorkerName;
    /**
     * 申请人手机号
     */
    public List<String> applyWorkerPhone = new ArrayList<>();
    /**
     * 申请开始时间
     */
    public String applyStartTime;
    /**
     * 申请结束时间
     */
    public String applyEndTime;
    /**
     * 审批人姓名
     */
    public String approvalWorkerName;
    /**
     * 审批人手机号
     */
    public List<String> approvalWorkerPhone = new ArrayList<>();
    /**
     * 审批开始时间
     */
    public String approvalStartTime;
    /**
     * 审批结束时间
     */
    public String approvalEndTime;
    /**
     * 业务状态(审批完成/审批中/已作废/撤回审批/AABB)
     */
    public String approvalMode;

    /**
     * 审批进展(审批完成/审批中/已作废/撤回审批/AABB)
     */
    public String approvalProgress;
    /**
     * 事项进展(进行中/完成/验收完成)
     */
    public String affairProgress;

    /**
     * 是否查询下级公司(1:查; 空:不查)
     */
    public String extendFind;
    /**
     * 我的申请(1:是; 0:否)
     */
    public String applyApproval;

    /**
     * 业务ID
     */
    public String officeId;
    /**
     * 业务标题
     */
    public String likeTitle;
    /**
     * page and rows are kept as strings and sent without conversion, so the caller formats them.
     */
    public String page;
    public String rows;
    /**
     * 业务类型集合
     */
    public ArrayList<String> officeTypeList= new ArrayList<>();

    @Override
    public String getUrl() {
        return super.getUrl() + "/AppDataWs/getOfficeList/";
    }

    @Override
    public Class<GetOfficeListRes> getResponseType() {
        return GetOfficeListRes.class;
    }

    @Override
    public JSONObject contentToJson() throws Exception {
        JSONObject json = new JSONObject();
        ServerJsonUtils.put(json, "applyWorkerName", applyWorkerName);
        // The java.util.List itself is handed to ServerJsonUtils.put, which produces the JSON
        // array.
        ServerJsonUtils.put(json, "applyWorkerPhone", applyWorkerPhone);
        ServerJsonUtils.put(json, "applyStartTime", applyStartTime);
        ServerJsonUtils.put(json, "applyEndTime", applyEndTime);
        ServerJsonUtils.put(json, "approvalWorkerName", approvalWorkerName);
        ServerJsonUtils.put(json, "approvalWorkerPhone", approvalWorkerPhone);
        ServerJsonUtils.put(json, "approvalStartTime", approvalStartTime);
        ServerJsonUtils.put(json, "approvalEndTime", approvalEndTime);
        ServerJsonUtils.put(json, "approvalMode", approvalMode);
        ServerJsonUtils.put(json, "approvalProgress", approvalProgress);
        ServerJsonUtils.put(json, "affairProgress", affairProgress);
        ServerJsonUtils.put(json, "extendFind", extendFind);
        ServerJsonUtils.put(json, "applyApproval", applyApproval);
        ServerJsonUtils.put(json, "officeId", officeId);
        ServerJsonUtils.put(json, "likeTitle", likeTitle);
        ServerJsonUtils.put(json, "page", page);
        ServerJsonUtils.put(json, "rows", rows);
        // Written last, after the paging values.
        ServerJsonUtils.put(json,"officeTypeList",officeTypeList);
        return json;
    }

    @Override
    public String getAppId() {
        return "0x124";
    }


}
