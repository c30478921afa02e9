/*
 * Supplies the rows for the choice list: each DialogValueHolder becomes a recycled row whose
 * TextView shows its name in either a default colour or the item's own colour resource. The list
 * can be passed in or built up later through the add, revise and delete methods, which create an
 * empty list on first use. These methods do not call notifyDataSetChanged, so callers refresh the
 * list view themselves.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.po.DialogValueHolder;

import java.util.ArrayList;
import java.util.List;

public class ChooseDialogAdapter extends BaseAdapter {
    private Context mContext;
    private List<DialogValueHolder> mDataList;
    /**
     * Text colour used for items whose color is -1; it starts as the text_blue resource and can be
     * replaced with setColor.
     */
    private int color;

    public ChooseDialogAdapter(Context context) {
        mContext = context;
        color = ContextCompat.getColor(context, R.color.text_blue);
    }

    public ChooseDialogAdapter(Context context, List<DialogValueHolder> dataList) {
        mContext = context;
        mDataList = dataList;
        color = ContextCompat.getColor(context, R.color.text_blue);
    }

    public void addDataList(List<DialogValueHolder> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(dataList);
    }

    public void addData(DialogValueHolder data) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.add(data);
    }


    public void reviseDataList(int position,DialogValueHolder value) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // Only replaces an existing slot, and a position at or past the size is ignored; for
        // example, position 3 on a 3-item list does nothing.
        if (mDataList.size()>position){
            mDataList.set(position,value);
        }
    }
    public void deleteData(int position) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
       mDataList.remove(position);
    }

    public List<DialogValueHolder> getDataList() {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        return mDataList;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public DialogValueHolder getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and then reused; the ViewHolder stored in the tag avoids
        // repeating findViewById on recycled views.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_dialog_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DialogValueHolder item = getItem(position);
        holder.mNameView.setText(item.name);
        // -1 marks "no custom colour"; any other value is treated as a colour resource id and
        // resolved through ContextCompat.
        if (item.color == -1) {
            holder.mNameView.setTextColor(color);
        } else {
            holder.mNameView.setTextColor(ContextCompat.getColor(mContext, item.color));
        }
        return convertView;
    }

    class ViewHolder {
        private TextView mNameView;

        public ViewHolder(View convertView) {
            mNameView = convertView.findViewById(R.id.tv_title);
        }
    }
}
