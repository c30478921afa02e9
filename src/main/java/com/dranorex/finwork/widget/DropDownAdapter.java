/*
 * Adapter for drop-down rows that shows each DDPWValueHolderPO's name in a single TextView.
 * refreshData swaps in a new list and stores a selected index clamped into range. getView reuses
 * recycled rows through a tagged ViewHolder.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.po.DDPWValueHolderPO;

import java.util.ArrayList;
import java.util.List;

public class DropDownAdapter extends BaseAdapter {

    /**
     * refreshData replaces this with the caller's list, so later changes the caller makes to that
     * list appear here.
     */
    private List<DDPWValueHolderPO> mObjects = new ArrayList<DDPWValueHolderPO>();
    private LayoutInflater mInflater;
    private Context mContext;
    private int mSelectItem = 0;

    public DropDownAdapter(Context context) {
        init(context);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must call it to redraw.
     */
    public void refreshData(List<DDPWValueHolderPO> objects, int selIndex) {
        mObjects = objects;
        // Clamps the index into range: -2 becomes 0, and 7 with five items becomes 4.
        if (selIndex < 0) {
            selIndex = 0;
        }

        if (selIndex >= objects.size()) {
            selIndex = mObjects.size() - 1;
        }

        mSelectItem = selIndex;
    }

    private void init(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public DDPWValueHolderPO getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is given. Otherwise the holder stored
        // in the view's tag is reused, which skips findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_drop_down, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.tv_spiner);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DDPWValueHolderPO object = getItem(position);

        String text = object.name;
        holder.mTextView.setText(text);

        return convertView;
    }

    public static class ViewHolder {
        public TextView mTextView;
    }

}
