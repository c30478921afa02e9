/*
 * Supplies the legend rows for the pie chart, in which each HolderAdapter entry shows its class
 * type next to a coloured icon, or is greyed with DEFAULT_DARKEN_COLOR while the item is checked.
 * The two-argument notifyDataSetChanged clears and refills the list passed to the constructor,
 * with all entries or only the first three, then redraws. Rows are recycled through a MyView
 * holder kept in each view's tag.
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

public class ProjectChartByPieLegendAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's own list; the refill below mutates it in place.
     */
    private List<ProjectChartByPieActivity.HolderAdapter> mDataList;

    public ProjectChartByPieLegendAdapter(Context context, List<ProjectChartByPieActivity.HolderAdapter> dataList) {
        this.context = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ProjectChartByPieActivity.HolderAdapter getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Constant id 0 for every row.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyView view;
        // Views are inflated and looked up only for a new row; a recycled row brings its MyView
        // back through the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_legend_by_chart_pie, null);
            view = new MyView(convertView);
            convertView.setTag(view);
        } else {
            view = (MyView) convertView.getTag();
        }
        ProjectChartByPieActivity.HolderAdapter item = getItem(position);
        view.name.setText(item.getClassType());
        // Unchecked rows take their icon colour from ChartUtils.COLORS at the index that
        // getColorPosition returns for this position. Checked rows grey both the icon and the
        // name.
        if(!item.isCheck()){
            view.icon.setBackgroundColor(ChartUtils.COLORS[ChartUtils.getColorPosition(position)]);
            view.name.setTextColor(ChartUtils.COORDINATE_TEXT_COLOR);
        } else {
            view.icon.setBackgroundColor(ChartUtils.DEFAULT_DARKEN_COLOR);
            view.name.setTextColor(ChartUtils.DEFAULT_DARKEN_COLOR);
        }
        // Marquee setup is repeated on every bind, including recycled rows.
        CommonUtils.setTextMarquee(view.name);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void notifyDataSetChanged(boolean isUnfold ,final List<ProjectChartByPieActivity.HolderAdapter> tempData){
        // Returns before clear(), so null or empty input leaves the rows already shown untouched.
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

    /**
     * Holder for the icon and name views of item_legend_by_chart_pie, found once per inflated row.
     */
    static class MyView {
        private View icon;
        public TextView name;

        public MyView(View convertView) {
            icon = convertView.findViewById(R.id.legend_by_icon);
            name = (TextView) convertView.findViewById(R.id.legend_by_name);
        }
    }
}
