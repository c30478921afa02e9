/*
 * Feeds report rows into a ListView. Each row is inflated from one layout and bound by an
 * AdCoChartVH stored in the view's tag, so recycled views reuse their view lookups.
 */
package com.dranorex.finwork.activity.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.AdCoChartRes;

import java.util.ArrayList;

//列表adapter
public class AdCoChartAdapter extends BaseAdapter {
    /**
     * May be null, and then getCount returns 0. The list is used as given, not copied.
     */
    private ArrayList<AdCoChartRes.AdCoChartSubData> mDatas;

    public AdCoChartAdapter(ArrayList<AdCoChartRes.AdCoChartSubData> data) {
        mDatas = data;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public AdCoChartRes.AdCoChartSubData getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mainView = convertView;
        if (mainView == null) {
            mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_adco, parent, false);
            mainView.setTag(new AdCoChartVH(mainView));
        }
        AdCoChartVH vh = (AdCoChartVH) mainView.getTag();
        // AdCoChartVH.initData chooses the row's style (title, totals or customer) from the item's
        // fields.
        vh.initData(getItem(position));
        return mainView;
    }
}
