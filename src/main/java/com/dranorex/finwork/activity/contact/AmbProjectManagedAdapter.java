/*
 * Supplies a ListView with one row per project summary from a list of
 * QueryProjectListRes.Projects, inflating item_amb_project_list only when no recycled row is given
 * and keeping its views in a ViewHolder stored as the row's tag. Each bind fills the name, planned
 * period, head, budget, incurred fee and worker count, and wires the edit and subproject icons to
 * pass that row's project to an optional Callback. addDataList appends further pages but does not
 * refresh the list, so the owner must call notifyDataSetChanged after it.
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
import com.dranorex.finwork.model.net.QueryProjectListRes;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 阿米巴项目列表适配器
 */
public class AmbProjectManagedAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and may be null when the constructor receives null; getCount reports 0 in
     * that case, so getItem is never asked for a row.
     */
    private List<QueryProjectListRes.Projects> mDataList;
    private Callback mCallback;

    public AmbProjectManagedAdapter(Context context, List<QueryProjectListRes.Projects> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * Creates the list lazily when it was null, then appends; a null argument makes addAll throw
     * NullPointerException.
     */
    public void addDataList(List<QueryProjectListRes.Projects> dataList) {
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
    public QueryProjectListRes.Projects getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Every row reports id 0, so callers must identify rows by position or by getItem rather than
     * by id.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The click listeners read mCallback when clicked, not when bound, so setting or clearing it
     * later affects rows already on screen.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_amb_project_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the two anonymous listeners capture this bind's project; because the listeners
        // are replaced on every bind, a recycled row never reports its previous project.
        final QueryProjectListRes.Projects item = getItem(position);
        // The icons and subproject visibility are reset on every bind so a recycled row does not
        // keep state from an earlier row.
        holder.mImageStatusView.setImageResource(R.mipmap.ic_amb_project);
        holder.mAmbProjectNameView.setText(item.name);
        // For example, an empty start time and a set end time give "未设置～" followed by the end
        // text.
        holder.mAmbProjectTimeView.setText(getPlanTime(item.planStartTime) + "～" + getPlanTime(item.planEndTime));
        holder.mAmbProjectPersonView.setText("项目负责人:" + item.projectHeadName);
        holder.mAmbProjectBudgetView.setText("项目预算:" + CommonUtils.formatBudget2(item.budget) + "元");
        holder.mAmbProjectCostView.setText("已发生费用:" + CommonUtils.formatBudget2(item.fee) + "元");
        holder.mAmbProjectNumPersonnelView.setText("人员数量:" + item.workerNum + "人");
        holder.mImageEditView.setImageResource(R.mipmap.ic_edit_up);
        holder.mImageSubprojectView.setVisibility(View.VISIBLE);
        holder.mImageSubprojectView.setImageResource(R.mipmap.ic_subproject_up);
        holder.mImageEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onEdit(item);
                }
            }
        });
        holder.mImageSubprojectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onSubproject(item);
                }
            }
        });
        return convertView;
    }

    /**
     * Null or empty plan times become the "未设置" placeholder so a half-set period still shows both
     * sides.
     */
    private String getPlanTime(String planTime) {
        return TextUtils.isEmpty(planTime) ? "未设置" : planTime;
    }

    /**
     * Looks up the nine row views once per inflated row, so recycled rows skip findViewById.
     */
    class ViewHolder {

        private ImageView mImageStatusView;
        private TextView mAmbProjectNameView;
        private TextView mAmbProjectTimeView;
        private TextView mAmbProjectPersonView;
        private TextView mAmbProjectBudgetView;
        private TextView mAmbProjectCostView;
        private TextView mAmbProjectNumPersonnelView;
        private ImageView mImageEditView;
        private ImageView mImageSubprojectView;

        public ViewHolder(View itemView) {
            mImageStatusView = itemView.findViewById(R.id.iv_status);
            mAmbProjectNameView = itemView.findViewById(R.id.tv_amb_project_name);
            mAmbProjectTimeView = itemView.findViewById(R.id.tv_amb_project_time);
            mAmbProjectPersonView = itemView.findViewById(R.id.tv_amb_project_person);
            mAmbProjectBudgetView = itemView.findViewById(R.id.tv_amb_project_budget);
            mAmbProjectCostView = itemView.findViewById(R.id.tv_amb_project_cost);
            mAmbProjectNumPersonnelView = itemView.findViewById(R.id.tv_amb_project_num_personnel);
            mImageEditView = itemView.findViewById(R.id.ic_edit);
            mImageSubprojectView = itemView.findViewById(R.id.ic_subproject);
        }
    }

    public interface Callback {
        /**
         * 编辑点击
         */
        void onEdit(QueryProjectListRes.Projects projectResPo);

        /**
         * 子项目点击
         */
        void onSubproject(QueryProjectListRes.Projects projectResPo);
    }
}
