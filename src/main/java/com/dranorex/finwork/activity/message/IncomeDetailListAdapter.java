/*
 * Backs the income item ListView with an ArrayList of IncomeDetailSubData. The list may be passed
 * in the constructor or created on the first add, and one recycled row per item shows the name,
 * the remark (or "无" when empty) and the amount. getMoney sums the items' money strings with
 * BigDecimal, and IncomeDetailListActivity uses that result for its total.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.FormatUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class IncomeDetailListAdapter extends BaseAdapter {

    private ArrayList<IncomeDetailSubData> mDataList;
    private Context mContext;

    public IncomeDetailListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list reference, so changes the caller makes are visible after
     * notifyDataSetChanged.
     */
    public IncomeDetailListAdapter(Context context, ArrayList<IncomeDetailSubData> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    /**
     * Creates the list lazily, so the one-argument constructor can be followed by adds.
     */
    public void addDataList(ArrayList<IncomeDetailSubData> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(dataList);
    }

    public void addData(IncomeDetailSubData dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.add(dataList);
    }

    /**
     * Adds the decimal strings exactly and returns plain notation with no exponent; for example,
     * "100.5" plus "20" gives "120.5". A null list returns "0".
     */
    public String getMoney() {
        BigDecimal subMoney = new BigDecimal("0");
        if (mDataList == null) {
            return subMoney.toPlainString();
        }
        for (IncomeDetailSubData data : mDataList) {
            subMoney = subMoney.add(new BigDecimal(data.money));
        }
        return subMoney.toPlainString();
    }

    @Override
    public int getCount() {
        // A null list reports no rows, so the adapter can be set before any data is present.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public IncomeDetailSubData getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a row only when none is recycled, and keeps its ViewHolder in the view tag for
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_process_add_amounts_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        IncomeDetailSubData msg = getItem(position);
        viewHolder.mImageView.setImageResource(R.mipmap.ic_amounts_type);
        viewHolder.mAmountsTypeNameView.setText(msg.name);
        viewHolder.mAmountsTypeTipsView.setText(TextUtils.isEmpty(msg.remark) ? "无" : msg.remark);
        viewHolder.mAmountsView.setText(FormatUtils.saveTwoDecimalPlaces(msg.money) + "元");
        return convertView;
    }

    class ViewHolder {

        private ImageView mImageView;
        private TextView mAmountsTypeNameView;
        private TextView mAmountsTypeTipsView;
        private TextView mAmountsView;

        public ViewHolder(View view) {
            mImageView = (ImageView) view.findViewById(R.id.iv_status);
            mAmountsTypeNameView = (TextView) view.findViewById(R.id.tv_amounts_type_name);
            mAmountsTypeTipsView = (TextView) view.findViewById(R.id.tv_amounts_type_tips);
            mAmountsView = (TextView) view.findViewById(R.id.tv_amounts);
        }
    }
}
