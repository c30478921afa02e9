/*
 * Parses one page of business items. contentFromJson reads total, using 0 when the key is absent,
 * and fills the list field through fromList, with each element mapped by List.fromJson. Each entry
 * also carries an isCheck flag that parsing never sets, so it starts false and holds selection
 * state.
 */
package com.dranorex.finwork.model.net;

import android.text.TextUtils;

import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GetOfficeListRes extends BaseResponse {

    private static final long serialVersionUID = 1L;
    public ArrayList<List> list = new ArrayList<List>();
    public int total;
    /**
     * Inside this class, List names this nested type, not java.util.List.
     */
    public static class List implements IResponse {
        private static final long serialVersionUID = 1L;
        public String officeId;
        /**
         * 发起时间
         */
        public String createTime;
        /**
         * 部门ID
         */
        public String departId;
        /**
         * 提交人ID
         */
        public String workerId;
        /**
         * 提交人
         */
        public String workerName;
        /**
         * 业务标题
         */
        public String officeTitle;
        /**
         * 流程状态
         */
        public String procStatus;
        /**
         * 启用的业务流程ID
         */
        public String usingAuthFlowId;
        /**
         * 启用的业务流程名称
         */
        public String usingAuthFlowName;
        /**
         * 审批人
         */
        public String approvalName;
        /**
         * 编号
         */
        public String id;

        /**
         * 是否选中
         */
        public boolean isCheck;

        public void fromJson(JSONObject json) throws Exception {
            officeId = ServerJsonUtils.getString(json, "officeId");
            createTime = ServerJsonUtils.getString(json, "createTime");
            departId = ServerJsonUtils.getString(json, "departId");
            workerId = ServerJsonUtils.getString(json, "workerId");
            workerName = ServerJsonUtils.getString(json, "workerName");
            officeTitle = ServerJsonUtils.getString(json, "officeTitle");
            procStatus = ServerJsonUtils.getString(json, "procStatus");
            usingAuthFlowId = ServerJsonUtils.getString(json, "usingAuthFlowId");
            usingAuthFlowName = ServerJsonUtils.getString(json, "usingAuthFlowName");
            approvalName = ServerJsonUtils.getString(json, "approvalName");

            // When the reply has a non-empty "id", it replaces officeId. For example,
            // {"officeId":"12","id":"34"} ends with officeId "34". TextUtils.isEmpty treats both
            // null and "" as empty, so with no usable id, officeId keeps "12".
            id = ServerJsonUtils.getString(json, "id");
            if(!TextUtils.isEmpty(id))
            {
                officeId = id;
            }
        }
    }

    @Override
    public void contentFromJson(Object json) throws Exception {
        // total is the count reported by the server and can be larger than the number of entries
        // in this page's list.
        total = ServerJsonUtils.getInt((JSONObject)json, "total",0);
        ServerJsonUtils.fromList((JSONObject) json, "list", list, List.class);
    }

}
