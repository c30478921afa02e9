/*
 * Shows a list of options, each with display text and a request value. The row whose text equals
 * the current selection text gets a checked state and a visible icon. Matching is by text only, so
 * two items with the same text would both show as selected.
 */
package com.dranorex.finwork.activity.app;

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

public class SearchProcessAuthtypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<Item> mDataList;
    private String mSelectionText;

    public SearchProcessAuthtypeAdapter(Context context, List<Item> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void setDataList(List<Item> dataList) {
        // This only swaps the reference. The list redraws after the adapter is notified or set on
        // the list again.
        mDataList = dataList;
    }

    public void setSelectionText(String selectionText) {
        // This only stores the value. The dialog using this adapter sets it on its list again
        // afterwards so the rows rebind.
        mSelectionText = selectionText;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Item getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_process, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Item item = getItem(position);
        holder.mTextView.setText(item.text);
        // TextUtils.equals is null-safe. With no selection set, only an item whose text is null
        // matches.
        boolean selected = TextUtils.equals(item.text, mSelectionText);
        holder.mTextView.setChecked(selected);
        // INVISIBLE rather than GONE keeps the icon's space, so the text doesn't shift when the
        // selection changes.
        holder.mImageView.setVisibility(selected ? View.VISIBLE: View.INVISIBLE);
        return convertView;
    }

    /**
     * text is shown and compared with the selection. request is carried along to whoever handles
     * the click.
     */
    public static class Item {
        public String text;
        public String request;
    }

    class ViewHolder {
        private CheckedTextView mTextView;
        private ImageView mImageView;

        public ViewHolder(View convertView) {
            mTextView = (CheckedTextView) convertView.findViewById(R.id.textView);
            mImageView = (ImageView) convertView.findViewById(R.id.imageView);
        }
    }

}
