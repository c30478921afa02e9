/*
 * Adapter for a short list of text options in which one option is marked as chosen. A row is
 * checked, with its tick image shown, when its text equals the selection text, so the mark follows
 * the text rather than the position. The setters only store values without notifying the list,
 * which is why the dialog using this adapter sets it on its list again to redraw. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.dranorex.finwork.activity.settings;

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

public class SaveBankCardPwdLocationAdapter extends BaseAdapter {

    private Context mContext;
    private List<Item> mDataList;
    private String mSelectionText;

    public SaveBankCardPwdLocationAdapter(Context context, List<Item> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void setDataList(List<Item> dataList) {
        mDataList = dataList;
    }

    public void setSelectionText(String text) {
        mSelectionText = text;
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
        // TextUtils.equals is null-safe, so while no selection text is set, no row with non-null
        // text is checked.
        boolean isChecked = TextUtils.equals(item.text, mSelectionText);
        holder.mTextView.setChecked(isChecked);
        // INVISIBLE rather than GONE keeps the tick's space, so checked and unchecked rows line
        // up.
        holder.mImageView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    /**
     * text is both displayed and matched against the selection; request is only carried along to
     * whoever handles the tap.
     */
    public static class Item {
        public String text;
        public String request;
    }

    /**
     * 属性类
     */
    class ViewHolder {
        private CheckedTextView mTextView;                  // 关键字名称 文本框
        private ImageView mImageView;                       // 选中的关键字后面的对号

        public ViewHolder(View convertView) {
            mTextView = (CheckedTextView) convertView.findViewById(R.id.textView);
            mImageView = (ImageView) convertView.findViewById(R.id.imageView);

        }
    }
}
