/*
 * Read-only grid of pictures. Each item is an array of URLs, and only the first, the small
 * picture, is loaded into the cell, through a new ImageLoaderHelper on every bind. The clear
 * button in the shared cell layout is hidden on every bind, recycled cells included, so nothing
 * can be deleted from this grid. A null list counts as empty. getDataList returns the caller's own
 * list, so a caller can read the large URL at index 1 for a tapped position.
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
 * 详情页 财务单据图片适配器(只显示,不可删除)
 * 每项为 {小图url, 大图url}
 */

public class ProcessInfoPicGridAdapter extends BaseAdapter {
    private List<String[]> mDataList;
    private Context mContext;

    public ProcessInfoPicGridAdapter(Context context, List<String[]> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    public List<String[]> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public String[] getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_process_info_pic_grid, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each array needs at least one element; only index 0 is read here.
        String[] imageUrls = getItem(position);
        ImageLoaderHelper helper = new ImageLoaderHelper();
        helper.displayImage(imageUrls[0], holder.mImageView);
        holder.mImageViewClear.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        public ImageView mImageView;
        public ImageView mImageViewClear;

        public ViewHolder(View convertView) {
            mImageView = (ImageView) convertView.findViewById(R.id.imageView);
            mImageViewClear = (ImageView) convertView.findViewById(R.id.imageView_clear);
        }
    }
}
