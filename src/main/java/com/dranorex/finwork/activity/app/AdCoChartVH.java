/*
 * Binds one report row of five text columns and is used for the pinned title row, list rows and
 * the totals row. initData picks a style from the row. No customerName with id "-1" gives a gray
 * title row with unit tags shown. No customerName otherwise gives a red totals row with white
 * text, and a named row gives a white customer row. setUpData sets the background and texts, and
 * cuts a long customer name.
 */
package com.dranorex.finwork.activity.app;

import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.AdCoChartRes;
import com.dranorex.finwork.util.FormatUtils;

//列表
public class AdCoChartVH {
    /**
     * The *TagTv views show units and are visible only on the title row.
     */
    private TextView mRefundMyTv, mBalanceTv, mAdCoMyTv, mSureMyTv, mRefundMyTagTv, mBalanceTagTv, mAdCoMyTagTv, mSureMyTagTv,
            mNameTv;
    private View mMainV;
    private TextView[] mTvs;

    public AdCoChartVH(View mainV) {
        mMainV = mainV;
        mNameTv = (TextView) mainV.findViewById(R.id.name);
        mAdCoMyTv = (TextView) mainV.findViewById(R.id.adcomy);
        mAdCoMyTagTv = (TextView) mainV.findViewById(R.id.adcomy_tag);
        mSureMyTv = (TextView) mainV.findViewById(R.id.sure);
        mSureMyTagTv = (TextView) mainV.findViewById(R.id.sure_tag);
        mRefundMyTv = (TextView) mainV.findViewById(R.id.refund);
        mRefundMyTagTv = (TextView) mainV.findViewById(R.id.refund_tag);
        mBalanceTv = (TextView) mainV.findViewById(R.id.balance);
        mBalanceTagTv = (TextView) mainV.findViewById(R.id.balance_tag);

        // setUpTextColor recolors these together, and the tag views keep their own color.
        mTvs = new TextView[]{mNameTv, mAdCoMyTv, mSureMyTv, mRefundMyTv, mBalanceTv};
    }

    public void initData(AdCoChartRes.AdCoChartSubData subData) {
        if (TextUtils.isEmpty(subData.customerName)) {
            if (TextUtils.equals(subData.id, "-1")) {// 顶部
                setUpTextColor(R.color.text_black);
                hideUnit(View.VISIBLE);
                setUpData(R.color.bg_gray, "客户名称", "预收金额", "已确认收入", "已退款", "预收余额");
            } else {// 底部合计
                hideUnit(View.GONE);
                setUpTextColor(R.color.white);
                setUpData(R.color.red_normal, "合计", formateMy(subData.depositAmount), formateMy(subData.confirmAmount),
                        formateMy(subData.refundAmount), formateMy(subData.balanceAmount));
            }
        } else {// 列表
            hideUnit(View.GONE);
            setUpTextColor(R.color.text_black);
            setUpData(R.color.white, subData.customerName, formateMy(subData.depositAmount), formateMy(subData.confirmAmount),
                    formateMy(subData.refundAmount), formateMy(subData.balanceAmount));
        }
    }

    /**
     * Formats an amount string to two decimal places.
     */
    private String formateMy(String balance) {
        return FormatUtils.saveTwoDecimalPlaces(balance);
    }

    private void hideUnit(int hideCode) {
        mAdCoMyTagTv.setVisibility(hideCode);
        mSureMyTagTv.setVisibility(hideCode);
        mRefundMyTagTv.setVisibility(hideCode);
        mBalanceTagTv.setVisibility(hideCode);
    }

    private void setUpData(int colorId, String custom, String adcomy, String mysure, String refund, String balance) {
        mMainV.setBackgroundColor(ContextCompat.getColor(mMainV.getContext(), colorId));
        TextPaint paint = mNameTv.getPaint();
        int text_width = (int) paint.measureText(custom);
        int text_height = (int) (paint.descent() - paint.ascent());
        int need_width = (int) DensityUtils.dp2px(mMainV.getContext(), 50);
        // total is one fifth of the screen width. hangshu is the number of lines the name needs,
        // ceil(text_width / total).
        int total = App.getInstance().mScreenWidth / 5;
        int hangshu = 0;
        if (text_width % total == 0) {
            hangshu = text_width / total;
        } else {
            hangshu = text_width / total + 1;
        }
        // If those lines are taller than 50dp, the name is cut. For example, with total = 200, a
        // 30-character name 700px wide gives hangshu 4. Then hengxiang = 30 / 3 = 10 characters
        // per line, and max_length = 10 * 3 - 7 = 23 characters before "...".
        if (text_height * hangshu > need_width) {
            int hengxiang = custom.length() / (text_width / total);
            int max_length = hengxiang * (hangshu - 1) - (hengxiang - 3);
            mNameTv.setText(custom.substring(0, max_length) + "...");
        } else {
            mNameTv.setText(custom);
        }
        mAdCoMyTv.setText(adcomy);
        mSureMyTv.setText(mysure);
        mRefundMyTv.setText(refund);
        mBalanceTv.setText(balance);
    }

    private void setUpTextColor(int textColor) {
        for (TextView tv : mTvs) {
            // The color is resolved against the row view's context for each text view.
            tv.setTextColor(ContextCompat.getColor(mMainV.getContext(), textColor));
        }
    }
}
