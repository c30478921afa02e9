/*
 * Backs the picker dialog's ListView with a list of DialogValueHolder items, showing each item's
 * name in a single text row. The list may start null (one-argument constructor), and each mutator
 * creates an empty ArrayList first in that case. Mutators change the list without notifying the
 * ListView, so callers must refresh it themselves. The list passed in is kept by reference, so
 * mutations also change the caller's list.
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

public class ChooseDialogNotTitleAdapter extends BaseAdapter {

    private Context mContext;
    private List<DialogValueHolder> mDataList;
    /**
     * Text colour for every row, blue from resources unless replaced through setColor.
     */
    private int color;

    public ChooseDialogNotTitleAdapter(Context context) {
        mContext = context;
        color = ContextCompat.getColor(context, R.color.text_blue);
    }

    public ChooseDialogNotTitleAdapter(Context context, List<DialogValueHolder> dataList) {
        mContext = context;
        // Stores the caller's list itself, not a copy.
        mDataList = dataList;
        color = ContextCompat.getColor(context, R.color.text_blue);
    }

    public void addDataList(List<DialogValueHolder> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(dataList);
    }

    public void addData(DialogValueHolder dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.add(dataList);
    }

    /**
     * Positions at or past the end are ignored, so nothing is replaced or added for them.
     */
    public void reviseDataList(int position, DialogValueHolder flowPathStep) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (mDataList.size() > position)
            mDataList.set(position, flowPathStep);
    }

    public void deleteData(int position) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // List.remove throws IndexOutOfBoundsException for a position outside the list.
        mDataList.remove(position);
    }

    /**
     * Never returns null; it creates and keeps an empty list when none exists.
     */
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
        // A null list counts as empty, so the ListView shows no rows.
        return mDataList == null ? 0: mDataList.size();
    }

    @Override
    public DialogValueHolder getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the dialog reads the holder's own id through getItem instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses a recycled row's ViewHolder from its tag so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_dialog_list_not_title, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DialogValueHolder item = getItem(position);
        holder.mNameView.setText(item.name);
        holder.mNameView.setTextColor(color);
        return convertView;
    }

    class ViewHolder {
        private TextView mNameView;

        public ViewHolder(View convertView) {
            mNameView = (TextView) convertView.findViewById(R.id.tv_title);
        }
    }
}
