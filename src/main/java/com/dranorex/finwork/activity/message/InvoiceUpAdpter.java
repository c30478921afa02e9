/*
 * Renders invoice details as rows showing the name, tax and amount, with money shown to two
 * decimal places and 元. It reads from the list given to its constructor and keeps that reference,
 * so the owner's later changes show up after notifyDataSetChanged.
 */
package com.dranorex.finwork.activity.message;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

/**
 * 发票明细适配器
 */
public class InvoiceUpAdpter extends BaseAdapter {
    private ArrayList<GetProcessRes.InvoiceDetail> details;

    /**
     * A null list is replaced by an empty one so getCount and getItem never deal with null.
     */
    public InvoiceUpAdpter(ArrayList<GetProcessRes.InvoiceDetail> details) {
        if (details != null) {
            this.details = details;
        } else {
            this.details = new ArrayList<GetProcessRes.InvoiceDetail>();
        }
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public GetProcessRes.InvoiceDetail getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once with their holder stored as the view tag, so a recycled view is
        // only rebound to the new item.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_up_invoice, null);
            convertView.setTag(new InvoiceViewHolder(convertView));
        }
        InvoiceViewHolder holder = (InvoiceViewHolder) convertView.getTag();
        holder.initData(getItem(position));
        return convertView;
    }

    private class InvoiceViewHolder {
        private TextView mNameTv, mInvoiceTaxTv, mInvoiceMoneyTv;

        InvoiceViewHolder(View view) {
            mNameTv = (TextView) view.findViewById(R.id.name);
            mInvoiceTaxTv = (TextView) view.findViewById(R.id.invoice_tax);
            mInvoiceMoneyTv = (TextView) view.findViewById(R.id.invoice_money);

            CommonUtils.setTextMarquee(mNameTv);
            CommonUtils.setTextMarquee(mInvoiceTaxTv);
            CommonUtils.setTextMarquee(mInvoiceMoneyTv);
        }

        void initData(GetProcessRes.InvoiceDetail detail) {
            mNameTv.setText(detail.moneyName);
            // Empty tax or amount strings set the text to null instead of being formatted, which
            // also clears a value left over on a recycled row.
            mInvoiceTaxTv.setText(TextUtils.isEmpty(detail.taxMoney) ? null : (FormatUtils.saveTwoDecimalPlaces(detail.taxMoney) + "元"));
            mInvoiceMoneyTv.setText(TextUtils.isEmpty(detail.amount) ? null : (FormatUtils.saveTwoDecimalPlaces(detail.amount) + "元"));
        }
    }
}
