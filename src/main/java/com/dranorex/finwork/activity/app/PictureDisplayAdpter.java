/*
 * Grid adapter that loads picture URLs with Glide, optionally followed by one extra add cell. With
 * isOnlyDisplayPic true every cell is a picture; otherwise the count is the list size plus one,
 * the last cell uses a second view type and layout, and getItem returns null for it. Deleting a
 * picture only reports its URL and this adapter to the OnDeleteListen, which must change the list
 * itself, for example through setPicList.
 */
package com.dranorex.finwork.activity.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dranorex.finwork.GlideApp;
import com.dranorex.finwork.R;

import java.util.ArrayList;

/**
 * 新增时   显示上传的图片  adapter
 *
 */
public class PictureDisplayAdpter extends BaseAdapter {

    private ArrayList<String> picList = new ArrayList<>();
    private boolean isOnlyDisplayPic;
    private OnDeleteListen deleteListen;

    /**
     * The list is copied into the adapter's own list, and null leaves that list empty.
     */
    public PictureDisplayAdpter(ArrayList<String> picList, boolean isOnlyDisplayPic) {
        this.isOnlyDisplayPic = isOnlyDisplayPic;
        if (picList == null) {
            return;
        }
        this.picList.clear();
        this.picList.addAll(picList);
    }

    public void setDeleteListen(OnDeleteListen listen) {
        this.deleteListen = listen;
    }

    @Override
    /**
     * 单纯显示的时候 没有添加图片的 imgview
     */
    public int getViewTypeCount() {
        // The second view type exists only for the trailing add cell.
        if (isOnlyDisplayPic) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isOnlyDisplayPic) {
            return 0;
        } else {
            // Example: with 3 URLs and the add cell enabled, the count is 4, positions 0 to 2 are
            // type 0 and position 3 is type 1.
            if (position == getCount() - 1) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    public void setPicList(ArrayList<String> picList) {
        // The given list is stored as it is, without copying, unlike the constructor.
        this.picList = picList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (isOnlyDisplayPic) {
            return picList.size();
        } else {
            return picList.size() + 1;
        }
    }

    @Override
    public String getItem(int position) {
        if (isOnlyDisplayPic) {
            return picList.get(position);
        } else {
            if (position == getCount() - 1) {
                return null;
            }
            return picList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when earlier pictures are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // 显示图片的item
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_process_info_pic_grid, parent, false);
                ImageView displayIV = (ImageView) convertView.findViewById(R.id.imageView);
                ImageView deleteIv = (ImageView) convertView.findViewById(R.id.imageView_clear);

                ViewHolder holder = new ViewHolder();
                holder.displayIV = displayIV;
                holder.deleteIv = deleteIv;

                convertView.setTag(holder);
            }

            // A recycled type-0 view always carries the holder set when it was inflated.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The listener is set again on each bind so that the captured position matches the
            // cell now shown.
            holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListen != null) {
                        deleteListen.delete(getItem(position), PictureDisplayAdpter.this);
                    }
                }
            });
            GlideApp.with(parent)
                    .load(getItem(position))
                    .centerCrop()
                    .into(holder.displayIV);
        } else {
            // 添加的图片item
            if (convertView == null) {
                // The add cell is inflated once and reused with no data bound to it.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_process_info_pic_add, parent, false);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView deleteIv;
        ImageView displayIV;
    }

    public interface OnDeleteListen {
        void delete(String picUrl, PictureDisplayAdpter adap);
    }

}
