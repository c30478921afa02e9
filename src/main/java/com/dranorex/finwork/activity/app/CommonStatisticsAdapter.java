/*
 * Binds the frequently used statistics rows from the query response into list items, each showing
 * a name, an explanation and a collected or uncollected icon. The activity builds a new adapter
 * for each successful query and reads rows back through getItem when one is tapped. Views are
 * recycled through a ViewHolder stored in each row's tag.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 常用统计适配器
 */

public class CommonStatisticsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the list reference passed in. It may be null, which getCount reports as zero rows.
     */
    private List<QueryOftenStatisticsRes.List> mDataList;

    public CommonStatisticsAdapter(Context context, List<QueryOftenStatisticsRes.List> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * Appends to the current list, creating one first if none exists. It does not call
     * notifyDataSetChanged, so the caller must refresh the view afterwards.
     */
    public void addDataList(List<QueryOftenStatisticsRes.List> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(dataList);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public QueryOftenStatisticsRes.List getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when no recycled view is offered. The holder keeps the
        // findViewById lookups so reused rows skip them.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_common_statistics, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QueryOftenStatisticsRes.List item = getItem(position);
        holder.mNameView.setText(item.module);
        // The explanation text goes into the view named for a date. The marquee is applied on
        // every bind because recycled views are reused for other rows.
        holder.mDateView.setText(item.explain);
        // Only the exact string "1" shows the collected icon; any other value, including null,
        // shows the uncollected one.
        if("1".equals(item.statisticsOnOff)){
            holder.mCollectionView.setImageResource(R.mipmap.ic_collection);
        }else{
            holder.mCollectionView.setImageResource(R.mipmap.ic_uncollection);
        }
        // 设置走马灯效果
        CommonUtils.setTextMarquee(holder.mDateView);
        return convertView;
    }

    class ViewHolder {
        private TextView mNameView;    // 统计名称
        private TextView mDateView;    // 统计说明
        private ImageView mCollectionView;   //　收藏

        public ViewHolder(View convertView) {
            mNameView = (TextView) convertView.findViewById(R.id.tv_name);
            mDateView = (TextView) convertView.findViewById(R.id.tv_date);
            mCollectionView =(ImageView) convertView.findViewById(R.id.iv_collection);
        }
    }
}
