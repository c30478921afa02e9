/*
 * Shows a list of join applications as rows, reusing each inflated row through a ViewHolder kept
 * in the row's tag. getView fills in the name and a line of phone number plus remark. It then
 * shows either the approve icon or a status text, depending on the status code. The list passed to
 * the constructor is kept, not copied, so the adapter always shows the caller's current list.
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
import com.dranorex.finwork.model.net.QueryApplyWorkerListRes;
import com.dranorex.finwork.util.CommonUtils;

import java.util.List;

/**
 * 员工申请入职列表
 */
public class EmployeesApplyJoinAdapter extends BaseAdapter {

    private List<QueryApplyWorkerListRes.Workers> mDataList;
    private Context mContext;

    public EmployeesApplyJoinAdapter(Context mContext, List<QueryApplyWorkerListRes.Workers> dataList) {
        this.mContext = mContext;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a row.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public QueryApplyWorkerListRes.Workers getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use the row is inflated and its holder is stored as the tag. A recycled row
        // gets its holder back from the tag, which skips the child lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_enployee_apply_join_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QueryApplyWorkerListRes.Workers entity = getItem(position);
        // The head image is the same fixed icon for every row, set again on each bind.
        holder.mHeadImageView.setImageResource(R.mipmap.ic_contact_head_employee_managed);
        holder.mNameView.setText(entity.name);
        // An empty remark falls back to "未填写备注", so the second line reads as the cellphone, then
        // ",备注:", then the fallback text.
        String tips = !TextUtils.isEmpty(entity.content) ? entity.content : "未填写备注";
        tips = entity.cellphone + ",备注:" + tips;
        holder.mApplyTipsView.setText(tips);
        //目前0、待申请、1、申请通过、2、申请拒绝
        if ("0".equals(entity.status)) {
            holder.mAgreeImageView.setVisibility(View.VISIBLE);
            holder.mApplyStatusView.setVisibility(View.GONE);
            holder.mAgreeImageView.setImageResource(R.mipmap.ic_agree_to_join);
        } else if ("1".equals(entity.status)) {
            holder.mAgreeImageView.setVisibility(View.GONE);
            holder.mApplyStatusView.setVisibility(View.VISIBLE);
            holder.mApplyStatusView.setText("已经添加");
        } else if ("2".equals(entity.status)) {
            holder.mAgreeImageView.setVisibility(View.GONE);
            holder.mApplyStatusView.setVisibility(View.VISIBLE);
            holder.mApplyStatusView.setText("拒绝");
        }
        // This runs after the text is set on every bind, so recycled rows also get the marquee
        // setting.
        CommonUtils.setTextMarquee(holder.mApplyTipsView);
        return convertView;
    }

    /**
     * Caches the five child views of one row layout, looked up once by id when the row is
     * inflated.
     */
    class ViewHolder {
        private ImageView mHeadImageView;
        private TextView mNameView;
        private TextView mApplyTipsView;
        private ImageView mAgreeImageView;
        private TextView mApplyStatusView;

        public ViewHolder(View convertView) {
            mHeadImageView = (ImageView) convertView.findViewById(R.id.iv_status);
            mNameView = (TextView) convertView.findViewById(R.id.tv_employee_name);
            mApplyTipsView = (TextView) convertView.findViewById(R.id.tv_employee_join_tips);
            mAgreeImageView = (ImageView) convertView.findViewById(R.id.agree_join_btn);
            mApplyStatusView = (TextView) convertView.findViewById(R.id.tv_employee_join_status);
        }
    }

}
