/*
 * Backs the legend list of the pre-column chart, in which each HolderAdapter row reads
 * "classType:amount元" with the amount formatted by CommonUtils.formatBudget2. Each row has an icon
 * coloured from ChartUtils.COLORS, or greyed with DEFAULT_DARKEN_COLOR while the item is checked.
 * The two-argument notifyDataSetChanged rebuilds the constructor's list in place, with every entry
 * when unfolded or the first three when folded, and redraws.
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

import java.util.List;

public class ProjectChartByPreColumnLegendAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller rather than copied, so clear and refill change the caller's list as
     * well.
     */
    private List<ProjectChartByPreColumnActivity.HolderAdapter> mDataList;

    public ProjectChartByPreColumnLegendAdapter(Context context, List<ProjectChartByPreColumnActivity.HolderAdapter> dataList) {
        this.context = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // Zero rows when no list was given.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ProjectChartByPreColumnActivity.HolderAdapter getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row gets id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyView view;
        // Only new rows are inflated; recycled rows reuse the MyView stored in their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_legend_by_chart_pre_column, null);
            view = new MyView(convertView);
            convertView.setTag(view);
        } else {
            view = (MyView) convertView.getTag();
        }
        ProjectChartByPreColumnActivity.HolderAdapter item = getItem(position);
        // The label joins class type, a colon, the formatted money and 元. An item with empty money
        // shows "classType:0.00元".
        view.name.setText(item.getClassType()+":"+getMoney(item.getMoney())+"元");
        // Checked items grey both icon and text. Unchecked ones colour the icon from COLORS at the
        // index that getColorPosition gives for this position.
        if(!item.isCheck()){
            view.icon.setBackgroundColor(ChartUtils.COLORS[ChartUtils.getColorPosition(position)]);
            view.name.setTextColor(ChartUtils.COORDINATE_TEXT_COLOR);
        } else {
            view.icon.setBackgroundColor(ChartUtils.DEFAULT_DARKEN_COLOR);
            view.name.setTextColor(ChartUtils.DEFAULT_DARKEN_COLOR);
        }
        CommonUtils.setTextMarquee(view.name);
        return convertView;
    }

    private String getMoney(String money){
        // Null or empty money short-circuits to "0.00", so formatBudget2 only receives non-empty
        // text.
        if(TextUtils.isEmpty(money)){
            return "0.00";
        }
        return CommonUtils.formatBudget2(money);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void notifyDataSetChanged(boolean isUnfold , final List<ProjectChartByPreColumnActivity.HolderAdapter> tempData){
        // Returns before clear(), so null or empty input keeps the current rows.
        if(tempData == null || tempData.size() == 0) {
            return;
        }
        mDataList.clear();
        if(isUnfold){
            mDataList.addAll(tempData);
        } else {
            if(tempData.size() >= 1) {
                mDataList.add(tempData.get(0));
            }
            if(tempData.size() >= 2) {
                mDataList.add(tempData.get(1));
            }
            if(tempData.size() >= 3) {
                mDataList.add(tempData.get(2));
            }
        }
        notifyDataSetChanged();
    }

    static class MyView {
        private View icon;
        public TextView name;

        public MyView(View convertView) {
            icon = convertView.findViewById(R.id.legend_by_icon);
            name = (TextView) convertView.findViewById(R.id.legend_by_name);
        }
    }
}
