/*
 * An adapter for the fixed rows of the single-period screen. Each row shows a label, the amount
 * rounded to two decimals with the "元" suffix, and an arrow only when the row is marked isJump. It
 * sets no click listeners; taps go through the ListView's item listener in the activity.
 */
package com.dranorex.finwork.activity.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class GroupTimeSingleAdpter extends BaseAdapter {
    private ArrayList<GroupTimeSingleData> datas = new ArrayList<>();

    /**
     * A null list keeps the empty default; otherwise it keeps the caller's list itself.
     */
    public GroupTimeSingleAdpter(ArrayList<GroupTimeSingleData> temps) {
        if (temps == null) return;
        datas = temps;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GroupTimeSingleData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view and its tagged holder when one is offered, and inflates a new one
        // only otherwise.
        if (convertView == null){
            convertView = View.inflate(parent.getContext(), R.layout.item_group_time_single,null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.setData(getItem(position));
        return convertView;
    }

    private class ViewHolder{
        TextView mNameTv,mValueTv;
        ImageView mArrowIv;

        ViewHolder(View convertView){
            mNameTv=(TextView)convertView.findViewById(R.id.name);
            mValueTv=(TextView)convertView.findViewById(R.id.value);
            mArrowIv=(ImageView)convertView.findViewById(R.id.arrow);
        }

        void setData(GroupTimeSingleData data) {
            mNameTv.setText(data.name);
            mValueTv.setText(FormatUtils.saveTwoDecimalPlaces(data.amount)+"元");
            // GONE rather than INVISIBLE, so rows without a drill-down keep no empty space for the
            // arrow.
            mArrowIv.setVisibility(data.isJump?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Not Serializable, because these rows are built and used only inside GroupTimeSingleActivity.
     */
    public static class GroupTimeSingleData{
        public String name;
        public String amount;
        public boolean isJump;

        public GroupTimeSingleData() {
        }
    }
}
