/*
 * Feeds a ListView of worker roles in which the row at the stored position shows as checked with a
 * visible tick. Each row's icon depends on the role type, and its text is the role's name.
 * setDataList and setSelection only store values, so the owning view must rebind or refresh to
 * redraw.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetWorkerRoleListRes;

import java.util.List;

public class GetWorkerRoleListAdapter extends BaseAdapter {
    private List<GetWorkerRoleListRes.WorkerRole> mDataList;
    private Context mContext;
    /**
     * Position of the checked row; it defaults to 0, so the first row is checked until set
     * otherwise, and no row is checked if it is out of range.
     */
    private int mSelection;

    public GetWorkerRoleListAdapter(Context context, List<GetWorkerRoleListRes.WorkerRole> list) {
        this.mContext = context;
        this.mDataList = list;
    }

    public void setDataList(List<GetWorkerRoleListRes.WorkerRole> list) {
        this.mDataList = list;
    }

    public void setSelection(int selection) {
        mSelection = selection;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public GetWorkerRoleListRes.WorkerRole getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_get_worker_role, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetWorkerRoleListRes.WorkerRole responseInfo = getItem(position);
        // A roleType of "0" gets the checked user icon; any other value, null included, gets the
        // normal one.
        holder.mRoleImageView.setImageResource("0".equals(responseInfo.roleType) ? R.mipmap.home_tab_user_checked : R.mipmap.home_tab_user_normal);
        holder.mTextView.setText(responseInfo.name);

        // The checked state and tick are set on every bind, so recycled rows never keep an old
        // selection.
        boolean isSelection = position == mSelection;
        holder.mTextView.setChecked(isSelection);
        holder.mImageView.setVisibility(isSelection ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    class ViewHolder {
        private ImageView mRoleImageView;
        private CheckedTextView mTextView;
        private ImageView mImageView;

        public ViewHolder(View view) {
            mRoleImageView = view.findViewById(R.id.roleType);
            mTextView = view.findViewById(R.id.textView);
            mImageView = view.findViewById(R.id.imageView);
        }
    }
}
