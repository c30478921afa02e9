/*
 * Adapts a list of ApplyFunData to a grid. getCount sizes the grid. getView inflates
 * item_apply_fun only for a cell that has no view to recycle, keeps that cell's two views in a
 * ViewHolder stored as the view's tag, and then sets the icon resource and the name for the
 * position. The adapter holds the caller's list itself, so later changes to that list show only
 * once the grid is redrawn.
 */
package com.dranorex.finwork.activity.newac;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;

import java.util.ArrayList;

/**
 * Grid of the apply panel: an icon with its name per entry, in list order.
 */
public class ApplyFunAdapter extends BaseAdapter {

    private ArrayList<ApplyFunData> mDataList;

    public ApplyFunAdapter(ArrayList<ApplyFunData> dataList) {
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ApplyFunData getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its holder in its tag, so the lookups by id run only
        // when a cell is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apply_fun, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ApplyFunData data = getItem(position);
        holder.mIconIv.setImageResource(data.icon);
        holder.mNameTv.setText(data.name);
        return convertView;
    }

    class ViewHolder {
        private ImageView mIconIv;
        private TextView mNameTv;

        public ViewHolder(View convertView) {
            mIconIv = convertView.findViewById(R.id.icon);
            mNameTv = convertView.findViewById(R.id.name);
        }
    }
}
