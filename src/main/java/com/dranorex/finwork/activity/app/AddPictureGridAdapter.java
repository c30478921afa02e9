/*
 * Backs a picture grid with one image cell per path in the list, followed by one trailing "add"
 * cell, so the grid always has at least one item. getItemViewType marks the last position as type
 * 1, and getCount, getItem and getView all depend on that split. Image cells keep a ViewHolder as
 * the row's tag, and Glide loads each path into it with center cropping.
 */
package com.dranorex.finwork.activity.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dranorex.finwork.GlideApp;
import com.dranorex.finwork.R;

import java.util.ArrayList;

public class AddPictureGridAdapter extends BaseAdapter {

    private ArrayList<String> imgs;

    @Override
    public int getItemViewType(int position) {

        // The last position is always the add cell, so with a null or empty list position 0 is
        // that cell.
        if (position == getCount() - 1) {
            return 1;
        }
        return 0;
    }

    public AddPictureGridAdapter(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        return imgs != null ? imgs.size() + 1 : 1;
    }

    @Override
    public String getItem(int position) {
        int type = getItemViewType(position);
        // Returns null for the add cell: with 3 paths, positions 0 to 2 give paths and position 3
        // gives null.
        return type == 1 ? null : imgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        // getViewTypeCount reports 2, so a recycled convertView only arrives for the same type,
        // and a reused type 0 view already carries its ViewHolder tag.
        if (type == 1 && convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_process_info_pic_add, null);
        } else if (type == 0 && convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_process_info_pic_grid, null);
            ViewHolder viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.displayIV = convertView.findViewById(R.id.imageView);
            viewHolder.clearIV = convertView.findViewById(R.id.imageView_clear);
        }

        if (type == 0) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            GlideApp.with(parent.getContext()).load(getItem(position)).centerCrop().into(viewHolder.displayIV);
        }

        return convertView;
    }

    private class ViewHolder {

        ImageView displayIV;
        ImageView clearIV;
    }
}
