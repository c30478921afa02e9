/*
 * Feeds a legend list for the line chart, in which each HolderAdapter row shows its class type
 * with a dot and an icon in a ChartUtils colour, and checked items show all three in
 * DEFAULT_DARKEN_COLOR. The adapter works on the list reference handed to its constructor. The
 * two-argument notifyDataSetChanged rewrites that same list with every entry or only the first
 * three, then redraws. getView reuses rows by keeping a MyView holder in each row's tag.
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

public class ProjectChartByLineLegendAdapter extends BaseAdapter {

    private Context context;
    /**
     * Same object the caller passed in, not a copy, so the refill in notifyDataSetChanged(boolean,
     * List) changes the caller's list too.
     */
    private List<ProjectChartByLineActivity.HolderAdapter> mDataList;

    public ProjectChartByLineLegendAdapter(Context context, List<ProjectChartByLineActivity.HolderAdapter> dataList) {
        this.context = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ProjectChartByLineActivity.HolderAdapter getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyView view;
        // A new row is inflated and its child views are looked up once into the tag. A recycled
        // row takes its holder back from the tag, which works because every row built here carries
        // a MyView tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_legend_by_chart_line, null);
            view = new MyView(convertView);
            convertView.setTag(view);
        } else {
            view = (MyView) convertView.getTag();
        }
        ProjectChartByLineActivity.HolderAdapter item = getItem(position);
        view.name.setText(item.getClassType());
        // Rows above index 45 take the dot and the icon colour from COLORS[position - 45], the
        // colour ProjectChartByLineActivity gives that line. For example, position 50 uses COLORS[5].
        if(position > 45) {
            // An unchecked item gets its chart colour and the normal coordinate text colour. A
            // checked item greys out the dot, the icon and the name alike.
            if(!item.isCheck()){
                view.dot.setColor(ChartUtils.COLORS[position-45]);
                view.icon.setBackgroundColor(ChartUtils.COLORS[position-45]);
                view.name.setTextColor(ChartUtils.COORDINATE_TEXT_COLOR);
            } else {
                view.dot.setColor(ChartUtils.DEFAULT_DARKEN_COLOR);
                view.icon.setBackgroundColor(ChartUtils.DEFAULT_DARKEN_COLOR);
                view.name.setTextColor(ChartUtils.DEFAULT_DARKEN_COLOR);
            }
        } else {
            // At position 45 or below the colour index is the position itself, so position 3 uses
            // COLORS[3].
            if(!item.isCheck()){
                view.dot.setColor(ChartUtils.COLORS[position]);
                view.icon.setBackgroundColor(ChartUtils.COLORS[position]);
                view.name.setTextColor(ChartUtils.COORDINATE_TEXT_COLOR);
            } else {
                view.dot.setColor(ChartUtils.DEFAULT_DARKEN_COLOR);
                view.icon.setBackgroundColor(ChartUtils.DEFAULT_DARKEN_COLOR);
                view.name.setTextColor(ChartUtils.DEFAULT_DARKEN_COLOR);
            }
        }
        // Marquee setup runs on every bind, for new and recycled rows alike.
        CommonUtils.setTextMarquee(view.name);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    //通知数据更新,isUnfold:true展开，false折叠（只显示前三项）
    public void notifyDataSetChanged(boolean isUnfold ,final List<ProjectChartByLineActivity.HolderAdapter> tempData){
        // Null or empty input returns before clear(), so the legend keeps its current rows rather
        // than going blank.
        if(tempData == null || tempData.size() == 0) {
            return;
        }
        mDataList.clear();
        if(isUnfold){
            mDataList.addAll(tempData);
        } else {
            // Folded mode copies at most entries 0, 1 and 2. A five-entry list shows entries 0 to
            // 2, and a two-entry list shows both.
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
        // Calls the no-argument override, which only forwards to BaseAdapter, so attached views
        // redraw from the refilled list.
        notifyDataSetChanged();
    }

    /**
     * Row holder whose fields are looked up once from item_legend_by_chart_line and reused on
     * every rebind.
     */
    static class MyView {
        private DotView dot;
        private View icon;
        public TextView name;

        public MyView(View convertView) {
            dot = (DotView) convertView.findViewById(R.id.legend_by_dot);
            icon = convertView.findViewById(R.id.legend_by_icon);
            name = (TextView) convertView.findViewById(R.id.legend_by_name);
        }
    }
}
