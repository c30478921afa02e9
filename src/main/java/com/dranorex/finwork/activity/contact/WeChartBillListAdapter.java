/*
 * Adapts a list of code entries to rows that show the code, input time and status, reusing row
 * views through a holder kept in each view's tag.
 */
package com.dranorex.finwork.activity.contact;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.WeChartBillListRes;

import java.util.ArrayList;

public class WeChartBillListAdapter extends BaseAdapter {
    private ArrayList<WeChartBillListRes.WeChartBillSubData> lists;

    public WeChartBillListAdapter(ArrayList<WeChartBillListRes.WeChartBillSubData> temps) {
        // The list is stored by reference, so callers can append to what getDatas returns and then
        // call notifyDataSetChanged.
        this.lists = temps;
    }

    public ArrayList<WeChartBillListRes.WeChartBillSubData> getDatas() {
        return this.lists;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem has no such guard, but the list view only asks for
        // positions below getCount.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public WeChartBillListRes.WeChartBillSubData getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and given a holder only when no recycled view is offered; a recycled
        // row keeps its holder and just gets new data.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_wechart_bill_list, null);
            convertView.setTag(new WeChartBillHolder(convertView));
        }
        ((WeChartBillHolder) convertView.getTag()).setUpData(getItem(position));
        return convertView;
    }

    private class WeChartBillHolder {
        private TextView mCodeTv;
        private TextView mInputTimeTv;
        private TextView mStatusTv;

        WeChartBillHolder(View v) {
            mCodeTv = (TextView) v.findViewById(R.id.code);
            mInputTimeTv = (TextView) v.findViewById(R.id.input_time);
            mStatusTv = (TextView) v.findViewById(R.id.status);
        }

        void setUpData(WeChartBillListRes.WeChartBillSubData d) {
            mCodeTv.setText(d.code);
            mInputTimeTv.setText(d.inputTime);
            mStatusTv.setText(d.status);
        }
    }
}
