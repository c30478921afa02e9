/*
 * Pairs a selection TextView with a CommonVH so one holder object carries both.
 */
package com.dranorex.finwork.activity;

import android.widget.TextView;

public class UnifiedVH {
    public TextView mSelectTv;
    public CommonVH mVH;

    public UnifiedVH(TextView selectTv, CommonVH VH) {
        this.mSelectTv = selectTv;
        this.mVH = VH;
    }
}
