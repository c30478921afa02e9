/*
 * A ListView adapter that shows each time-period row as four read-only EditText fields: period
 * label, pay, income and profit. A tap on any of the four fields reports that row's data and
 * position to the single OnItemClick listener. The adapter keeps the caller's list itself rather
 * than a copy, and a null list leaves it empty.
 */
package com.dranorex.finwork.activity.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.FormatUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupTimeListAdpter extends BaseAdapter{
    private ArrayList<GroupTimeListData> datas = new ArrayList<>();
    private OnItemClick itemClick;

    /**
     * Passing null keeps the empty default list, so getCount returns 0.
     */
    public GroupTimeListAdpter(ArrayList<GroupTimeListData> temps) {
        if (temps == null) return;
        datas = temps;
    }
    public void setItemClick(OnItemClick itemClick){
        this.itemClick=itemClick;
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GroupTimeListData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a view and builds its holder only when no recycled view is offered; recycled
        // views reuse the holder stored in their tag.
        if (convertView == null){
            convertView = View.inflate(parent.getContext(), R.layout.item_sub_profit,null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.setData(getItem(position), position);
        return convertView;
    }

    private class ViewHolder{
        EditText mDepartNameTv,mPayAmountTv,mIncomeAmountTv,mProfitAmountTv;
        View mMainV;

        ViewHolder(View convertView){
            mMainV = convertView;
            mDepartNameTv=(EditText)convertView.findViewById(R.id.name);
            mPayAmountTv=(EditText)convertView.findViewById(R.id.payAmount);
            mIncomeAmountTv=(EditText)convertView.findViewById(R.id.incomeAmount);
            mProfitAmountTv=(EditText)convertView.findViewById(R.id.profitAmount);
            // Turning off focus keeps the fields from being edited or taking focus, so a tap
            // reaches the click listener instead.
            mDepartNameTv.setFocusable(false);
            mPayAmountTv.setFocusable(false);
            mIncomeAmountTv.setFocusable(false);
            mProfitAmountTv.setFocusable(false);
        }

        void setData(GroupTimeListData data, int position) {
            mDepartNameTv.setText(data.name);
            // Amounts are stored as strings and rounded to two decimal places only for display.
            mPayAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(data.payAmount));
            mIncomeAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(data.incomeAmount));
            mProfitAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(data.profitAmount));
            // Listeners are set again on every bind so that a recycled view reports its current
            // row, not the row it first showed.
            editClick(mDepartNameTv,position,data);
            editClick(mPayAmountTv,position,data);
            editClick(mIncomeAmountTv,position,data);
            editClick(mProfitAmountTv,position,data);
        }
        /**
         * itemClick is read when the tap happens, not when the listener is set, so a listener
         * registered after binding still receives clicks.
         */
        private void editClick(EditText editText, final int position, final GroupTimeListData data) {
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClick!=null)
                        itemClick.onItemClick(data,position);
                }
            });
        }

    }

    public interface OnItemClick{
        void onItemClick(GroupTimeListData data, int position);
    }
    /**
     * Serializable because GroupTimeSingleActivity receives a row as an intent extra.
     */
    public static class GroupTimeListData implements Serializable{
        public String name;
        public String payAmount;
        public String incomeAmount;
        public String profitAmount;

        public GroupTimeListData() {
        }
    }
}
