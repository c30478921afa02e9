/*
 * Holds the segment control found in a list header view and forwards the caller's click listener
 * to it; the view must contain R.id.segment_control.
 */
package com.dranorex.finwork.activity.app;

import android.view.View;

import com.dranorex.finwork.R;
import com.dranorex.finwork.widget.SegmentControl;

public class AccountListHeadVH {
    private SegmentControl mSegmentControl;

    public AccountListHeadVH(View headV) {
        mSegmentControl = (SegmentControl) headV.findViewById(R.id.segment_control);
    }

    public void onSegmentControlClickListen(SegmentControl.OnSegmentControlClickListener listener) {
        mSegmentControl.setOnSegmentControlClickListener(listener);
    }

}
