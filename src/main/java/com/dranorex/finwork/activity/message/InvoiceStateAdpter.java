/*
 * Shows a list of AddContractReq.Tick entries in a RecyclerView, one row each with date, count,
 * amount and the receive text. The adapter holds the list passed to its constructor, and each
 * ViewHolder fills its four text views from one entry in setData. setOnlyShowData hides each row's
 * jump view, but only for holders created after it is called.
 */
package com.dranorex.finwork.activity.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.AddContractReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class InvoiceStateAdpter extends RecyclerView.Adapter {
    /**
     * Starts empty so a null list from the constructor still gives zero items.
     */
    private ArrayList<AddContractReq.Tick> mList = new ArrayList<>();
    private boolean isOnlyShowData;
    public InvoiceStateAdpter(ArrayList<AddContractReq.Tick> tempList) {
        if (tempList != null) {
            // Keeps the caller's list itself, so changes the caller makes to it show up after the
            // adapter is notified.
            mList = tempList;
        }
    }

    /**
     * Read only in the ViewHolder constructor, so holders built before this call keep their jump
     * view.
     */
    public void setOnlyShowData(boolean onlyShowData) {
        isOnlyShowData = onlyShowData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice_state,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.setData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Non-static so its constructor can read the adapter's isOnlyShowData flag.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{
        private TextView mDataTv;
        private TextView mCountTv;
        private TextView mMoneyTv;
        private TextView mContentTv;
        ViewHolder(View itemView) {
            super(itemView);
            mDataTv = (TextView) itemView.findViewById(R.id.date);
            mCountTv = (TextView) itemView.findViewById(R.id.count);
            mMoneyTv = (TextView) itemView.findViewById(R.id.money);
            mContentTv = (TextView) itemView.findViewById(R.id.content);
            // Set once per holder, since the content view is reused across bound entries.
            CommonUtils.setTextMarquee(mContentTv);
            if(isOnlyShowData) {
                itemView.findViewById(R.id.jump).setVisibility(View.GONE);
            }
        }
        void setData(AddContractReq.Tick data){
            mDataTv.setText(data.ticketDate);
            mCountTv.setText(data.count);
            // Amount shown with two decimals and the currency suffix, matching the invoice
            // screen's display.
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(data.amount)+"元");
            mContentTv.setText(data.receive);
        }
    }
}
