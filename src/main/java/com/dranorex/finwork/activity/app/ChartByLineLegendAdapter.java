/*
 * Binds legend rows for a line chart. Each row shows a type name with a dot and an icon whose
 * colour comes from ChartUtils.COLORS by row position, or the darken colour when its entry is
 * checked. notifyDataSetChanged(boolean, List) shows the data whole or folded to its first three
 * entries, by rewriting the list given to the constructor.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.DotView;
import com.lib.reportform.util.ChartUtils;

import java.util.List;

public class ChartByLineLegendAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the caller's own list object, not a copy. The fold/unfold refresh clears and refills
     * it, so the caller sees those changes.
     */
    private List<ChartByLineActivity.HolderAdapter> mDataList;

    public ChartByLineLegendAdapter(Context _context, List<ChartByLineActivity.HolderAdapter> list) {
        context = _context;
        mDataList = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty legend rather than an error.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ChartByLineActivity.HolderAdapter getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyView myView;
        // Rows are recycled: the MyView holder is kept in the view's tag, so reused rows skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_legend_by_chart_line, null);
            myView = new MyView(convertView);
            convertView.setTag(myView);

        } else {
            myView = (MyView) convertView.getTag();
        }
        ChartByLineActivity.HolderAdapter holder = getItem(position);
        myView.name.setText(holder.getClassType());
        // Up to position 45, colours come straight from COLORS[position]. Beyond that, the icon
        // and the dot both use COLORS[position - 45], the colour LineChartManager gives that line
        // (position 50 gives COLORS[5]).
        if (position > 45) {
            // A checked entry is drawn entirely in DEFAULT_DARKEN_COLOR, text included. An
            // unchecked one uses its palette colour for the dot and icon and COORDINATE_TEXT_COLOR
            // for the name.
            if (!holder.isCheck()) {
                myView.dot.setColor(ChartUtils.COLORS[position - 45]);
                myView.icon.setBackgroundColor(ChartUtils.COLORS[position - 45]);
                myView.name.setTextColor(ChartUtils.COORDINATE_TEXT_COLOR);
            } else {
                myView.dot.setColor(ChartUtils.DEFAULT_DARKEN_COLOR);
                myView.icon.setBackgroundColor(ChartUtils.DEFAULT_DARKEN_COLOR);
                myView.name.setTextColor(ChartUtils.DEFAULT_DARKEN_COLOR);
            }
        } else {
            if (!holder.isCheck()) {
                myView.dot.setColor(ChartUtils.COLORS[position]);
                myView.icon.setBackgroundColor(ChartUtils.COLORS[position]);
                myView.name.setTextColor(ChartUtils.COORDINATE_TEXT_COLOR);
            } else {
                myView.dot.setColor(ChartUtils.DEFAULT_DARKEN_COLOR);
                myView.icon.setBackgroundColor(ChartUtils.DEFAULT_DARKEN_COLOR);
                myView.name.setTextColor(ChartUtils.DEFAULT_DARKEN_COLOR);
            }
        }
        // Called on every bind, so recycled rows get it too.
        CommonUtils.setTextMarquee(myView.name);
        return convertView;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void notifyDataSetChanged(boolean isUnfold, List<ChartByLineActivity.HolderAdapter> tempData) {
        // Null or empty input returns before clearing, so the current rows stay. When folded
        // (isUnfold false), at most the first three entries are kept: five entries give three
        // rows, two give two.
        if (tempData == null || tempData.size() == 0)
            return;
        mDataList.clear();
        if (isUnfold) {
            mDataList.addAll(tempData);
        } else {
            if (tempData.size() >= 1)
                mDataList.add(tempData.get(0));
            if (tempData.size() >= 2)
                mDataList.add(tempData.get(1));
            if (tempData.size() >= 3)
                mDataList.add(tempData.get(2));

        }
        // Calls the no-argument refresh so the list view rebinds its rows.
        this.notifyDataSetChanged();
    }

    static class MyView {
        private DotView dot;
        private View icon;
        public TextView name;

        public MyView(View convertView) {
            dot = convertView.findViewById(R.id.legend_by_dot);
            icon = convertView.findViewById(R.id.legend_by_icon);
            name = convertView.findViewById(R.id.legend_by_name);
        }
    }

}
