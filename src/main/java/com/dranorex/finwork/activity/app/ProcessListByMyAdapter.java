/*
 * Binds the current user's process records to list rows, showing for each one the applicant, date,
 * amount, payee, document number, payee type, a status icon and result text, and an optional
 * virtual-currency amount. The hosting screen passes the first page to the constructor and appends
 * later pages with addDataList. getView recycles row views through a ViewHolder stored as the view
 * tag. refresh relies on that tag to redraw one visible row after an income record changes. The
 * public type field is read when each holder is built, so it must be set before rows are inflated.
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

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ProcessListByMyAdapter extends BaseAdapter {

    private Context mContext;
    private List<QueryProcessPageListRes.List> mDataList;
    /**
     * Read only in the ViewHolder constructor, so a change affects newly inflated rows only; rows
     * that already exist keep their time view as it was.
     */
    public int type;


    /**
     * Indexed by the numeric payment code in refresh: "0" gives the first label and "4" the last,
     * so any code outside 0 to 4 has no entry.
     */
    String[] payLists = {"现金支付", "银行转账", "支付宝转账", "微信转账", "汇票"};

    /**
     * The list is kept by reference, not copied, and may be null because getCount reports zero
     * rows for a null list.
     */
    public ProcessListByMyAdapter(Context context, List<QueryProcessPageListRes.List> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * Appends a page to the end, creating the backing list first if the constructor got null;
     * nothing is redrawn here, so the caller has to notify the list view itself.
     */
    public void addDataList(List<QueryProcessPageListRes.List> dataList) {

        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(dataList);
    }


    /**
     * Redraws one row from an income update: it copies payment and status into the row's record,
     * then rewrites the payment text, status icon and result text of the supplied row view.
     */
    public void refresh(int position, MyApplyIncomeActivity.UpdateIncomeData incomeData, View view) {

        QueryProcessPageListRes.List data = mDataList.get(position);

        // The update must belong to the record at this position. With mismatched ids both the
        // model and the view stay untouched.
        if (!data.id.equals(incomeData.incomeId)) {
            return;
        }

        // The record is changed before the view check, so it stays updated even when the supplied
        // view has no holder to redraw.
        data.payment = incomeData.payment;
        data.status = incomeData.status;

        // Only a view built by getView carries a ViewHolder tag; for any other view the method
        // stops after updating the data.
        if (view.getTag() == null || !(view.getTag() instanceof ViewHolder)) {
            return;
        }

        ViewHolder holder = (ViewHolder) view.getTag();

        // The payment-method label goes into the payee-name view. An empty code shows the
        // unknown-method text; otherwise the code must parse as an integer, e.g. "2" picks
        // payLists[2].
        holder.mPayeeNameView.setText(TextUtils.isEmpty(data.payment) ? "未知方式"
                : payLists[Integer.parseInt(data.payment)]);

        // Defaults for the switch: most statuses keep this colour and only "2", "3" and "0" switch
        // to text_red; resId stays 0 when the default branch runs.
        int colorId = R.color.text_green_selector;
        int resId = 0;
        String result = "";
        switch (data.status) {
            case "1":
                // 已确认
                resId = R.mipmap.income_sure;

                // 设置审批结果
                result = "已确认";
                break;
            case "2":
                // 已驳回
                resId = R.mipmap.income_reject;

                // 设置审批结果
                result = "已驳回";
                colorId = R.color.text_red;
                break;
            case "3":
                // 撤回成功
                resId = R.mipmap.withdraw;

                // 设置审批结果
                result = "撤回成功";
                colorId = R.color.text_red;
                break;
            case "-1":
                // 银企对账
                resId = R.mipmap.bank_account;

                // 设置审批结果
                result = "银企对账";
                break;
            case "0":
                //未处理
                resId = R.mipmap.send_income;

                // 设置审批结果
                result = "未处理";
                colorId = R.color.text_red;
                break;
            // An unrecognised status leaves resId 0 and clears the result text.
            default:
                // 其他状态
                // 设置审批结果
                result = "";
                break;
        }
        // getView later sets the icon and result from bankHandleResult, not from status, so the
        // next bind of this row replaces what refresh drew here.
        holder.mStatusView.setImageResource(resId);
        holder.mResultView.setText(result);
        holder.mResultView.setTextColor(ContextCompat.getColor(App.getInstance(), colorId));

    }

    @Override
    public int getCount() {
        // A null list counts as empty, which keeps the list view working before the first page
        // arrives.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public QueryProcessPageListRes.List getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        ViewHolder holder;
        // A fresh row is inflated and tagged with its holder; a recycled row reuses its tag, so
        // every view passed back in must have come from this method.
        if (convertView == null) {

            view = LayoutInflater.from(mContext).inflate(R.layout.item_process_list_by_my, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);

        } else {

            view = convertView;

            holder = (ViewHolder) convertView.getTag();
        }

        // The icon chain below maps bankHandleResult to an image: "1", "-1", "3", "4", "6" and "7"
        // each have their own icon, while "2", "8", "9" and any other value, null included, share
        // the waiting icon.
        QueryProcessPageListRes.List item = getItem(position);

        // 设置提交人名字
        holder.mNameView.setText(item.applyName);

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

        // 设置 申请时间
        holder.mDateView.setText(CommonUtils.getServerDatetimeStringInList(item.transDate + " " + item.transTime));

        // 设置 金额
        String amount = item.transAmount;
        // transAmount must not be null here; an empty string shows a fixed zero amount instead of
        // being formatted.
        if (amount.isEmpty()) {
            holder.mAmountView.setText("0.00元");
        } else {
            // The raw amount is converted by getRealMoney and then formatted by
            // saveFourDecimalPlaces before the currency suffix is added.
            holder.mAmountView.setText(FormatUtils.saveFourDecimalPlaces(CommonUtils.getRealMoney(item.transAmount)) + "元");
        }

        //收款人
        holder.mPayeeNameView.setText(item.payeeName);

        //单据
        holder.mReasonView.setText((item.isInner ? "虚拟结算序号:" : "支出序号:") + item.authid);

        //收款单位
        if (!TextUtils.isEmpty(CommonUtils.getPayeeTypeDesc(item.goalType))) {
            // The description is looked up twice, once for the test and once for the text; an
            // empty result clears the text so the visibility check below hides the view.
            holder.mPayeeTypeView.setText(CommonUtils.getPayeeTypeDesc(item.goalType));
        } else {
            holder.mPayeeTypeView.setText("");
        }
        // Only goal types "0" and "1" set a background, and both use the same drawable; any other
        // type keeps the background the view already had.
        if ("0".equals(item.goalType)) {
            // 公司
            holder.mPayeeTypeView.setBackgroundResource(R.drawable.bg_corner_gray);
        } else if ("1".equals(item.goalType)) {
            // 个人卡
            holder.mPayeeTypeView.setBackgroundResource(R.drawable.bg_corner_gray);
        }
        // Visibility is worked out again on every bind from the text just set, because a recycled
        // row may have been hidden or shown for another record.
        if (TextUtils.isEmpty(holder.mPayeeTypeView.getText())) {
            holder.mPayeeTypeView.setVisibility(View.GONE);
        } else {
            holder.mPayeeTypeView.setVisibility(View.VISIBLE);
        }


        // The result text follows the same codes as the icon and uses the first colour for "1",
        // "-1", "2", "8", "9" and unknown codes, and the second for "3", "4", "6" and "7".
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
            // Java string concatenation turns a null approvalName into the text "null" inside the
            // waiting message.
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
            holder.mResultView.setText("等待审批");
            // Unlike the other adapter, unknown codes here show the plain waiting text with no
            // approver name.
            holder.mResultView.setTextColor(Color.parseColor("#5ae190"));
        }
        // Runs on every bind, because the payee-name view is not set up for marquee when the
        // holder is built.
        CommonUtils.setTextMarquee(holder.mPayeeNameView);


        // The virtual-currency block is shown only for a non-empty value, formatted by
        // getRealMoney and then saveTwoDecimalPlaces; otherwise it is hidden so a recycled row
        // does not keep another record's amount.
        if (!TextUtils.isEmpty(item.virtualCurrency)) {
            holder.mAlreadMoneyV.setVisibility(View.VISIBLE);
            holder.mAlreadyMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(item.virtualCurrency)) + "元");


        } else {
            holder.mAlreadMoneyV.setVisibility(View.GONE);
        }


        // Returns the view carrying the holder tag, which refresh later depends on.
        return view;
    }

    /**
     * An inner class, not a static nested one, so its constructor can read the adapter's type
     * field when a row is inflated.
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

        // 去申请收款
        private TextView mApplyIncomeTextView;
        // 去收款
        private TextView mMakeCollectionsTextView;
        // 时间
        private TextView mTimeTv;

        private LinearLayout mApprovalMainV;

        private TextView mApprovalNameTv;

        private View mAlreadMoneyV;

        private TextView mAlreadyMoneyTv;

        public ViewHolder(View convertView) {
            mStatusView = convertView.findViewById(R.id.iv_status);
            mNameView = convertView.findViewById(R.id.tv_name);
            mDateView = convertView.findViewById(R.id.tv_date);
            mAmountView = convertView.findViewById(R.id.tv_amount);
            mPayeeNameView = convertView.findViewById(R.id.tv_payeename);
            mPayeeTypeView = convertView.findViewById(R.id.tv_payeetype);
            mResultView = convertView.findViewById(R.id.tv_result);
            mReasonView = convertView.findViewById(R.id.tv_reason);
            // The result view is set up for marquee once, when the holder is built, rather than on
            // each bind.
            CommonUtils.setTextMarquee(mResultView);
            mApplyIncomeTextView = convertView.findViewById(R.id.apply_income);
            mMakeCollectionsTextView = convertView.findViewById(R.id.make_collections);
            mTimeTv = convertView.findViewById(R.id.time);

            // The time view is only ever made visible here and never hidden, so for type 0 or less
            // it keeps the visibility set in the layout.
            if (type > 0)
                mTimeTv.setVisibility(View.VISIBLE);

            mApprovalMainV = convertView.findViewById(R.id.approval_main);
            mApprovalNameTv = convertView.findViewById(R.id.approval_name);
            CommonUtils.setTextMarquee(mApprovalNameTv);

            mAlreadMoneyV = convertView.findViewById(R.id.already_money_main);
            mAlreadyMoneyTv = convertView.findViewById(R.id.already_money);

        }
    }
}
