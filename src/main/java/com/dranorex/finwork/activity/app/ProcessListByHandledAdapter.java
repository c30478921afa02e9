/*
 * Adapter for the handled list (已办) of processes. It shows one row per
 * QueryProcessPageListRes.List record, and the list can grow page by page through addDataList.
 * getView reuses recycled rows through a ViewHolder kept in the view tag, then fills each row from
 * the record. bankHandleResult picks both the status icon and the coloured result text, and
 * goalType decides the payee-type badge and whether it is shown.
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
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已办
 */

public class ProcessListByHandledAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Can stay null when the constructor gets null; getCount then reports zero rows and
     * addDataList creates the list on first use.
     */
    private List<QueryProcessPageListRes.List> mDataList; // 数据列表


    /**
     * Keeps the caller's list reference as given, so addDataList later appends into that same
     * list.
     */
    public ProcessListByHandledAdapter(Context context, List<QueryProcessPageListRes.List> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    /**
     * Appends a page of records after the existing ones, creating the list first if it is null. It
     * does not call notifyDataSetChanged, so the caller must do that for the list to redraw.
     */
    public void addDataList(List<QueryProcessPageListRes.List> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        this.mDataList.addAll(dataList);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public QueryProcessPageListRes.List getItem(int i) {
        // Valid only for indexes from 0 to getCount() - 1, which are the only ones the list view
        // asks for.
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in its tag is reused, so every field below must be set again on each bind.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.item_process_list_by_handled, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        QueryProcessPageListRes.List item = getItem(i);
        // Codes "1", "-1", "3", "4", "6" and "7" each get their own icon. Codes "2", "8", "9" and
        // any unknown code all fall through to the same not-handled icon.
        if ("1".equals(item.bankHandleResult)) {
            holder.mStatusView.setImageResource(R.mipmap.ic_transaction_completion);
        } else if ("-1".equals(item.bankHandleResult)) {
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_passed);
        } else if ("2".equals(item.bankHandleResult)) {
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_not);
        } else if ("3".equals(item.bankHandleResult)) {
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_rejected);
        } else if ("4".equals(item.bankHandleResult)) {
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_artificial);
        } else if ("6".equals(item.bankHandleResult)) {
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_withdraw);
        } else if ("7".equals(item.bankHandleResult)) {
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_invalid);
        } else if ("8".equals(item.bankHandleResult)) {
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_not);
        } else if ("9".equals(item.bankHandleResult)) {
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_not);
        } else {
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_not);
        }
        // 名字
        holder.mNameView.setText(item.applyName);
        // 时间
        holder.mDateView.setText(CommonUtils.getServerDatetimeStringInList(item.transDate + " " + item.transTime));
        // 金额
        if (item.transAmount.isEmpty()) {
            holder.mAmountView.setText("0.00元");
        } else {
            holder.mAmountView.setText(CommonUtils.formatBudget2(item.transAmount)+"元");
        }
        // 付款对象
        holder.mPayeeNameView.setText(item.payeeName);
        // 支出序号
        holder.mReasonView.setText("支出序号:" + item.authid);
        // 付款对象类型
        if (!TextUtils.isEmpty(CommonUtils.getPayeeTypeDesc(item.goalType))) {
            holder.mPayeeTypeView.setText(CommonUtils.getPayeeTypeDesc(item.goalType));
        } else {
            holder.mPayeeTypeView.setText("");
        }

        // Goal types "0" and "1" both get the gray rounded badge background.
        if ("0".equals(item.goalType)) {
            holder.mPayeeTypeView.setBackgroundResource(R.drawable.bg_corner_gray);
        } else if ("1".equals(item.goalType)) {
            holder.mPayeeTypeView.setBackgroundResource(R.drawable.bg_corner_gray);
        }

        // Visibility follows the text just set, so a recycled row never keeps the badge state of
        // its earlier record.
        if (TextUtils.isEmpty(holder.mPayeeTypeView.getText())) {
            holder.mPayeeTypeView.setVisibility(View.GONE);
        } else {
            holder.mPayeeTypeView.setVisibility(View.VISIBLE);
        }

        // 处理结果
        if ("1".equals(item.bankHandleResult)) {
            holder.mResultView.setText("交易完成");
            holder.mResultView.setTextColor(Color.parseColor("#5ae190"));
        } else if ("-1".equals(item.bankHandleResult)) {
            holder.mResultView.setText("审批成功");
            holder.mResultView.setTextColor(Color.parseColor("#5ae190"));
        } else if ("2".equals(item.bankHandleResult)) {
            holder.mResultView.setText("等待"+item.approvalName+"审批");
            holder.mResultView.setTextColor(Color.parseColor("#5ae190"));
        } else if ("3".equals(item.bankHandleResult)) {
            holder.mResultView.setText("拒绝");
            holder.mResultView.setTextColor(Color.parseColor("#fc6663"));
        } else if ("4".equals(item.bankHandleResult)) {
            holder.mResultView.setText("需人工审核");
            holder.mResultView.setTextColor(Color.parseColor("#fc6663"));
        } else if ("6".equals(item.bankHandleResult)) {
            holder.mResultView.setText("撤回成功");
            holder.mResultView.setTextColor(Color.parseColor("#fc6663"));
        } else if ("7".equals(item.bankHandleResult)) {
            holder.mResultView.setText("作废终止");
            holder.mResultView.setTextColor(Color.parseColor("#fc6663"));
        } else if ("8".equals(item.bankHandleResult)) {
            holder.mResultView.setText("等待"+item.approvalName+"审批");
            holder.mResultView.setTextColor(Color.parseColor("#5ae190"));
        } else if ("9".equals(item.bankHandleResult)) {
            holder.mResultView.setText("等待"+item.approvalName+"审批");
            holder.mResultView.setTextColor(Color.parseColor("#5ae190"));
        } else {
            holder.mResultView.setText("等待"+item.nextAuthName+"审批");
            holder.mResultView.setTextColor(Color.parseColor("#5ae190"));
        }

        // The payee-name marquee is applied on every bind, but the result view gets its marquee
        // only once, when the holder is created.
        CommonUtils.setTextMarquee(holder.mPayeeNameView);
        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private ImageView mStatusView;
        private TextView mNameView;
        private TextView mDateView;
        private TextView mAmountView;
        private TextView mPayeeNameView;
        private TextView mPayeeTypeView;
        private TextView mResultView;
        private TextView mReasonView;
        private LinearLayout mApprovalMainV;
        private TextView mApprovalNameTv;


        /**
         * Looks up the child views by the ids in item_process_list_by_handled; the bind code above
         * uses each of them.
         */
        public ViewHolder(View view) {
            mStatusView = (ImageView) view.findViewById(R.id.iv_status);
            mNameView = (TextView) view.findViewById(R.id.tv_name);
            mDateView = (TextView) view.findViewById(R.id.tv_date);
            mAmountView = (TextView) view.findViewById(R.id.tv_amount);
            mPayeeNameView = (TextView) view.findViewById(R.id.tv_payeename);
            mPayeeTypeView = (TextView) view.findViewById(R.id.tv_payeetype);
            mResultView = (TextView) view.findViewById(R.id.tv_result);
            mReasonView = (TextView) view.findViewById(R.id.tv_reason);
            CommonUtils.setTextMarquee(mResultView);
        }
    }
}
