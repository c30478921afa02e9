/*
 * Binds items of GetOfficeListRes to rows of item_office_detail for the list in
 * OfficeDetailActivity. The adapter keeps the list it is given, and addDataList appends to that
 * list in place, so page results build up in one list. getView reuses rows through a ViewHolder
 * kept in the view's tag and fills each row from the item at that position, choosing the status
 * icon, state text and color from procStatus.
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

public class OfficeDetailAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Held by reference, not copied; null is allowed and counts as zero rows until addDataList
     * creates a list.
     */
    private List<GetOfficeListRes.List> mDataList;

    public OfficeDetailAdapter(Context context, List<GetOfficeListRes.List> dataList){
        mContext = context;
        mDataList = dataList;
    }

    /**
     * Appends the next page's rows after the rows already shown, so positions of earlier rows do
     * not change.
     */
    public void addDataList(List<GetOfficeListRes.List> dataList){
        if (mDataList == null){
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
        // No bounds or null check: position must be a valid index into the list currently held.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids play no part here; every row reports 0.
        return 0;
    }

    /**
     * Caches the row's child views so that a recycled row needs no findViewById calls.
     */
    class ViewHolder{
        private ImageView mStatusView;
        private TextView mNameView;
        private TextView mApplyTypeView;
        private TextView mApplyNameView;
        private TextView mDateView;
        private TextView mFlowNameView;
        private TextView mOfficeState;
        private LinearLayout mApprovalMainV;
        private TextView mApprovalNameTv;

        public ViewHolder(View convertView){
            mStatusView = (ImageView) convertView.findViewById(R.id.iv_status);
            mNameView =  (TextView) convertView.findViewById(R.id.tv_office_name);
            mApplyNameView = (TextView) convertView.findViewById(R.id.tv_apply_name);
            mApplyTypeView = (TextView) convertView.findViewById(R.id.tv_apply_type);
            mDateView = (TextView) convertView.findViewById(R.id.tv_data);
            mFlowNameView = (TextView) convertView.findViewById(R.id.tv_flow_name);
            mOfficeState = (TextView) convertView.findViewById(R.id.tv_office_state);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated against parent without attaching it, since the ListView adds rows
        // itself; a recycled row brings its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_office_detail,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetOfficeListRes.List item = getItem(position);
        // Only codes 1, 2, 3, 6 and 7 are handled. Any other code clears the icon and the state
        // text, so a recycled row does not keep the previous row's values.
        if ("1".equals(item.procStatus)){
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_passed);
        } else if ("2".equals(item.procStatus)){
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_not);
        } else if ("3".equals(item.procStatus)){
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_rejected);
        }else if ("6".equals(item.procStatus)) {
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_withdraw);
        }else if ("7".equals(item.procStatus)) {
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_invalid);
        }else {
            holder.mStatusView.setImageDrawable(null);
        }
        // 1 审批通过 2 待审批 3 已驳回 6 撤回成功 7 作废终止
        if ("1".equals(item.procStatus)){
            holder.mOfficeState.setText("审批通过");
            holder.mOfficeState.setTextColor(Color.parseColor("#5ae190"));
        } else if ("2".equals(item.procStatus)){
            holder.mOfficeState.setText("等待" + item.approvalName + "审批");
            holder.mOfficeState.setTextColor(Color.parseColor("#5ae190"));
        } else if ("3".equals(item.procStatus)){
            holder.mOfficeState.setText("审批驳回");
            holder.mOfficeState.setTextColor(Color.parseColor("#fc6663"));
        }else if ("6".equals(item.procStatus)) {
            holder.mOfficeState.setText("撤回成功");
            holder.mOfficeState.setTextColor(Color.parseColor("#fc6663"));
        }else if ("7".equals(item.procStatus)) {
            holder.mOfficeState.setText("作废终止");
            holder.mOfficeState.setTextColor(Color.parseColor("#fc6663"));
        }else {
            // The fallback clears the text but keeps whatever color the recycled row last had;
            // with empty text that color is not seen.
            holder.mOfficeState.setText("");
        }
        holder.mNameView.setText(item.officeTitle);
        holder.mDateView.setText(CommonUtils.getServerDatetimeStringInList(item.createTime));
        holder.mApplyNameView.setText(item.workerName);

        holder.mFlowNameView.setText("事务序号:" + item.officeId);
        // mApplyTypeView gets no text in this method, so on a fresh row it is empty and gets
        // hidden, and nothing here makes it visible again.
        if (TextUtils.isEmpty(holder.mApplyTypeView.getText())) {
            holder.mApplyTypeView.setVisibility(View.GONE);
        }

        // Marquee is applied to the title and applicant name on every bind, recycled rows
        // included.
        CommonUtils.setTextMarquee(holder.mNameView);
        CommonUtils.setTextMarquee(holder.mApplyNameView);
        return convertView;
    }
}
