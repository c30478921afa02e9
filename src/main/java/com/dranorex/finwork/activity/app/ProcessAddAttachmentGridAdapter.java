/*
 * Fills a grid with one cell per attachment plus a trailing add cell. getCount reports the list
 * size plus one, and the last position inflates the add layout. Each other position shows an icon
 * chosen from the file type of virtualName, the file name, and a clear button. The clear button
 * reports its index through DeleteAttachCallback instead of removing the item itself. Every cell
 * is inflated fresh on each call, because the two kinds of cell use different layouts.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ProcessAddAttachmentGridAdapter extends BaseAdapter {
    private List<FileNamePO> mDataList;
    private Context mContext;
    public static int ROW_NUMBER = 5;// 行数

    public NestedGridView mGridView;
    private DeleteAttachCallback callback;

    public ProcessAddAttachmentGridAdapter(NestedGridView gridView, Context c) {
        mGridView = gridView;
        mContext = c;
    }

    public void addDataList(List<FileNamePO> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // The adapter ends up holding the caller's list itself, replacing any previous list rather
        // than appending to it.
        mDataList = dataList;
    }

    public List<FileNamePO> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        int listSize = mDataList == null ? 0 : mDataList.size();
        // The extra slot is the add cell. With 3 attachments, the count is 4: positions 0 to 2 are
        // files and position 3 is the add button.
        listSize++;
        return listSize;
    }

    @Override
    public FileNamePO getItem(int position) {
        // Returns null for the add cell's position.
        if (mDataList != null && position < mDataList.size())
            return mDataList.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertView_1;
        // Only positions before the last one are attachment cells.
        if (position < getCount() - 1) {
            convertView_1 = LayoutInflater.from(mContext).inflate(
                    R.layout.item_process_attachment_grid, parent, false);
            ViewHolder holder = new ViewHolder(convertView_1);
            final FileNamePO item = getItem(position);
            // The position is kept in the tag so the shared listener can read the index when
            // clicked.
            holder.mImageView_clear.setTag(position);
            holder.mImageView_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A callback must be registered through setDeleteAttachCallback before any
                    // clear button is tapped.
                    callback.deleteAttachPosition(Integer.parseInt(v.getTag().toString()));
                }
            });
            holder.mImageView.setImageResource(CommonUtils
                    .getAttachmentLogo(CommonUtils.getFileType(item.virtualName)));
            holder.mFileNameView.setText(CommonUtils.getFileName(item.virtualName));
        } else {
            convertView_1 = LayoutInflater.from(mContext).inflate(
                    R.layout.item_process_info_pic_add, parent, false);
        }
        return convertView_1;
    }

    class ViewHolder {
        public ImageView mImageView;
        public ImageView mImageView_clear;
        public TextView mFileNameView;

        public ViewHolder(View itemView) {
            mImageView = (ImageView) itemView.findViewById(R.id.imageView);
            mImageView_clear = (ImageView) itemView.findViewById(R.id.imageView_clear);
            mFileNameView = (TextView) itemView.findViewById(R.id.file_name);
        }
    }

    /**
     * Receives the data-list index of the attachment to remove; the owner updates the list and the
     * grid.
     */
    public interface DeleteAttachCallback {
        public void deleteAttachPosition(int position);
    }

    public void setDeleteAttachCallback(DeleteAttachCallback callback) {
        this.callback = callback;
    }
}
