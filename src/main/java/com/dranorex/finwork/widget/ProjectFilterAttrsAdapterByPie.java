/*
 * Shows filter attribute values as tag-like rows in a list, drawing checked values white on the
 * selected shape and unchecked ones black on the unselected shape. The two-argument-plus refresh
 * method replaces the shown rows from a caller's list, either all of them or a folded prefix, and
 * then redraws.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectFilterAttrsAdapterByPie extends BaseAdapter {
    private Context context;
    /**
     * Rows currently displayed; it is filled only from the list passed to the refresh method, and
     * the adapter keeps the item objects themselves rather than copies of them.
     */
    private List<ProjectFilterPopupWindowByPie.FilterAttributeVo> data = new ArrayList<>();

    public ProjectFilterAttrsAdapterByPie(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyView myView;
        // The holder kept in the view tag lets a recycled row reuse its TextView without another
        // findViewById.
        if (convertView == null) {
            myView = new MyView();
            convertView = View.inflate(context, R.layout.item_filter_attrs_by_pie, null);
            myView.attr = (TextView) convertView.findViewById(R.id.attr_name);
            convertView.setTag(myView);
        } else {
            myView = (MyView) convertView.getTag();
        }

        myView.attr.setText(data.get(position).getValue());

        // Both branches set the background and the text color, so a recycled row never keeps the
        // look of the value it showed before.
        if (data.get(position).isChecked()) {
            myView.attr.setBackgroundResource(R.drawable.filter_attr_selected_shape);
            myView.attr.setTextColor(Color.WHITE);
        } else {
            myView.attr.setBackgroundResource(R.drawable.filter_attr_unselected_shape);
            myView.attr.setTextColor(Color.BLACK);
        }


        CommonUtils.setTextMarquee(myView.attr);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * @param unfold   是否展开
     * @param tempData 全部数据
     * @param leng     收起时最多显示的条数
     */
    public void notifyDataSetChanged(boolean unfold, final List<ProjectFilterPopupWindowByPie.FilterAttributeVo> tempData, int leng) {
        // A null or empty list returns before clear(), so the rows already shown stay as they
        // were.
        if (tempData == null || tempData.size() == 0) {
            return;
        }
        data.clear();
        if (unfold) {
            data.addAll(tempData);
        } else {

            if (tempData.size() >= 1 && leng >= 1)
                data.add(tempData.get(0));

            if (tempData.size() >= 2 && leng >= 2)
                data.add(tempData.get(1));

            if (tempData.size() >= 3 && leng >= 3)
                data.add(tempData.get(2));

            if (tempData.size() >= 4 && leng >= 4)
                data.add(tempData.get(3));
        }
        // Goes through the no-argument override, which passes straight on to BaseAdapter, so the
        // attached list rebinds its rows.
        notifyDataSetChanged();
    }

    static class MyView {
        public TextView attr;
    }
}
