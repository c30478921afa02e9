/*
 * Renders FundStatic.AmountTypes rows for the fund statistics detail list, with one name, one
 * formatted amount and one arrow per row. It keeps the list it was given and reads from it
 * directly, so any sorting the caller does beforehand sets the row order.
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
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class FundStatisticsDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * May be null: getCount then reports 0, and addDataList creates a new list.
     */
    private List<FundStatic.AmountTypes> mDataList;

    public FundStatisticsDetailAdapter(Context context, List<FundStatic.AmountTypes> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    public void addDataList(List<FundStatic.AmountTypes> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<FundStatic.AmountTypes>();
        }

        // Appends into the same list that getCount and getItem read.
        mDataList.addAll(dataList);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public FundStatic.AmountTypes getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A ViewHolder is created and stored in the view tag only for newly inflated views.
        // Recycled views reuse the tagged holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fund_statistics_detail, parent, false);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FundStatic.AmountTypes types = getItem(position);

        holder.mDateView.setText(types.name);

        // The amount is turned into a string, formatted by CommonUtils.formatBudget2 and suffixed
        // with 元.
        holder.mMoneyView.setText(CommonUtils.formatBudget2(types.money + "") + "元");

        // The arrow shows only for positive amounts, the same condition under which the activity
        // opens the payment list on tap.
        if (types.money > 0) {
            holder.mArrowView.setVisibility(View.VISIBLE);
        } else {
            holder.mArrowView.setVisibility(View.GONE);
        }

        // The marquee is applied on every bind, after the name text is set.
        CommonUtils.setTextMarquee(holder.mDateView);

        return convertView;
    }

    class ViewHolder {
        private TextView mDateView;
        private TextView mMoneyView;
        private ImageView mArrowView;

        public ViewHolder(View view) {
            mDateView = (TextView) view.findViewById(R.id.tv_month);
            mMoneyView = (TextView) view.findViewById(R.id.tv_fund_statistics);
            mArrowView = (ImageView) view.findViewById(R.id.arrow);
        }
    }
}
