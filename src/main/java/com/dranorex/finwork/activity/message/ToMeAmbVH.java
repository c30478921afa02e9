/*
 * Shows only pending work. After a refresh it ends the refreshing state and, on success, sets a
 * new adapter built from the response's pending list.
 */
package com.dranorex.finwork.activity.message;

import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.WorkListRes;

/**
 * 类说明：全部待处理
 */
public class ToMeAmbVH extends ToMeGeneryVH {


    public ToMeAmbVH(BaseActivity ac, String type) {
        super(ac, type);
    }


    @Override
    public void onFreshFinish(WorkListRes mWorkListRes, int type) {
        mPageV.onRefreshComplete();
        if (mWorkListRes.isSuccess()) {
            // Differs from ToMeAllVH only in reading mAmbList instead of mData.list.
            mAdapter = new ToMeAdapter(mWorkListRes.mAmbList);
            mAdapter.setType(type);
            mPageV.setAdapter(mAdapter);
        }
    }

}
