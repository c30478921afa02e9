/*
 * Backs the per-supplier table under the chart. Row 0 is a gray column-title row. Each later row
 * shows one entry's name with its payable, paid and unpaid amounts, formatted to two decimals with
 * a 元 suffix.
 */
package com.dranorex.finwork.activity.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.SdCtCsChartRes;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

/**
 * 应付统计报表(按供应商)
 */
public class SdCtCustomChartAdapter extends BaseAdapter {
    private ArrayList<SdCtCsChartRes.SdCtCsChartSubData> mSubs;
    public SdCtCustomChartAdapter(ArrayList<SdCtCsChartRes.SdCtCsChartSubData> temps){
        mSubs=temps;
    }
    @Override
    public int getCount() {
        // With no data, the title row is not shown either, so the table is empty.
        if (mSubs==null || mSubs.isEmpty()){
            return 0;
        }
        // One extra row for the titles; for example, 3 entries give 4 rows.
        return mSubs.size()+1;
    }

    @Override
    public SdCtCsChartRes.SdCtCsChartSubData getItem(int position) {
        if (position==0){
            // The title row has no data item; setUpData checks position 0 before touching the
            // item.
            return null;
        }
        // Rows are shifted by one for the title row, so row 2 shows mSubs.get(1).
        return mSubs.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            // The holder is kept in the view's tag, so each inflated row looks up its child views
            // only once.
            convertView= View.inflate(parent.getContext(), R.layout.item_custom_chart,null);
            convertView.setTag(new SdCtCustomChartHolder(convertView));
        }
        SdCtCustomChartHolder hd=(SdCtCustomChartHolder)convertView.getTag();
        hd.setUpData(getItem(position),position);
        return convertView;
    }

    private class SdCtCustomChartHolder{
        View mContentV;
        TextView mNameTv;
        TextView mBeiJianShuTv;
        TextView mJianTv;
        TextView mZhiTv;
        SdCtCustomChartHolder(View v){
            mContentV= v;
            mNameTv= v.findViewById(R.id.name);
            mBeiJianShuTv= v.findViewById(R.id.beijianshu);
            mJianTv= v.findViewById(R.id.jianshu);
            mZhiTv= v.findViewById(R.id.zhi);
        }

        void setUpData(SdCtCsChartRes.SdCtCsChartSubData item,int position){
            if (position==0){
                mNameTv.setText("往来单位名称");
                mBeiJianShuTv.setText("应付金额");
                mJianTv.setText("已付金额");
                mZhiTv.setText("未付金额");
                // The background is set on both branches because recycled views can move between
                // title and data rows.
                mContentV.setBackgroundColor(mContentV.getContext().getColor(R.color.bg_gray));
                return;
            }
            mContentV.setBackgroundColor(mContentV.getContext().getColor(R.color.white));
            mNameTv.setText(item.name);
            mBeiJianShuTv.setText(FormatUtils.saveTwoDecimalPlaces(item.payable)+"元");
            mJianTv.setText(FormatUtils.saveTwoDecimalPlaces(item.amountPaid)+"元");
            mZhiTv.setText(FormatUtils.saveTwoDecimalPlaces(item.balance)+"元");
        }
    }
}
