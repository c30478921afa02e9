/*
 * Adapts ContractInfoRes installment records to a ListView, one row each with date and amount. The
 * row labels switch between payment and received-payment wording by type. Row views are recycled
 * through a holder kept in each view's tag.
 */
package com.dranorex.finwork.activity.message;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.ContractInfoRes;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class PayPlanDetailListAdapter extends BaseAdapter {

    private ArrayList<ContractInfoRes.InstallmentInfo> mList = new ArrayList<>();
    private String type;

    /**
     * type is stored only when temps is non-null. With null temps, the list is empty and type
     * stays null.
     */
    public PayPlanDetailListAdapter(ArrayList<ContractInfoRes.InstallmentInfo> temps, String type) {
        if (temps != null) {
            this.mList = temps;
            this.type = type;
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ContractInfoRes.InstallmentInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are inflated only when none is offered for reuse, and the holder is cached in
        // the tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_pay_plan_detail, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.initData(getItem(position));
        return convertView;
    }

    private class ViewHolder {
        private TextView mDateTitleTv, mMoneyTitleTv;
        private TextView mDateTv, mMoneyTv;

        ViewHolder(View convertView) {
            mDateTitleTv = convertView.findViewById(R.id.date_title);
            mDateTv = convertView.findViewById(R.id.date);
            mMoneyTitleTv = convertView.findViewById(R.id.money_title);
            mMoneyTv = convertView.findViewById(R.id.money);
        }

        void initData(ContractInfoRes.InstallmentInfo data) {

            // Both labels are set on every bind, so a reused row never keeps wording from another
            // type; "0" gives the payment wording.
            if (TextUtils.equals(type, "0")) {
                mDateTitleTv.setText("打款时间:");
                mMoneyTitleTv.setText("打款金额:");
            } else {
                mDateTitleTv.setText("回款时间:");
                mMoneyTitleTv.setText("回款金额:");
            }

            mDateTv.setText(data.actualDate);
            // The amount uses FormatUtils.saveTwoDecimalPlaces plus a currency suffix, the same
            // format as the activity's outstanding total.
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(data.amount) + "元");
        }
    }
}
