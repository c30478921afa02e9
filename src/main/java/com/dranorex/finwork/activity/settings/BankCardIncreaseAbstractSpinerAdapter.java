/*
 * Base for drop-down list adapters. refreshData swaps in a new list together with a clamped
 * selected index and then asks for a redraw. getView renders each entry as one text row from
 * item_drop_down, reusing rows through a ViewHolder kept in the view's tag.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of BankCardIncreaseSpinerPopWindow: one text row per entry, showing the entry's
 * toString().
 */
public abstract class BankCardIncreaseAbstractSpinerAdapter<T> extends BaseAdapter {

    /**
     * Told the position of the row picked in the popup.
     */
    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    private Context mContext;
    private List<T> mObjects = new ArrayList<T>();
    private int mSelectItem = 0;
    private LayoutInflater mInflater;

    public BankCardIncreaseAbstractSpinerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * The index is clamped to 0..size-1 and the list is redrawn.
     */
    public void refreshData(List<T> objects, int selIndex) {
        // The given list is kept, not copied, and it must not be null because size() is read on it
        // right away.
        mObjects = objects;
        if (selIndex < 0) {
            selIndex = 0;
        }
        // Example: for a list of 3, a selIndex of 5 becomes 2 and a selIndex of -1 becomes 0.
        if (selIndex >= mObjects.size()) {
            selIndex = mObjects.size() - 1;
        }
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_drop_down, parent, false);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.tv_spiner);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // String.valueOf turns a null entry into the text "null" instead of throwing.
        holder.mTextView.setText(String.valueOf(getItem(position)));
        return convertView;
    }

    private static class ViewHolder {
        private TextView mTextView;
    }
}
