/*
 * Feeds a list of invoices to an AdapterView, one row per invoice showing its fund-category name,
 * tax and amount. getView inflates a row only when no recycled view is offered and stores an
 * InvoiceViewHolder in the row's tag. It then rebinds that holder to the invoice at the current
 * position, so the view lookups happen once per row view rather than on every bind.
 */
package com.dranorex.finwork.activity.message;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.PayUpdateReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class PayInvoiceAdpter extends BaseAdapter {
    private ArrayList<PayUpdateReq.Invoice> details;

    /**
     * A null list is replaced by an empty one so getCount and getItem never dereference null; a
     * non-null list is kept by reference, not copied.
     */
    public PayInvoiceAdpter(ArrayList<PayUpdateReq.Invoice> temps) {
        if (temps != null) {
            details = temps;
        } else details = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public PayUpdateReq.Invoice getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than the invoice itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_up_pay_invoice, null);
            convertView.setTag(new InvoiceViewHolder(convertView));
        }
        ((InvoiceViewHolder) convertView.getTag()).initData(getItem(position));
        return convertView;
    }

    private class InvoiceViewHolder {
        private TextView mNameTv;
        private TextView mInvoiceTaxTv;
        private TextView mInvoiceMoneyTv;


        InvoiceViewHolder(View itemView) {
            mNameTv = (TextView) itemView.findViewById(R.id.name);
            mInvoiceTaxTv = (TextView) itemView.findViewById(R.id.invoice_tax);
            mInvoiceMoneyTv = (TextView) itemView.findViewById(R.id.invoice_money);

            CommonUtils.setTextMarquee(mNameTv);
            CommonUtils.setTextMarquee(mInvoiceTaxTv);
            CommonUtils.setTextMarquee(mInvoiceMoneyTv);

        }

        void initData(PayUpdateReq.Invoice temp) {
            mNameTv.setText(temp.moneyName);
            // An empty or null tax or amount leaves its cell blank; otherwise the formatted value
            // is shown with the 元 suffix.
            mInvoiceTaxTv.setText(TextUtils.isEmpty(temp.taxMoney) ? null : FormatUtils.saveTwoDecimalPlaces(temp.taxMoney) + "元");
            mInvoiceMoneyTv.setText(!TextUtils.isEmpty(temp.amount) ? FormatUtils.saveTwoDecimalPlaces(temp.amount) + "元" : null);
        }
    }
}
