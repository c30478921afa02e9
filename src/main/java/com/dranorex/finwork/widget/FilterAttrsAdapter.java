/*
 * Adapter for filter attribute chips, each drawn as a TextView whose background and text colour
 * show whether the attribute is checked. Callers feed data through notifyDataSetChanged(boolean,
 * List). That copies either the full list or only its first three entries into the adapter's own
 * list, then redraws.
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

public class FilterAttrsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own list. The two-argument notifyDataSetChanged clears it and refills it from
     * the caller's list, so later changes to that list do not reach it until it is passed in
     * again.
     */
    private List<FilterPopupWindow.FilterAttributeVo> data = new ArrayList<>();

    public FilterAttrsAdapter(Context context) {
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
        MyView holderView;
        View view = null;
        // A view is inflated only when none is recycled. A recycled view reuses the MyView stored
        // in its tag.
        if (convertView == null) {
            holderView = new MyView();
            view = View.inflate(context, R.layout.item_filter_attrs, null);
            holderView.attr = (TextView) view.findViewById(R.id.attr_name);
            view.setTag(holderView);
        } else {
            view = convertView;
            holderView = (MyView)view.getTag();
        }
        holderView.attr.setText(data.get(position).getValue());
        // Checked attributes get the selected shape with white text, and all others get the
        // unselected shape with black text. Both branches set both values, so a recycled view
        // never keeps the old style.
        if(data.get(position).isChecked()) {
            holderView.attr.setBackgroundResource(R.drawable.filter_attr_selected_shape);
            holderView.attr.setTextColor(Color.WHITE);
        } else {
            holderView.attr.setBackgroundResource(R.drawable.filter_attr_unselected_shape);
            holderView.attr.setTextColor(Color.BLACK);
        }

        CommonUtils.setTextMarquee(holderView.attr);
        return view;
    }

    public static class MyView {
        public TextView attr;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void notifyDataSetChanged(boolean isUnfold, final  List<FilterPopupWindow.FilterAttributeVo> tempData) {
        // A null or empty list returns early, leaving the current items shown.
        if(tempData == null || tempData.size() == 0) {
            return;
        }
        data.clear();
        // When unfolded, every item is shown. When folded, at most the first three are kept, so
        // five items give three and two give two.
        if(isUnfold) {
            data.addAll(tempData);
        } else {
            if(tempData.size() >= 1) {
                data.add(tempData.get(0));
            }
            if(tempData.size() >= 2) {
                data.add(tempData.get(1));
            }
            if(tempData.size() >= 3) {
                data.add(tempData.get(2));
            }
        }
        notifyDataSetChanged();
    }
}
