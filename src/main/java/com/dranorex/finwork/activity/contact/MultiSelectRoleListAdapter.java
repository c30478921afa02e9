/*
 * Adapter rows show each role name with a check icon. A row's checked state is not stored in the
 * row but recomputed from the shared selection list by matching roleId. A click is applied lazily:
 * setSelection stores a position, and the next getView for that position flips its state and
 * reports it through Callback, whose handler updates the selection list before the row reads it
 * back.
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
import com.dranorex.finwork.model.net.GetRoleListRes;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectRoleListAdapter extends BaseAdapter {

    /**
     * The list passed in is kept, not copied, so addDataList changes the caller's list too.
     */
    private List<GetRoleListRes.List> mDataList;

    /**
     * Selection list used to decide each row's check state; the constructor replaces it with the
     * caller's list.
     */
    private List<GetRoleListRes.List> mRoleIdList = new ArrayList<GetRoleListRes.List>();

    private Context mContext;
    private Callback mCallback;
    /**
     * A value of -1 means no click is pending.
     */
    private int mSelection = -1;

    public MultiSelectRoleListAdapter(Context context, List<GetRoleListRes.List> dataList,
            List<GetRoleListRes.List> roleIdList) {
        mContext = context;
        mDataList = dataList;
        mRoleIdList = roleIdList;
    }

    public void addDataList(List<GetRoleListRes.List> list) {
        // Creates the list if absent, so appending works even after a null data list.
        if (mDataList == null) {
            mDataList = new ArrayList<GetRoleListRes.List>();
        }
        mDataList.addAll(list);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public GetRoleListRes.List getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public List<GetRoleListRes.List> getRoleListReq() {
        return mRoleIdList;
    }

    public void setSelection(int selection) {
        mSelection = selection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_multi_select_role_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GetRoleListRes.List item = getItem(position);

        // For the pending row, the mark is cleared first so later redraws do not flip it again,
        // then the inverse of the current state is reported to the callback.
        boolean choose = (position == mSelection);
        if (choose) {
            mSelection = -1;
            holder.mRoleNameView.setChecked(!itemIsCheck(item.roleId));
            mCallback.onCheckedChanged(holder.mRoleNameView.isChecked(), item);
        }
        // Re-read from the selection after the callback, so the row shows what the handler
        // actually stored.
        holder.mRoleNameView.setChecked(itemIsCheck(item.roleId));
        if (holder.mRoleNameView.isChecked()) {
            holder.mCheckBox.setImageResource(R.mipmap.ic_check_box_on);
        } else {
            holder.mCheckBox.setImageResource(R.mipmap.ic_check_box_off);
        }
        holder.mRoleNameView.setText(item.roleName);
        return convertView;
    }

    private boolean itemIsCheck(String id) {
        // Empty ids and a missing list count as unchecked; otherwise a linear scan compares roleId
        // values.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (mRoleIdList == null) {
            return false;
        }
        for (GetRoleListRes.List role : mRoleIdList) {
            if (id.equals(role.roleId)) {
                return true;
            }
        }
        return false;
    }

    class ViewHolder {
        private ImageView mCheckBox;
        private CheckedTextView mRoleNameView;

        public ViewHolder(View convertView) {
            mCheckBox = (ImageView) convertView.findViewById(R.id.iv_choose);
            mRoleNameView = (CheckedTextView) convertView.findViewById(R.id.tv_role_name);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onCheckedChanged(boolean isChecked, GetRoleListRes.List item);
    }
}
