/*
 * Adapter for the column-chart legend. Each row shows a class name with its money as
 * "name:amount元", with a swatch colored by position, or darkened when the entry is checked. Data
 * arrives through the two-argument constructor or refreshData. notifyDataSetChanged(boolean, List)
 * then refills the same list with all entries or with the first three.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;
import com.lib.reportform.util.ChartUtils;

import java.util.ArrayList;
import java.util.List;

public class ChartByPreColumnLegendAdapter extends BaseAdapter {

    private Context context;
    private List<ChartByPreColumnActivity.HolderAdapter> mDataList;

    /**
     * Leaves the list null, so getCount returns 0 until refreshData is called.
     */
    public ChartByPreColumnLegendAdapter(Context context){
        this.context = context;
    }

    public ChartByPreColumnLegendAdapter(Context context , List<ChartByPreColumnActivity.HolderAdapter> dataList){
        this.context = context;
        this.mDataList = dataList;
    }

    /**
     * Creates the list on first use, then copies the given entries into it. It does not refresh
     * the view, so callers must notify afterwards.
     */
    public void refreshData(List<ChartByPreColumnActivity.HolderAdapter> dataList) {
        if(mDataList == null){
            mDataList = new ArrayList<>();
        }
        mDataList.clear();
        mDataList.addAll(dataList);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ChartByPreColumnActivity.HolderAdapter getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyView myView;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_legend_by_chart_pre_column ,null);
            myView = new MyView(convertView);
            convertView.setTag(myView);
        } else {
            myView = (MyView) convertView.getTag();
        }
        ChartByPreColumnActivity.HolderAdapter hh = getItem(position);
        // E.g. type "A" with an empty money value shows "A:0.00元"; a non-empty value is formatted
        // by CommonUtils.formatBudget2.
        myView.name.setText(hh.getClassType() +":"+ getMoney(hh.getMoney())+"元");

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

    private String getMoney(String s) {
        if(TextUtils.isEmpty(s)){
            return "0.00";
        }
        return CommonUtils.formatBudget2(s);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Needs mDataList to exist, via the two-argument constructor or an earlier refreshData. Null
     * or empty input leaves the rows unchanged; folded mode keeps at most the first three entries.
     */
    public void notifyDataSetChanged(boolean isUnfold ,final List<ChartByPreColumnActivity.HolderAdapter> tempData) {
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
