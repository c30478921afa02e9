/*
 * Declares the callbacks a to-me list holder uses to report finished approvals, item clicks and
 * requests to refresh the summary counts.
 */
package com.dranorex.finwork.activity.message;

import com.dranorex.finwork.model.net.WorkListRes;

public interface ToMeRefreshDataListen {
    /**
     * 审批完成后刷新数据
     */
    void onApprovalDatas(ToMeGeneryVH generyVH);

    /**
     * 点击条目
     */
    void onItemClick(ToMeGeneryVH generyVH, WorkListRes.WorkListSubData data);

    /**
     * 刷新数据统计
     */
    void onfreshData();
}
