/*
 * Shows a list of banks as plain one-line text rows, each giving a bank name. Rows are built in
 * code the first time and then reused through convertView, with only the text set again. A null
 * list counts as empty.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.model.net.QueryOftenUserBankRes;

import java.util.ArrayList;

public class OftenBankListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<QueryOftenUserBankRes.Banks> mDataList;

    public OftenBankListAdapter(Context context, ArrayList<QueryOftenUserBankRes.Banks> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public QueryOftenUserBankRes.Banks getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        if (position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView view = new TextView(mContext);
            convertView = view;
            // The padding is 10 raw pixels, while setTextSize(14) is in scaled pixels.
            view.setPadding(10, 0, 0, 0);
            view.setTextColor(Color.BLACK);
            view.setTextSize(14);
            view.setBackgroundColor(Color.WHITE);
            // The row height is 35dp converted to pixels; on a density-3 screen that is 105
            // pixels.
            int height = (int) DensityUtils.dp2px(mContext, 35);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        ((TextView) convertView).setText(getItem(position).bankName);
        return convertView;
    }
}
