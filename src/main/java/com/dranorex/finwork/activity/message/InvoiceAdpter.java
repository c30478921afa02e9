/*
 * Shows invoice entries in a ListView, one row per entry with its type name, tax and amount. It
 * keeps the list it is given without copying it, so the owning screen changes that list and then
 * calls notifyDataSetChanged. Rows are recycled through a view holder stored in each view's tag.
 */
package com.dranorex.finwork.activity.message;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class InvoiceAdpter extends BaseAdapter {
    private ArrayList<AddProcessReq.InvoiceDetail> details;

    public InvoiceAdpter(ArrayList<AddProcessReq.InvoiceDetail> temps) {
        // A null list is replaced by an empty one, so getCount and getItem never work on null.
        if (temps != null) this.details = temps;
        else this.details = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public AddProcessReq.InvoiceDetail getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered. Its holder is stored in the
        // tag so later calls skip the view lookups.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_invoice, null);
            convertView.setTag(new InvoiceViewHolder(convertView));
        }
        InvoiceViewHolder viewHolder = (InvoiceViewHolder) convertView.getTag();
        viewHolder.initData(getItem(position));
        return convertView;
    }

    private class InvoiceViewHolder {
        private TextView mNameTv;
        private TextView mInvoiceTaxTv;
        private TextView mInvoiceMoneyTv;

        InvoiceViewHolder(View convertView) {
            mNameTv = (TextView) convertView.findViewById(R.id.name);
            mInvoiceTaxTv = (TextView) convertView.findViewById(R.id.invoice_tax);
            mInvoiceMoneyTv = (TextView) convertView.findViewById(R.id.invoice_money);
            CommonUtils.setTextMarquee(mNameTv);
            CommonUtils.setTextMarquee(mInvoiceTaxTv);
            CommonUtils.setTextMarquee(mInvoiceMoneyTv);
        }

        void initData(AddProcessReq.InvoiceDetail detail) {
            mNameTv.setText(detail.moneyTypeName);
            // Empty values set null text, which also clears what a recycled row showed before.
            // Non-empty values are formatted to two decimals with the yuan suffix.
            mInvoiceTaxTv.setText(TextUtils.isEmpty(detail.taxMoney) ? null : FormatUtils.saveTwoDecimalPlaces(detail.taxMoney) + "元");
            mInvoiceMoneyTv.setText(!TextUtils.isEmpty(detail.amount) ? FormatUtils.saveTwoDecimalPlaces(detail.amount) + "元" : null);
        }
    }
}
