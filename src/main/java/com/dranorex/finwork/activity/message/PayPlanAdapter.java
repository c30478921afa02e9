/*
 * Fills a RecyclerView with the installments of an AddContractReq, one row each, titled by its
 * 1-based period number and showing date and amount. The constructor keeps the caller's list
 * itself, not a copy. setOnlyShowData hides each row's jump view.
 */
package com.dranorex.finwork.activity.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.AddContractReq;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class PayPlanAdapter extends RecyclerView.Adapter {

    /**
     * If the constructor gets null, this empty list stays, and the adapter shows no rows.
     */
    private ArrayList<AddContractReq.Installment> mList = new ArrayList<>();
    /**
     * Read only in the ViewHolder constructor, so it must be set before rows are created; holders
     * that already exist keep their jump view.
     */
    private boolean isOnlyShowData;

    public PayPlanAdapter(ArrayList<AddContractReq.Installment> tempList) {
        if (tempList != null) {
            mList = tempList;
        }
    }

    public void setOnlyShowData(boolean onlyShowData) {
        isOnlyShowData = onlyShowData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_plan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Titles count from 1, so position 0 reads as period 1.
        viewHolder.mTopTv.setText("第" + (position + 1) + "期");
        viewHolder.setData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTopTv, mMoneyTv, mDataTv;

        ViewHolder(View itemView) {
            super(itemView);
            mTopTv = itemView.findViewById(R.id.top);
            mDataTv = itemView.findViewById(R.id.date);
            mMoneyTv = itemView.findViewById(R.id.money);
            if (isOnlyShowData) {
                itemView.findViewById(R.id.jump).setVisibility(View.GONE);
            }
        }

        void setData(AddContractReq.Installment data) {
            // Shows actualDate as given, then the amount with two decimals and a currency suffix.
            mDataTv.setText(data.actualDate);
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(data.amount) + "元");
        }
    }
}
