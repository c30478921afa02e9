/*
 * An Android list adapter that renders office-list entries as rows of the
 * item_work_list_by_unhandled layout, reusing recycled rows through a ViewHolder kept in the view
 * tag. Each row shows a status icon and a coloured status text chosen from procStatus, along with
 * the title, formatted creation time, worker name and office id. Pages of results are appended
 * through addDataList.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetOfficeListRes;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkListByAllAdapter extends BaseAdapter {

    private Context mContext;
    private List<GetOfficeListRes.List> mDataList;

    /**
     * The given list is stored by reference, so later appends also grow the caller's list. A null
     * list is allowed and gives a count of 0.
     */
    public WorkListByAllAdapter(Context context, List<GetOfficeListRes.List> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * Creates the list lazily if none was given. It does not notify observers, so the caller must
     * call notifyDataSetChanged to show the new rows.
     */
    public void addDataList(List<GetOfficeListRes.List> dataList) {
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
    public GetOfficeListRes.List getItem(int position) {
        // Valid only for positions 0 to getCount() - 1.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in its tag skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_work_list_by_unhandled, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GetOfficeListRes.List item = getItem(position);

        // Only status codes 1, 2, 3, 6 and 7 are handled. Any other code clears the icon and label,
        // so a recycled row does not keep the previous row's values.
        if("1".equals(item.procStatus)){
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_passed);
        }else if("2".equals(item.procStatus)){
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_not);
        }else if("3".equals(item.procStatus)){
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_rejected);
        }else if("6".equals(item.procStatus)){
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_withdraw);
        }else if("7".equals(item.procStatus)){
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_invalid);
        }else{
            holder.mStatusView.setImageDrawable(null);
        }


        // Codes 1 and 2 use green text, and 3, 6 and 7 use red. Code 2 inserts the entry's
        // approvalName into the waiting text. Any other code clears the text but leaves the colour
        // set for the recycled row.
        if ("1".equals(item.procStatus)) {
            holder.mOfficeState.setText("审批通过");
            holder.mOfficeState.setTextColor(Color.parseColor("#5ae190"));
        }else if("2".equals(item.procStatus)){
            holder.mOfficeState.setText("等待"+item.approvalName+"审批");
            holder.mOfficeState.setTextColor(Color.parseColor("#5ae190"));
        }else if("3".equals(item.procStatus)){
            holder.mOfficeState.setText("审批驳回");
            holder.mOfficeState.setTextColor(Color.parseColor("#fc6663"));
        }else if("6".equals(item.procStatus)){
            holder.mOfficeState.setText("撤回成功");
            holder.mOfficeState.setTextColor(Color.parseColor("#fc6663"));
        } else if ("7".equals(item.procStatus)){
            holder.mOfficeState.setText("作废终止");
            holder.mOfficeState.setTextColor(Color.parseColor("#fc6663"));
        } else {
            holder.mOfficeState.setText("");
        }

        holder.mNameView.setText(item.officeTitle);
        // createTime goes through CommonUtils' list-specific server date formatter, not shown raw.
        holder.mDateView.setText(CommonUtils.getServerDatetimeStringInList(item.createTime));
        holder.mApplyNameView.setText(item.workerName);
        // The office id is prefixed with the sequence-number label, so an officeId of 42 is shown
        // after that label as 42.
        holder.mFlowNameView.setText("事务序号:" + item.officeId);

        // This adapter never sets text on the type view or makes it visible. Once hidden, a
        // recycled row keeps it hidden.
        if (TextUtils.isEmpty(holder.mApplyTypeView.getText())) {
            holder.mApplyTypeView.setVisibility(View.GONE);
        }

        // Marquee is applied to the title and applicant name because both can be longer than their
        // views.
        CommonUtils.setTextMarquee(holder.mNameView);
        CommonUtils.setTextMarquee(holder.mApplyNameView);

        return convertView;
    }

    /**
     * Caches the row's child views; only the fields assigned in the constructor are used by
     * getView.
     */
    class ViewHolder {
        private TextView mNameView;// 名称
        private TextView mApplyNameView;
        private TextView mApplyTypeView, mDateView;// 申请的类型, 日期
        private TextView mFlowNameView;// 事务序号
        private TextView mOfficeState;
        private LinearLayout mApprovalMainV;
        private TextView mApprovalNameTv;
        private ImageView mStatusView;
        public ViewHolder(View convertView) {

            mStatusView = (ImageView) convertView.findViewById(R.id.iv_status);
            mNameView = (TextView) convertView.findViewById(R.id.tv_office_name);
            mApplyNameView = (TextView) convertView.findViewById(R.id.tv_apply_name);
            mApplyTypeView = (TextView) convertView.findViewById(R.id.tv_apply_type);
            mDateView = (TextView) convertView.findViewById(R.id.tv_data);
            mFlowNameView = (TextView) convertView.findViewById(R.id.tv_flow_name);
            mOfficeState = (TextView) convertView.findViewById(R.id.tv_office_state);
        }
    }
}
