/*
 * Backs a list of OverAttachData rows, each drawn from item_over_attachment as its file type next
 * to its file name. The adapter keeps a list of its own: the constructor and setDatas copy the
 * caller's items into it and treat null as empty. Changes the caller later makes to its own list
 * therefore stay hidden until setDatas is called again. Rows are recycled through a ViewHolder
 * stored in each view's tag.
 */
package com.dranorex.finwork.activity.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;

/**
 * Rows of the oversized-attachment list: the file type and the file name of each link.
 */
public class OverAttachmentListAdpter extends BaseAdapter {

    private ArrayList<OverAttachData> mDatas = new ArrayList<>();

    public OverAttachmentListAdpter(ArrayList<OverAttachData> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    /**
     * Replaces the shown rows, e.g. with the result of a search, and refreshes the list.
     */
    public void setDatas(ArrayList<OverAttachData> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public OverAttachData getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an id can point to a different row after setDatas.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated, and its holder stored as the tag, only when no view comes back for
        // reuse; a reused view already carries its holder.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_over_attachment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OverAttachData data = getItem(position);
        holder.mTypeTv.setText(data.fileType);
        holder.mNameTv.setText(data.fileName);
        return convertView;
    }

    static class ViewHolder {
        TextView mTypeTv;
        TextView mNameTv;

        ViewHolder(View view) {
            mTypeTv = (TextView) view.findViewById(R.id.file_type);
            mNameTv = (TextView) view.findViewById(R.id.file_name);
            // The name view is set up for marquee once, when the holder is made, so recycled rows
            // keep that setting.
            CommonUtils.setTextMarquee(mNameTv);
        }
    }

    /**
     * One oversized attachment: its name and extension, taken from the link, and the link itself.
     */
    public static class OverAttachData {
        public String fileName;
        public String fileType;
        public String fileUrlStr;
    }
}
