/*
 * List adapter for remittance detail rows. It keeps the caller's list by reference and creates an
 * empty list on demand for the mutators and getDataList. Each row is drawn through a recycled
 * ViewHolder. getMoney sums each row's money string as a double. setHideArrow must be called
 * before rows are first inflated, because the arrow is hidden only when a holder is built and a
 * reused holder keeps its arrow state.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RemintDetailListAdpter extends BaseAdapter {

    private List<RemintInfoRes.Detail> mDataList;
    private Context mContext;
    private boolean isHideArrow;

    /**
     * Leaves the list null, so getCount reports 0 until data is added.
     */
    public RemintDetailListAdpter(Context context) {
        mContext = context;
    }

    public RemintDetailListAdpter(Context context, List<RemintInfoRes.Detail> list) {
        mContext = context;
        mDataList = list;
    }

    public void setHideArrow(boolean isHideArrow) {
        this.isHideArrow = isHideArrow;
    }
    public void addDataList(List<RemintInfoRes.Detail> list) {
        if (mDataList == null) {
            mDataList = new ArrayList<RemintInfoRes.Detail>();
        }
        mDataList.addAll(list);
    }
    public void addData(RemintInfoRes.Detail list) {
        if (mDataList == null) {
            mDataList = new ArrayList<RemintInfoRes.Detail>();
        }
        mDataList.add(list);
    }
    /**
     * Positions outside the list are ignored; with 3 rows, position 3 changes nothing.
     */
    public void reviseDataList(int position, RemintInfoRes.Detail d) {
        if (mDataList == null) {
            mDataList = new ArrayList<RemintInfoRes.Detail>();
        }
        if (mDataList.size() > position) {
            mDataList.set(position, d);
        }
    }

    public void deleteData(int position) {
        if (mDataList == null) {
            mDataList = new ArrayList<RemintInfoRes.Detail>();
        }
        mDataList.remove(position);
    }

    public List<RemintInfoRes.Detail> getDataList() {
        if (mDataList == null) {
            mDataList = new ArrayList<RemintInfoRes.Detail>();
        }
        return mDataList;
    }

    /**
     * Adds in double, so the result can carry binary rounding; for example, 0.1 and 0.2 give
     * "0.30000000000000004". Callers format the result for display.
     */
    public String getMoney() {
        double total = 0;
        for(RemintInfoRes.Detail d : mDataList) {
            total += Double.parseDouble(d.money);
        }

        return String.valueOf(total);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public RemintInfoRes.Detail getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids; every position reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row only when there is no recycled view; otherwise it reuses the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_remint_detail_list,  parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RemintInfoRes.Detail mData = getItem(position);
        holder.mImageView.setImageResource(R.mipmap.ic_amounts_type);
        holder.mAmountsTypeNameView.setText(mData.name);
        // Empty tips show a placeholder text instead of a blank field.
        holder.mAmountsTypeTipsView.setText(TextUtils.isEmpty(mData.tips) ? "无" : mData.tips);
        // The money string is parsed as a double, then passed through two CommonUtils formatters
        // before the unit is added.
        holder.mAmountsView.setText(CommonUtils.formatBudget2(CommonUtils.setFloatShow(Double.parseDouble(mData.money))) + "元");

        return convertView;
    }

    class ViewHolder {
        private ImageView mImageView;
        private TextView mAmountsTypeNameView;
        private TextView mAmountsTypeTipsView;
        private TextView mAmountsView;

        public ViewHolder(View view) {
            this.mImageView = (ImageView) view.findViewById(R.id.iv_status);
            this.mAmountsTypeNameView = (TextView) view.findViewById(R.id.tv_amounts_type_name);
            this.mAmountsTypeTipsView = (TextView) view.findViewById(R.id.tv_amounts_type_tips);
            this.mAmountsView = (TextView) view.findViewById(R.id.tv_amounts);

            // The arrow is only ever hidden here, never shown again, so the flag must be set
            // before any rows exist.
            if(isHideArrow) {
                view.findViewById(R.id.arrow).setVisibility(View.GONE);
            }
        }
    }
}
