/*
 * A ListView adapter over AddProcessReq.Details entries that shows each entry's name, its tips (or
 * "无" when empty) and its money. The list given to the two-argument constructor is used directly,
 * not copied, so edits made through the adapter change the caller's list. Each mutator creates an
 * empty list first when none exists. getMoney sums the entries' money strings for the activity's
 * total.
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
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ProcessAddAmountsListAdapter extends BaseAdapter {
    private List<AddProcessReq.Details> mDataList;
    private Context mContext;

    public ProcessAddAmountsListAdapter(Context c) {
        mContext = c;
    }

    public ProcessAddAmountsListAdapter(Context c, List<AddProcessReq.Details> dataList) {
        mContext = c;
        this.mDataList = dataList;
    }

    public void addDataList(List<AddProcessReq.Details> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(dataList);
    }

    public void addData(AddProcessReq.Details dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.add(dataList);
    }

    /**
     * Replaces the entry at position with the edited one returned by the detail screen.
     */
    public void reviseDataList(int position, AddProcessReq.Details flowPathStep) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (mDataList.size() >= position) {
            mDataList.set(position, flowPathStep);
        }
    }

    public void deleteData(int position) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // The int overload removes by index, not by matching the object.
        mDataList.remove(position);
    }

    public List<AddProcessReq.Details> getDataList() {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        return mDataList;
    }

    /**
     * Each money string is parsed as a double and added up, and the sum is returned via
     * String.valueOf. For example, "12.5" and "7.5" give "20.0", and an empty list gives "0.0". A
     * money string that is not numeric throws NumberFormatException.
     */
    public String getMoney() {
        double maney = 0;
       for(AddProcessReq.Details item : getDataList()){
           maney=maney+Double.parseDouble(item.money);
       }
        return String.valueOf(maney);
    }

    @Override
    public int getCount() {
        // With no list yet, the view shows no rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public AddProcessReq.Details getItem(int position) {
        // Expects a list and a position in range, as the ListView supplies.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids; every one reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflated rows are reused, and the ViewHolder stored in the tag avoids repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_process_add_amounts_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AddProcessReq.Details item = getItem(position);
        // Every row shows the same type icon.
        holder.mImageView.setImageResource(R.mipmap.ic_amounts_type);
        holder.mAmountsTypeNameView.setText(item.name);
        holder.mAmountsTypeTipsView.setText(TextUtils.isEmpty(item.tips) ? "无" : item.tips);

        // Money is parsed, then passed through setFloatShow and formatBudget2 before the unit is
        // appended.
        String moneyText=CommonUtils.setFloatShow(Double.parseDouble(item.money));
        holder.mAmountsView.setText(CommonUtils.formatBudget2(moneyText) + "元");
        return convertView;
    }

    class ViewHolder {
        private ImageView mImageView;
        private TextView mAmountsTypeNameView;
        private TextView mAmountsTypeTipsView;
        private TextView mAmountsView;

        public ViewHolder(View itemView) {
            mImageView = (ImageView) itemView.findViewById(R.id.iv_status);
            mAmountsTypeNameView = (TextView) itemView
                    .findViewById(R.id.tv_amounts_type_name);
            mAmountsTypeTipsView = (TextView) itemView
                    .findViewById(R.id.tv_amounts_type_tips);
            mAmountsView = (TextView) itemView.findViewById(R.id.tv_amounts);
        }
    }
}
