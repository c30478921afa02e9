/*
 * Adapts a list of FeeData to rows that show the fee name and the amount. The amount is passed
 * through FormatUtils.saveTwoDecimalPlaces and the 元 suffix is appended. Rows are reused through a
 * ViewHolder kept in the view tag, the list reference is held as passed, and a null list gives
 * zero rows.
 */
package com.dranorex.finwork.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class GetFeeDialogAdapter extends BaseAdapter {
    private ArrayList<FeeData> mDataList;

    public GetFeeDialogAdapter(ArrayList<FeeData> temps) {
        this.mDataList = temps;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public FeeData getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // No root is passed, so the root attributes of item_fee are not resolved against the
            // list.
            convertView = View.inflate(parent.getContext(), R.layout.item_fee, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FeeData data = getItem(position);
        holder.mNameView.setText(data.name);
        holder.mValueView.setText(FormatUtils.saveTwoDecimalPlaces(data.amount) + "元");
        return convertView;
    }

    class ViewHolder {
        private TextView mNameView;
        private TextView mValueView;

        ViewHolder(View itemView) {
            mNameView = (TextView) itemView.findViewById(R.id.tv_title);
            mValueView = (TextView) itemView.findViewById(R.id.tv_value);
        }
    }
}
