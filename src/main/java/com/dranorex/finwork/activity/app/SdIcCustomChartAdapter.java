/*
 * Feeds a list of per-counterparty amounts into a table whose first row is a header. Every
 * position is shifted by one. getCount adds the header row, getItem returns null at position 0 and
 * the previous entry otherwise, and the holder's setUpData chooses header labels or the entry's
 * name and three amounts by position.
 */
package com.dranorex.finwork.activity.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.SdIcCsChartRes;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class SdIcCustomChartAdapter extends BaseAdapter {

    private ArrayList<SdIcCsChartRes.SdIcCsChartSubData> mSubs;

    public SdIcCustomChartAdapter(ArrayList<SdIcCsChartRes.SdIcCsChartSubData> temps) {
        mSubs = temps;
    }

    @Override
    public int getCount() {
        // one extra row for the header
        return mSubs == null || mSubs.isEmpty() ? 0 : mSubs.size() + 1;
    }

    @Override
    public SdIcCsChartRes.SdIcCsChartSubData getItem(int position) {
        if (position == 0) {
            return null;
        }
        // Position 2 maps to mSubs.get(1).
        return mSubs.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_custom_chart, null);
            // The holder is kept in the tag so recycled rows skip the view lookups.
            convertView.setTag(new CustomChartHolder(convertView));
        }
        ((CustomChartHolder) convertView.getTag()).setUpData(getItem(position), position);
        return convertView;
    }

    private class CustomChartHolder {
        TextView mNameTv, mBeiJianShuTv, mJianTv, mZhiTv;
        View mContentV;

        CustomChartHolder(View convertView) {
            mContentV = convertView;
            mNameTv = (TextView) convertView.findViewById(R.id.name);
            mBeiJianShuTv = (TextView) convertView.findViewById(R.id.beijianshu);
            mJianTv = (TextView) convertView.findViewById(R.id.jianshu);
            mZhiTv = (TextView) convertView.findViewById(R.id.zhi);
        }

        void setUpData(SdIcCsChartRes.SdIcCsChartSubData item, int position) {
            // Branching on position rather than on the item keeps the null item of row 0 from
            // being read.
            if (position == 0) {
                // Column titles: counterparty name, receivable, received and outstanding amounts.
                mNameTv.setText("往来单位名称");
                mBeiJianShuTv.setText("应收金额");
                mJianTv.setText("已收金额");
                mZhiTv.setText("未收金额");
                mContentV.setBackgroundColor(mContentV.getContext().getColor(R.color.bg_gray));
            } else {
                // The background is set on both branches because a recycled header row can come
                // back as a data row and would otherwise stay gray.
                mContentV.setBackgroundColor(mContentV.getContext().getColor(R.color.white));
                mNameTv.setText(item.name);
                // Each amount is formatted by FormatUtils and followed by the yuan sign 元.
                mBeiJianShuTv.setText(FormatUtils.saveTwoDecimalPlaces(Double.valueOf(item.receivable)) + "元");
                mJianTv.setText(FormatUtils.saveTwoDecimalPlaces(Double.valueOf(item.amountReceived)) + "元");
                mZhiTv.setText(FormatUtils.saveTwoDecimalPlaces(Double.valueOf(item.balance)) + "元");
            }
        }
    }
}
