/*
 * Binds the groups of one department level to list rows, each showing the group name, the director
 * in brackets when one is set, and the role names. The adapter keeps the caller's list itself, so
 * addDataList also grows that list.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetGroupListRes;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功    能：部门管理适配器
 */
public class DepartmentManagedAdapter extends BaseAdapter {
    private Context mContext;
    private List<GetGroupListRes.Groups> mDataList;

    /**
     * The list is not copied and may be null, in which case getCount returns 0.
     */
    public DepartmentManagedAdapter(Context context,List<GetGroupListRes.Groups> list) {
        mContext = context;
        mDataList = list;
    }

    /**
     * Appends without calling notifyDataSetChanged, so new rows appear only after the caller
     * notifies the list view.
     */
    public void addDataList(List<GetGroupListRes.Groups> list) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(list);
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
        // Returns 0 for every row, so the id given to click listeners never identifies a group;
        // the position does.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created once per inflated row and stored as its tag, so findViewById runs
        // only when a row is inflated, not when it is reused.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_department_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        GetGroupListRes.Groups groups = getItem(position);
        // A null or empty directorName shows the plain name; otherwise the director is appended in
        // brackets.
        if(TextUtils.isEmpty(groups.directorName)){
            holder.mDepartmentNameView.setText(groups.name);
        }else{
            holder.mDepartmentNameView.setText(groups.name + "(部门主管:" + groups.directorName + ")");
        }
        CommonUtils.setTextMarquee(holder.mDepartmentNameView);
        holder.mRoleNameView.setText(CommonUtils.getRoleNames(groups.roles));
        CommonUtils.setTextMarquee(holder.mRoleNameView);
        return convertView;
    }

    /**
     * Caches the views of one row so that recycled rows are rebound without further lookups.
     */
    class ViewHolder{
        private TextView mRoleNameView;
        private TextView mDepartmentNameView;
        private ImageView mStatusView;
        public ViewHolder(View view) {
            this.mStatusView = (ImageView) view.findViewById(R.id.iv_status);
            this.mDepartmentNameView = (TextView) view.findViewById(R.id.tv_department_name_value);
            this.mRoleNameView = (TextView) view.findViewById(R.id.tv_role_name_value);
        }
    }
}
