/*
 * Backs the department list: each row shows a department name and a checkbox image reflecting
 * whether that department's id is in the selection list shared with the activity. A tapped
 * position stored by setSelection is consumed on that row's next getView: the row toggles and
 * reports the change through the Callback, which updates the shared list before the row re-reads
 * its state.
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
import com.dranorex.finwork.model.net.GetGroupListRes;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectDepartmentListAdapter extends BaseAdapter {
    private Context mContext;
    private List<GetGroupListRes.Groups> mDataList; //所有的数据
    private List<GetGroupListRes.Groups> mDepartmentIdList; //选中的数据

    /**
     * -1 means no tap is waiting to be applied.
     */
    private int mSelection = -1;

    /**
     * Keeps both list references without copying, so selection changes made by the activity show
     * on redraw.
     */
    public MultiSelectDepartmentListAdapter(Context context, List<GetGroupListRes.Groups> dataList, List<GetGroupListRes.Groups> mDepartmentIdList) {
        mContext = context;
        mDataList = dataList;
        this.mDepartmentIdList = mDepartmentIdList;
    }

    /**
     * Appends to the row list, creating it first if it was null.
     */
    public void addDataList(List<GetGroupListRes.Groups> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(dataList);
    }


    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public GetGroupListRes.Groups getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item id is 0; row identity comes from position.
        return 0;
    }

    public List<GetGroupListRes.Groups> getDepartmentListReq() {
        return mDepartmentIdList;
    }

    /**
     * Only records the position; the toggle happens in getView when that row is next drawn.
     */
    public void setSelection(int s) {
        mSelection = s;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_multi_select_department_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GetGroupListRes.Groups item = getItem(position);

        // Resetting to -1 first keeps later redraws of this row from toggling again. The row is
        // set to the inverse of its current state and reported; mCallback must already be set.
        if (position == mSelection) {
            mSelection = -1;
            holder.mRoleNameView.setChecked(!itemIsCheck(item.id));
            mCallback.onCheckedChanged(holder.mRoleNameView.isChecked(), item);
        }
        // Re-reads the shared list after the callback: an unchecked row tapped becomes checked,
        // the callback adds it, and this finds its id and stays checked.
        holder.mRoleNameView.setChecked(itemIsCheck(item.id));
        if (holder.mRoleNameView.isChecked()) {
            holder.mCheckBox.setImageResource(R.mipmap.ic_check_box_on);
        } else {
            holder.mCheckBox.setImageResource(R.mipmap.ic_check_box_off);
        }

        holder.mRoleNameView.setText(item.name);
        return convertView;
    }

    /**
     * Linear scan by id over the selected list; an empty id or a null list counts as unchecked.
     */
    private boolean itemIsCheck(String departmentId) {
        if (TextUtils.isEmpty(departmentId)) {
            return false;
        }
        if (mDepartmentIdList == null) {
            return false;
        }
        for (GetGroupListRes.Groups groups : mDepartmentIdList) {
            if (departmentId.equals(groups.id)) {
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

    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onCheckedChanged(boolean isChecked, GetGroupListRes.Groups item);
    }
}
