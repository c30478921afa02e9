/*
 * Adapter for the receivable picker that mixes two row kinds in one list: receivable info rows and
 * aging installment rows. Each row's type comes from which of its two sub-objects is set. getView
 * inflates a different layout per type and caches its text views in a view holder. The activity
 * adds later pages straight into the list that getArrayList returns.
 */
package com.dranorex.finwork.activity.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.RelatedShouldIncomeListRes;
import com.dranorex.finwork.model.net.ShouldIncomeInfoRes;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;

public class RelatedShouldIncomeAdpter extends BaseAdapter {

    /**
     * The adapter's own list, and the activity appends to it directly after the first page.
     */
    private ArrayList<RelatedShouldIncomeListRes.RelateSubData> arrayList = new ArrayList<>();

    public RelatedShouldIncomeAdpter(ArrayList<RelatedShouldIncomeListRes.RelateSubData> tempList) {
        // A null list gives an empty adapter instead of failing.
        if (tempList != null) arrayList.addAll(tempList);
    }

    /**
     * Returns the live backing list and not a copy, so callers that change it must call
     * notifyDataSetChanged.
     */
    public ArrayList<RelatedShouldIncomeListRes.RelateSubData> getArrayList() {
        return arrayList;
    }

    @Override
    public int getItemViewType(int position) {
        RelatedShouldIncomeListRes.RelateSubData item = getItem(position);
        // infoRes is checked first, so a row that has both sub-objects is drawn as an info row.
        if (item.infoRes != null) {
            //应收信息
            return 0;
        } else if (item.agingSubData != null) {
            //账龄信息
            return 1;
        }
        // BaseAdapter returns 0 here, so a row with neither sub-object takes the info-row path.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values returned by getItemViewType, 0 and 1, so that recycled views
        // match their type.
        return 2;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public RelatedShouldIncomeListRes.RelateSubData getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            ViewHolder holder = null;
            // The list recycles views only within the same type, so a recycled view already
            // carries the matching holder in its tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_r_inc, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();

            ShouldIncomeInfoRes item = getItem(position).infoRes;
            holder.mIdTv.setText(item.id);
            holder.mPathTv.setText(item.flowName);
            holder.mPath2Tv.setText(item.receivableRemark);
        } else {
            SubViewHolder subHolder = null;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.include_aging_info, null);
                subHolder = new SubViewHolder(convertView);
                convertView.setTag(subHolder);
            }
            subHolder = (SubViewHolder) convertView.getTag();

            RelatedShouldIncomeListRes.RelateSubData item = getItem(position);

            subHolder.mNameTv.setText(item.agingSubData.installmentsName);
            subHolder.mTimeTv.setText(item.agingSubData.backTime);
        }
        return convertView;
    }


    /**
     * Holds the name and back-time views of an aging row, set to marquee so long text scrolls.
     */
    private class SubViewHolder {
        TextView mNameTv;
        TextView mTimeTv;

        SubViewHolder(View parentV) {
            mNameTv = (TextView) parentV.findViewById(R.id.name);
            mTimeTv = (TextView) parentV.findViewById(R.id.time);
            CommonUtils.setTextMarquee(mNameTv);
            CommonUtils.setTextMarquee(mTimeTv);

        }
    }

    /**
     * Holds the id and two path views of a receivable info row.
     */
    private class ViewHolder {
        private TextView mIdTv;
        private TextView mPathTv;
        private TextView mPath2Tv;

        ViewHolder(View parentV) {
            mIdTv = (TextView) parentV.findViewById(R.id.num);
            mPathTv = (TextView) parentV.findViewById(R.id.path);
            mPath2Tv = (TextView) parentV.findViewById(R.id.path2);

            CommonUtils.setTextMarquee(mIdTv);
            CommonUtils.setTextMarquee(mPathTv);
            CommonUtils.setTextMarquee(mPath2Tv);
        }
    }

}
