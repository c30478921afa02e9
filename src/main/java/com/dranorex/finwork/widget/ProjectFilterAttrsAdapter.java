/*
 * Supplies views for filter attribute items of type ProjectFilterPopupWindow.FilterAttributeVo.
 * Checked items get the selected background and white text, and unchecked items get the unselected
 * background and black text. The three-argument notifyDataSetChanged replaces the shown items with
 * either the full list or its first few and then refreshes the views.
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

public class ProjectFilterAttrsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned by the adapter and refilled in place; the caller's list itself is never kept, only its
     * elements are added.
     */
    private List<ProjectFilterPopupWindow.FilterAttributeVo> data = new ArrayList<ProjectFilterPopupWindow.FilterAttributeVo>();

    public ProjectFilterAttrsAdapter(Context context) {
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
    public View getView(final int position, View view, ViewGroup parent) {
        MyView vh;
        // A recycled row brings its holder in the tag, which skips inflation and view lookups.
        if (view == null) {
            vh = new MyView();
            view = View.inflate(context, R.layout.item_filter_attrs, null);
            vh.attr = view.findViewById(R.id.attr_name);
            view.setTag(vh);
        } else {
            vh = (MyView) view.getTag();
        }

        // Both text and styling are set on every bind, because a recycled row may still show
        // another item's checked state.
        vh.attr.setText(data.get(position).getValue());

        if (data.get(position).isChecked()) {
            vh.attr.setBackgroundResource(R.drawable.filter_attr_selected_shape);
            vh.attr.setTextColor(Color.WHITE);
        } else {
            vh.attr.setBackgroundResource(R.drawable.filter_attr_unselected_shape);
            vh.attr.setTextColor(Color.BLACK);
        }

        CommonUtils.setTextMarquee(vh.attr);

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void notifyDataSetChanged(boolean isUnfold, final List<ProjectFilterPopupWindow.FilterAttributeVo> tempData, int num) {
        // Null or empty input returns early, leaving the current items and views unchanged.
        if (tempData == null || tempData.size() == 0) {
            return;
        }
        data.clear();
        if (isUnfold) {
            data.addAll(tempData);
        } else {
            // The folded view keeps the first min(num, 4, size) items: 6 items with num 3 show 3,
            // with num 10 show 4, and num 0 or less shows none.
            if (tempData.size() >= 1 && num >= 1) {
                data.add(tempData.get(0));
            }
            if (tempData.size() >= 2 && num >= 2) {
                data.add(tempData.get(1));
            }
            if (tempData.size() >= 3 && num >= 3) {
                data.add(tempData.get(2));
            }
            if (tempData.size() >= 4 && num >= 4) {
                data.add(tempData.get(3));
            }
        }

        notifyDataSetChanged();
    }

    static class MyView {
        public TextView attr;
    }
}
