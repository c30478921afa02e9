/*
 * Binds a StaffStatisData to one statistic card. The tip view takes the data's color and the name
 * is shown as is. The value takes textColor and is formatted through
 * FormatUtils.saveTwoDecimalPlaces. The constructor also gives the card a shadow background.
 */
package com.dranorex.finwork.activity.newfrag;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.ShadowDrawable;

/**
 * 员工数据统计条。
 */
public class StaffStatisVH {
    private View mTipV;
    private TextView mNameTv;
    private TextView mValueTv;

    public StaffStatisVH(View mainV) {

        // The shadow color is black at 0x55 alpha, and the dp sizes are converted to pixels so the
        // shadow scales with screen density.
        ShadowDrawable.setShadowDrawable(
                mainV,
                0,
                Color.parseColor("#55000000"),
                (int) DensityUtils.dp2px(mainV.getContext(), 5),
                (int) DensityUtils.dp2px(mainV.getContext(), 6),
                (int) DensityUtils.dp2px(mainV.getContext(), 6));

        mTipV = mainV.findViewById(R.id.tip);
        mNameTv = mainV.findViewById(R.id.name);
        mValueTv = mainV.findViewById(R.id.value);
    }

    public void setUpData(StaffStatisData staffStatisData) {
        mTipV.setBackgroundColor(staffStatisData.color);
        mNameTv.setText(staffStatisData.name);
        mValueTv.setTextColor(staffStatisData.textColor);
        mValueTv.setText(FormatUtils.saveTwoDecimalPlaces(staffStatisData.value));
    }
}
