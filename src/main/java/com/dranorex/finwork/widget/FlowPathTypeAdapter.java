/*
 * Binds a list of Items to checkable rows, checking the one row whose text equals the selection
 * string and showing its image. The list and the selection are plain fields, and neither setter
 * calls notifyDataSetChanged, so the caller must make the list redraw after changing them.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.dranorex.finwork.R;

import java.util.List;

public class FlowPathTypeAdapter extends BaseAdapter {

    private Context mContext;
    private List<Item> mDataList;
    private String mSelectionText;

    public FlowPathTypeAdapter(Context context, List<Item> data) {
        mContext=context;
        mDataList=data;
    }

    public void setDataList(List<Item> data) {
        mDataList=data;
    }

    public void setSelectionText(String text) {
        mSelectionText=text;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView shows no rows instead of failing.
        return mDataList==null?0:mDataList.size();
    }

    @Override
    public Item getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers identify rows by position or by the Item itself.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_process, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Item item = getItem(position);
        holder.mTextView.setText(item.text);
        // TextUtils.equals treats two nulls as equal and is otherwise null-safe, so a null
        // selection leaves every row with non-null text unchecked.
        boolean checked = TextUtils.equals(item.text, mSelectionText);
        holder.mTextView.setChecked(checked);
        // INVISIBLE rather than GONE keeps the image's space in unchecked rows, so row layouts
        // stay the same size.
        holder.mImageView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    class ViewHolder {
        private CheckedTextView mTextView;
        private ImageView mImageView;

        public ViewHolder(View v) {
            mTextView= v.findViewById(R.id.textView);
            mImageView= v.findViewById(R.id.imageView);
        }
    }

    /**
     * text is both displayed and compared against the selection, while request is only carried
     * along for the callback receiver.
     */
    public static class Item {
        public String text;
        public String request;
    }

}
