/*
 * Backs a list view of filter attribute chips, one text cell per attribute, styled by whether the
 * attribute is checked. A caller pushes entries through the two-argument notifyDataSetChanged.
 * That method copies either every entry or only the leading three into the adapter's own list,
 * then requests a redraw. getCount and getView read only that copy.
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

public class FilterAttrsAdapterByEmployee extends BaseAdapter {
    /**
     * Shown entries. The list is rebuilt on each non-empty update, so later additions or removals
     * in the caller's list are not seen until the next update.
     */
    private List<FilterPopWindowForEmployee.FilterAttributeVo> data = new ArrayList<>();
    private Context context;

    public FilterAttrsAdapterByEmployee(Context context) {
        this.context = context;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * A recycled row keeps its MyView holder in the tag, so inflation and findViewById happen only
     * once per row object.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyView view;
        if (convertView == null) {
            view = new MyView();
            convertView = View.inflate(context, R.layout.item_filter_attrs, null);

            view.attr = (TextView) convertView.findViewById(R.id.attr_name);

            convertView.setTag(view);
        } else {
            view = (MyView) convertView.getTag();
        }
        view.attr.setText(data.get(position).getValue());
        // Both branches set background and text colour, because a recycled row still carries the
        // look of the item it showed before.
        if (data.get(position).isChecked()) {
            view.attr.setBackgroundResource(R.drawable.filter_attr_selected_shape);
            view.attr.setTextColor(Color.WHITE);
        } else {
            view.attr.setBackgroundResource(R.drawable.filter_attr_unselected_shape);
            view.attr.setTextColor(Color.BLACK);
        }

        CommonUtils.setTextMarquee(view.attr);
        return convertView;
    }

    static class MyView {
        public TextView attr;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored: the shown data stays and no redraw is requested. When
     * folded, at most three entries are kept: five entries show positions 0 to 2, and two entries
     * show both.
     */
    public void notifyDataSetChanged(boolean isUnfold, final List<FilterPopWindowForEmployee.FilterAttributeVo> tempData) {
        if (tempData != null && tempData.size() != 0) {
            data.clear();
            if (isUnfold) {
                data.addAll(tempData);
            } else {
                if (tempData.size() >= 1) {
                    data.add(tempData.get(0));
                }
                if (tempData.size() >= 2) {
                    data.add(tempData.get(1));
                }
                if (tempData.size() >= 3) {
                    data.add(tempData.get(2));
                }
            }

            notifyDataSetChanged();
        }
    }
}
