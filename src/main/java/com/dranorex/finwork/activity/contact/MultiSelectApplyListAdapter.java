/*
 * Binds worker rows for the multi-select page, where each row shows a name and a tick. The tick
 * depends on whether the worker's id is in the selection list passed to the constructor. Clicks
 * are not handled here. The activity stores the clicked position with setSelection and redraws.
 * getView then toggles that row and reports the new state through the Callback so the owner can
 * update the shared selection list. Finally it draws the tick from the updated list.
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
import com.dranorex.finwork.model.net.QueryWorkerListRes;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectApplyListAdapter extends BaseAdapter {
    private List<QueryWorkerListRes.Workers> mDataList;
    /**
     * Position clicked but not yet toggled, where -1 means none. getView resets it after use so
     * later redraws do not toggle the row again.
     */
    private int mSelection = -1;
    private Callback mCallback;
    private Context mContext;
    /**
     * The caller owns this selection list and it is read by reference, so edits made there show on
     * the next redraw.
     */
    private List<QueryWorkerListRes.Workers> mDepartmentIdList;

    public MultiSelectApplyListAdapter() {
    }

    public MultiSelectApplyListAdapter(Context context, List<QueryWorkerListRes.Workers> dataList, List<QueryWorkerListRes.Workers> departmentIdList) {
        mContext = context;
        mDataList = dataList;
        mDepartmentIdList = departmentIdList;
    }

    /**
     * When the constructor was given a list, this appends into it, so the caller's list grows too.
     */
    public void addDataList(List<QueryWorkerListRes.Workers> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(dataList);
    }

    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public QueryWorkerListRes.Workers getItem(int position) {
        return mDataList.get(position);
    }

    public List<QueryWorkerListRes.Workers> getDepartmentListReq() {
        return mDepartmentIdList;
    }

    public long getItemId(int position) {
        // Always 0; rows are identified by position only.
        return 0;
    }

    public void setSelection(int selection) {
        this.mSelection = selection;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_multi_select_applicant_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final QueryWorkerListRes.Workers item = getItem(position);
        // The tick is flipped relative to the shared list, and the callback must then update that
        // list, because the next statements redraw from it. setCallback must be called before a
        // clicked row is drawn.
        boolean chosen = position == mSelection;
        if (chosen) {
            mSelection = -1;
            holder.mRoleNameView.setChecked(!itemIsCheck(item.id));
            mCallback.onCheckedChanged(holder.mRoleNameView.isChecked(), item);
        }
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
     * Searches the list by id in order. An empty id or a missing selection list counts as not
     * ticked.
     */
    private boolean itemIsCheck(String id) {
        if (TextUtils.isEmpty(id)) return false;
        if (mDepartmentIdList == null) return false;
        for (QueryWorkerListRes.Workers workers : mDepartmentIdList) {
            if (id.equals(workers.id)) {
                return true;
            }
        }
        return false;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public interface Callback {
        void onCheckedChanged(boolean isChecked, QueryWorkerListRes.Workers item);
    }

    class ViewHolder {
        private ImageView mCheckBox;
        private CheckedTextView mRoleNameView;

        public ViewHolder(View convertView) {
            mCheckBox = (ImageView) convertView.findViewById(R.id.iv_choose);
            mRoleNameView = (CheckedTextView) convertView.findViewById(R.id.tv_role_name);
        }
    }
}
