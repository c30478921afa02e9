/*
 * Binds workers to rows of the approver list, each with a name and a check-box image that is "on"
 * only for the row whose index equals mSelection. The activity creates a new adapter for every
 * list it shows and moves the tick by calling setSelection and then notifyDataSetChanged.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.QueryWorkerListRes;

import java.util.ArrayList;
import java.util.List;

public class SelectApproverListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Holds the caller's list reference, so addDataList also grows that caller's list.
     */
    private List<QueryWorkerListRes.Workers> mDataList;

    /**
     * -1 means no row is ticked; the activity passes -1 when the chosen worker isn't in the list.
     */
    private int mSelection = -1;

    public SelectApproverListAdapter(Context context, List<QueryWorkerListRes.Workers> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void addDataList(List<QueryWorkerListRes.Workers> datas) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(datas);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public QueryWorkerListRes.Workers getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0; the activity identifies rows by position instead.
        return 0;
    }

    public void setSelection(int selection) {
        mSelection = selection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view holder is stored in the row's tag so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_approver_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QueryWorkerListRes.Workers workers = getItem(position);
        holder.mRoleNameView.setText(workers.name);

        // Both images are set explicitly so that a recycled row never keeps a stale tick from its
        // earlier position.
        boolean isSelected = position == mSelection;
        if (isSelected) {
            holder.mCheckBox.setImageResource(R.mipmap.ic_check_box_on);
        } else {
            holder.mCheckBox.setImageResource(R.mipmap.ic_check_box_off);
        }
        return convertView;
    }

    class ViewHolder {

        // 选中状态
        private ImageView mCheckBox;

        // 审批人姓名
        private TextView mRoleNameView;

        public ViewHolder(View convertView) {
            mCheckBox = (ImageView) convertView.findViewById(R.id.iv_choose);

            mRoleNameView = (TextView) convertView.findViewById(R.id.tv_role_name);
        }
    }
}
