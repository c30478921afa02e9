/*
 * Adapter for the grid of existing pictures, where each row is a two-element array and only index
 * 0, the thumbnail URL, is shown. It keeps the caller's list by reference, so the owner removes
 * rows itself and then notifies the adapter. Tapping a cell's clear icon reports that cell's
 * position through DeleteCallback.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.function.ImageLoaderHelper;

import java.util.List;

/**
 * 原有图片适配器
 */

public class PicOldListForReApplyAdapter extends BaseAdapter {
    private List<String[]> mDataList;
    private Context mContext;
    private DeleteCallback callback;

    public PicOldListForReApplyAdapter(Context context, List<String[]> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String[]> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public String[] getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pic_old_list_for_reapply, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

       String[]  imageUrls = getItem(position);
        ImageLoaderHelper helper = new ImageLoaderHelper();
        helper.displayImage(imageUrls[0],holder.mImageView);

        // The position is stored in the tag and read back on click; setDeleteCallback must have
        // been called before any clear icon is tapped.
        holder.mImageViewClear.setTag(position);
        holder.mImageViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.deleteOldPosition(Integer.parseInt(v.getTag().toString()));
            }
        });
        return convertView;
    }

    /**
     * 删除原有图片的回调接口,由调用方实现
     */
    public interface DeleteCallback {
        void deleteOldPosition(int saveposition);

    }

    // 接口实现方法的set方法
    public void setDeleteCallback(DeleteCallback callback) {
        this.callback = callback;
    }

    /**
     * Caches both image views on the inflated cell so recycled cells skip the lookups.
     */
    class ViewHolder {
        public ImageView mImageView;
        public ImageView mImageViewClear;

        public ViewHolder(View convertView) {
            mImageView = (ImageView) convertView.findViewById(R.id.imageView);
            mImageViewClear = (ImageView) convertView.findViewById(R.id.imageView_clear);
        }
    }
}
