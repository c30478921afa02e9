/*
 * Feeds a list of FunTypeDisplayData to a list view, one row per item showing only its name.
 */
package com.dranorex.finwork.activity.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;

import java.util.ArrayList;

/**
 * 功能类型（办理待选字段）Adapter
 */
public class FunTypeAdpter extends BaseAdapter {
    /**
     * Stays an empty list when the constructor receives null, so getCount returns 0 instead of
     * failing.
     */
    private ArrayList<FunTypeDisplayData> mLists = new ArrayList<>();

    /**
     * Keeps the caller's list itself, so later changes to it show after a refresh.
     */
    public FunTypeAdpter(ArrayList<FunTypeDisplayData> temps) {
        if (temps != null) {
            mLists = temps;
        }
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public FunTypeDisplayData getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates item_fun_type only for new rows and caches its TextView in the tag; recycled rows
     * just receive the new name.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_fun_type, null);
            FunTypeViewHolder itemViewHolder = new FunTypeViewHolder(convertView);
            convertView.setTag(itemViewHolder);
        }

        FunTypeViewHolder holder = (FunTypeViewHolder) convertView.getTag();
        FunTypeDisplayData item = getItem(position);
        holder.mNameTv.setText(item.name);
        return convertView;
    }

    private class FunTypeViewHolder {
        private TextView mNameTv;

        FunTypeViewHolder(View convertView) {
            mNameTv = (TextView) convertView.findViewById(R.id.tv_content);
        }
    }
}
