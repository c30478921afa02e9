/*
 * Binds FundStatic.Dates rows to list items, each showing the row's date and its total formatted
 * by CommonUtils.formatBudget2 with a yuan suffix. The constructor's list is held as given, not
 * copied. A null list counts as empty, and addDataList creates one on demand.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金明细列表，按日期显示金额合计
 */
public class FundStatisticsAdapter extends BaseAdapter {
    private Context mContext;
    private List<FundStatic.Dates> mDataList;

    public FundStatisticsAdapter(Context context, List<FundStatic.Dates> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void addDataList(List<FundStatic.Dates> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<FundStatic.Dates>();
        }
        mDataList.addAll(dataList);
    }

    public List<FundStatic.Dates> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public FundStatic.Dates getItem(int position) {
        // Callers must stay within getCount; with a null list this throws.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflated rows keep their ViewHolder as a tag, so recycled rows skip the view lookups.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fund_statistics, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FundStatic.Dates dateList = getItem(position);
        holder.mDateView.setText(dateList.date);
        // totalMoney is turned into a string by concatenation before formatting.
        holder.mMoneyView.setText(CommonUtils.formatBudget2(dateList.totalMoney + "") + "元");

        return convertView;
    }

    class ViewHolder {
        private TextView mDateView;
        private TextView mMoneyView;

        public ViewHolder(View convertView) {
            mDateView = (TextView) convertView.findViewById(R.id.tv_month);
            mMoneyView = (TextView)convertView.findViewById(R.id.tv_fund_statistics);
        }
    }
}
