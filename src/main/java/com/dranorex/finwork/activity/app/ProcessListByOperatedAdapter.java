/*
 * Binds process records from the same paged response to rows of the operated-process list, showing
 * a status icon, applicant, date, amount, payee, expense number, payee type and result text. The
 * screen supplies the first page through the constructor and appends further pages with
 * addDataList. getView inflates a row once, keeps its child views in a ViewHolder stored as the
 * tag, and rebinds every field on each call so recycled rows show no stale values. It shares the
 * status-code mapping of the my-process adapter but formats amounts with formatBudget2 and names
 * the next approver when the code is unknown.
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

public class ProcessListByOperatedAdapter extends BaseAdapter {

    private Context mContext;
    private List<QueryProcessPageListRes.List> mDataList;

    /**
     * The list is kept by reference and may be null; getCount then reports an empty list.
     */
    public ProcessListByOperatedAdapter(Context context, List<QueryProcessPageListRes.List> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * Adds a page to the end, creating the list when none was given; observers are not notified
     * here.
     */
    public void addDataList(List<QueryProcessPageListRes.List> dataList) {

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
    public QueryProcessPageListRes.List getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The convertView parameter itself is reassigned to the new row and returned at the end;
        // recycled views must carry the ViewHolder tag set here.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_process_list_by_operated, parent, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // Codes "1", "-1", "3", "4", "6" and "7" get their own icons; "2", "8", "9", null and any
        // other value fall through to the waiting icon.
        QueryProcessPageListRes.List item = getItem(position);

        // 设置审批状态图标
        if ("1".equals(item.bankHandleResult)) {
            // 审批通过   交易完成
            holder.mStatusView.setImageResource(R.mipmap.ic_transaction_completion);
        } else if ("-1".equals(item.bankHandleResult)) {
            // 审批通过
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_passed);
        } else if ("2".equals(item.bankHandleResult)) {
            // 等待接口审核
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_not);
        } else if ("3".equals(item.bankHandleResult)) {
            // 拒绝
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_rejected);
        } else if ("4".equals(item.bankHandleResult)) {
            // 需人工序审核
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_artificial);
        } else if ("6".equals(item.bankHandleResult)) {
            // 撤回成功
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_withdraw);
        } else if ("7".equals(item.bankHandleResult)) {
            // 作废终止
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_invalid);
        } else if ("8".equals(item.bankHandleResult)) {
            // 等待审批
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_not);
        } else if ("9".equals(item.bankHandleResult)) {
            // 等待审批
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_not);
        } else {
            // 等待审批
            holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_not);
        }

        // 设置提交人名字
        holder.mNameView.setText(item.applyName);

        // 设置审批时间
        holder.mDateView.setText(CommonUtils.getServerDatetimeStringInList(item.transDate + " " + item.transTime));

        // 设置 金额
        String amount = item.transAmount;
        // transAmount has to be non-null; an empty value shows a fixed zero amount rather than
        // going through the formatter.
        if (amount.isEmpty()) {
            holder.mAmountView.setText("0.00元");
        } else {
            // The raw amount string is passed to formatBudget2 as it is, with no getRealMoney
            // conversion first.
            holder.mAmountView.setText(CommonUtils.formatBudget2(item.transAmount) + "元");
        }

        holder.mPayeeNameView.setText(item.payeeName);
        // The label is always the expense-number prefix, whatever kind of record this is.
        holder.mReasonView.setText("支出序号:" + item.authid);

        if (!TextUtils.isEmpty(CommonUtils.getPayeeTypeDesc(item.goalType))) {
            holder.mPayeeTypeView.setText(CommonUtils.getPayeeTypeDesc(item.goalType));
        } else {
            holder.mPayeeTypeView.setText("");
        }
        // Types "0" and "1" both get the same background; other types keep the background of the
        // recycled view.
        if ("0".equals(item.goalType)) {
            // 公司
            holder.mPayeeTypeView.setBackgroundResource(R.drawable.bg_corner_gray);
        } else if ("1".equals(item.goalType)) {
            // 个人卡
            holder.mPayeeTypeView.setBackgroundResource(R.drawable.bg_corner_gray);
        }
        // Hides the payee-type view whenever the description lookup gave no text, and shows it
        // again otherwise.
        if (TextUtils.isEmpty(holder.mPayeeTypeView.getText())) {
            holder.mPayeeTypeView.setVisibility(View.GONE);
        } else {
            holder.mPayeeTypeView.setVisibility(View.VISIBLE);
        }


        // 设置审批结果
        if ("1".equals(item.bankHandleResult)) {
            // 交易完成
            holder.mResultView.setText("交易完成");
            holder.mResultView.setTextColor(Color.parseColor("#5ae190"));
        } else if ("-1".equals(item.bankHandleResult)) {
            // 审批通过
            holder.mResultView.setText("审批成功");
            holder.mResultView.setTextColor(Color.parseColor("#5ae190"));
        } else if ("2".equals(item.bankHandleResult)) {
            // 等待接口审核
            holder.mResultView.setText("等待" + item.approvalName + "审批");
            // "2", "8" and "9" all produce a waiting message built around approvalName; a null
            // name appears as the text "null".
            holder.mResultView.setTextColor(Color.parseColor("#5ae190"));

        } else if ("3".equals(item.bankHandleResult)) {
            // 拒绝
            holder.mResultView.setText("拒绝");
            holder.mResultView.setTextColor(Color.parseColor("#fc6663"));
        } else if ("4".equals(item.bankHandleResult)) {
            // 需人工序审核
            holder.mResultView.setText("需人工审核");
            holder.mResultView.setTextColor(Color.parseColor("#fc6663"));
        } else if ("6".equals(item.bankHandleResult)) {
            // 撤回成功
            holder.mResultView.setText("撤回成功");
            holder.mResultView.setTextColor(Color.parseColor("#fc6663"));
        } else if ("7".equals(item.bankHandleResult)) {
            // 作废终止
            holder.mResultView.setText("作废终止");
            holder.mResultView.setTextColor(Color.parseColor("#fc6663"));
        } else if ("8".equals(item.bankHandleResult)) {
            // 等待审批
            holder.mResultView.setText("等待" + item.approvalName + "审批");
            holder.mResultView.setTextColor(Color.parseColor("#5ae190"));
        } else if ("9".equals(item.bankHandleResult)) {
            // 等待审批
            holder.mResultView.setText("等待" + item.approvalName + "审批");
            holder.mResultView.setTextColor(Color.parseColor("#5ae190"));
        } else {
            // 等待审批
            holder.mResultView.setText("等待" + item.nextAuthName + "审批");
            holder.mResultView.setTextColor(Color.parseColor("#5ae190"));
        }
        // Set again on every bind because the holder only sets up marquee for the result and
        // approval-name views.
        CommonUtils.setTextMarquee(holder.mPayeeNameView);
        return convertView;
    }

    /**
     * Inner class holding the row's child views so that findViewById runs only when a row is first
     * inflated.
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

        public ViewHolder(View convertView) {
            mStatusView = convertView.findViewById(R.id.iv_status);
            mNameView = convertView.findViewById(R.id.tv_name);
            mDateView = convertView.findViewById(R.id.tv_date);
            mAmountView = convertView.findViewById(R.id.tv_amount);
            mPayeeNameView = convertView.findViewById(R.id.tv_payeename);
            mPayeeTypeView = convertView.findViewById(R.id.tv_payeetype);
            mResultView = convertView.findViewById(R.id.tv_result);
            mReasonView = convertView.findViewById(R.id.tv_reason);

            mApprovalMainV = convertView.findViewById(R.id.approval_main);
            mApprovalNameTv = convertView.findViewById(R.id.approval_name);
            CommonUtils.setTextMarquee(mApprovalNameTv);
            CommonUtils.setTextMarquee(mResultView);
        }
    }
}
