/*
 * Adapter for the pie-chart legend: each row shows a class name with a color swatch. The swatch
 * uses the chart palette for the row's position, or a darkened color when the entry is checked.
 * notifyDataSetChanged(boolean, List) refills the backing list in place, either with all entries
 * or with only the first three, and then refreshes the rows.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;
import com.lib.reportform.util.ChartUtils;

import java.util.List;

public class ChartByPieLegendAdapter extends BaseAdapter {

    private Context context;
    /**
     * The same list object passed to the constructor; it is cleared and refilled in place, so the
     * caller's list changes too.
     */
    private List<ChartByPieActivity.HolderAdapter> mDataList;

    public ChartByPieLegendAdapter(Context context ,List<ChartByPieActivity.HolderAdapter> dataList){
        this.context = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ChartByPieActivity.HolderAdapter getItem(int position) {
        // Does not guard against a null list; getCount returns 0 in that case, so the list view
        // does not call this.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyView myView;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_legend_by_chart_pie ,null);
            myView = new MyView(convertView);
            convertView.setTag(myView);
        } else {
            myView = (MyView) convertView.getTag();
        }
        // The color depends only on the row position, so row i matches chart color i only when the
        // legend keeps the chart's order.
        ChartByPieActivity.HolderAdapter hh = getItem(position);
        myView.name.setText(hh.getClassType());
        //check
        if(!hh.isCheck()){
            //这里要和chart的显示对应上 不然就有bug
            myView.icon.setBackgroundColor(ChartUtils.COLORS[ChartUtils.getColorPosition(position)]);
            myView.name.setTextColor(ChartUtils.COORDINATE_TEXT_COLOR);
        } else {
            myView.icon.setBackgroundColor(ChartUtils.DEFAULT_DARKEN_COLOR);
            myView.name.setTextColor(ChartUtils.DEFAULT_DARKEN_COLOR);
        }
        CommonUtils.setTextMarquee(myView.name);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored and the current rows stay. Folded mode keeps at most three
     * entries, e.g. 5 entries give 3 rows and 2 entries give 2.
     */
    public void notifyDataSetChanged(boolean isUnfold ,final List<ChartByPieActivity.HolderAdapter> tempData) {
        if(tempData == null || tempData.size() == 0){
            return;
        }
        mDataList.clear();
        if(isUnfold){
            mDataList.addAll(tempData);
        } else {
            if(tempData.size() >= 1){
                mDataList.add(tempData.get(0));
            }
            if(tempData.size() >= 2){
                mDataList.add(tempData.get(1));
            }
            if(tempData.size() >= 3){
                mDataList.add(tempData.get(2));
            }
        }
        notifyDataSetChanged();
    }

    static class MyView {
        private View icon;
        public TextView name;

        public MyView(View view){
            icon = view.findViewById(R.id.legend_by_icon);
            name = (TextView) view.findViewById(R.id.legend_by_name);
        }
    }

}
