/*
 * Renders a list of named items with a check icon, marking as checked only the row whose id equals
 * the id given to setParentProjectId. getView inflates or recycles a row, fills it from a
 * ViewBean, derives the checked state and the matching icon, and wires the icon to the Callback.
 * Taps on the icon only report the item, so a host that wants another row checked must change the
 * id and refresh the list itself.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;

import java.util.List;

public class SelectParentProjectNameListAdapter extends BaseAdapter {

    private List<ViewBean> mDataList;
    private Context mContext;
    private int mSelection = -1;
    private String parentProjectId;
    private Callback mCallback;


    public static class ViewBean {
        public String id;
        public String name;
        public String parentProjectId;
        public Object value;
    }

    public SelectParentProjectNameListAdapter(Context context, List<ViewBean> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void setSelection(int selection) {
        mSelection = selection;
    }

    @Override public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override public ViewBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override public long getItemId(int position) {
        return 0;
    }

    public void setParentProjectId(String parentProjectId) {
        this.parentProjectId = parentProjectId;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows carry their holder in the view tag, so findViewById runs once per inflated
        // row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_parent_amb_project_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ViewBean item = getItem(position);
        holder.mContentView.setText(item.name);
        CommonUtils.setTextMarquee(holder.mContentView);

        // Every branch sets the checked state because a recycled row still holds the state of the
        // item it showed before; an empty or null id leaves all rows unchecked.
        if (TextUtils.isEmpty(parentProjectId)){
            holder.mContentView.setChecked(false);
        }else if (parentProjectId.equals(item.id)){
            holder.mContentView.setChecked(true);
        }else{
            holder.mContentView.setChecked(false);
        }

        // The icon follows the checked state set just above, so the image and the CheckedTextView
        // stay in step.
        if (holder.mContentView.isChecked()) {
            holder.mCheckView.setImageResource(R.mipmap.ic_check_box_on);
        } else {
            holder.mCheckView.setImageResource(R.mipmap.ic_check_box_off);
        }

        // A new listener is attached on each bind so a tap reports the item now shown, not the one
        // the recycled row held; setCallback must have been called first, since mCallback is used
        // without a null check.
        holder.mCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onCheckedChanged(item);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private ImageView mCheckView;
        private CheckedTextView mContentView;

        public ViewHolder(View convertView) {
            mContentView = (CheckedTextView) convertView.findViewById(R.id.tv_content);
            mCheckView = (ImageView) convertView.findViewById(R.id.iv_check);
        }
    }

    public interface Callback {
        void onCheckedChanged(ViewBean item);
    }

}
