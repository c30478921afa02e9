/*
 * Shows the whole work list. Each finished refresh ends the page's refreshing state and, on
 * success, replaces the adapter with a new one over the response's list.
 */
package com.dranorex.finwork.activity.message;

import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.WorkListRes;

/**
 * 类说明：全部内容
 */
public class ToMeAllVH extends ToMeGeneryVH {

    public ToMeAllVH(BaseActivity ac, String type) {
        super(ac, type);
    }

    /**
     * 获取到全部的网络数据
     * @param mWorkListRes 数据类
     * @param type        刷新的类型
     */
    @Override
    public void onFreshFinish(WorkListRes mWorkListRes, int type) {
        // Refreshing always stops; on failure the previous adapter and its rows stay shown.
        mPageV.onRefreshComplete();
        if (mWorkListRes.isSuccess()) {
            mAdapter = new ToMeAdapter(mWorkListRes.mData.list);
            mAdapter.setType(type);
            mPageV.setAdapter(mAdapter);
        }
    }
}
