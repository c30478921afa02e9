/*
 * Binds installment rows into item_aging_info views for AgingInfoActivity. The adapter keeps its
 * own list, which addInfos replaces as a whole, so callers change their list, call addInfos and
 * then notify. Mode 0 fills the item's edit section with name, money, duty, invoice time, payment
 * state and, when enabled, arrival time; modes 1, 3 and 5 switch to the display section with a
 * title line and a flow-count line. setType and setNeedArrivalTime must be called before items are
 * created, because creation and binding read them.
 */
package com.dranorex.finwork.activity.app;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class AgingInfoAdpter extends RecyclerView.Adapter {

    /**
     * Copy of the caller's rows that shares their elements, so field changes made in place show
     * after a notify without addInfos.
     */
    private ArrayList<NewAgingActivity.NewAgingInfo> infos = new ArrayList<>();
    private AgingInfoAdpterListen listen;
    private ItemClickListen itemclickListen;
    private int type;
    private boolean isNeedArrivalTime;


    public void setNeedArrivalTime(boolean needArrivalTime) {
        isNeedArrivalTime = needArrivalTime;
    }

    public interface ItemClickListen {
        void itemClick(int position);
    }

    public void setItemclickListen(ItemClickListen itemclickListen) {
        this.itemclickListen = itemclickListen;
    }

    /**
     * Read when each item view is created, so changing it later does not alter views already made.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Replaces the whole list; the caller must still send the matching notify call.
     */
    public void addInfos(ArrayList<NewAgingActivity.NewAgingInfo> infos) {
        this.infos.clear();
        this.infos.addAll(infos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_aging_info, parent, false);
        // Display modes hide the edit section and show the display section once per created view;
        // mode 0 keeps the layout's defaults.
        if (type == 1 || type == 3 || type == 5) {
            itemView.findViewById(R.id.item_aging_info_edit).setVisibility(View.GONE);
            itemView.findViewById(R.id.item_aging_info_display).setVisibility(View.VISIBLE);
        }
        return new AgingInfoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final NewAgingActivity.NewAgingInfo info = infos.get(position);
        AgingInfoViewHolder itemHolder = (AgingInfoViewHolder) holder;
        // Each field is set on both the empty and the filled path, because holders are reused and
        // would otherwise keep a previous row's text or visibility.
        if (type == 0) {
            itemHolder.mTitleView.setText(info.name);
            itemHolder.mMoneyView.setText(FormatUtils.formatMoneyNoWithRMBTip(info.money) + "元");
            if (TextUtils.isEmpty(info.duty)) {
                itemHolder.mDutyTitleTv.setVisibility(View.GONE);
            } else {
                itemHolder.mDutyTitleTv.setVisibility(View.VISIBLE);
            }
            itemHolder.mDutyTv.setText(TextUtils.isEmpty(info.duty) ? "" : info.duty);
            // An empty invoice time clears both label and value instead of hiding them.
            if (TextUtils.isEmpty(info.makeInvoiceTime)) {
                itemHolder.mMakeInvoiceTimeTv.setText(null);
                itemHolder.mMakeInvoiceTimeTitleTv.setText(null);
            } else {
                itemHolder.mMakeInvoiceTimeTv.setText(info.makeInvoiceTime);
                itemHolder.mMakeInvoiceTimeTitleTv.setText("开票时间:");
            }

            itemHolder.mPaymentStateTv.setText(!TextUtils.isEmpty(info.paymentState) ? info.paymentState : "");

            if (TextUtils.isEmpty(info.paymentState)) {
                itemHolder.mPaystateTitleTv.setVisibility(View.GONE);
            } else {
                itemHolder.mPaystateTitleTv.setVisibility(View.VISIBLE);
            }
            //回款到账时间
            if (isNeedArrivalTime) {
                // The arrival section is made visible only when enabled; when disabled, its
                // visibility is left as the layout sets it.
                itemHolder.mArrivalTimeMainV.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(info.arrivalTime)) {
                    itemHolder.mArrivalTimeTv.setText(info.arrivalTime);
                    itemHolder.mArrivalTimeTitleTv.setText("回款到账时间:");
                } else {
                    itemHolder.mArrivalTimeTitleTv.setText(null);
                    itemHolder.mArrivalTimeTv.setText(null);
                }
            }

        } else if (type == 1 || type == 3 || type == 5) {
            // Display rows use index as the number of linked flows and daozhang as their summed
            // amount, both set by AgingInfoActivity.
            itemHolder.mDisplayTitleView.setText(info.name + " - " + FormatUtils.formatMoneyNoWithRMBTip(info.money)
                    + "元");
            itemHolder.mDisplayDesView.setText(info.index + "项流水" + "，" + "共" + FormatUtils
                    .formatMoneyNoWithRMBTip(info.daozhang) + "元");
        }


    }

    public void setListen(AgingInfoAdpterListen listen) {
        this.listen = listen;
    }

    public interface AgingInfoAdpterListen {
        void removeAgingInfo(int position);
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    /**
     * Looks up every child view once per holder, so binding does no view searches.
     */
    private class AgingInfoViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView mTitleView;
        private TextView mMoneyView;
        private TextView mDisplayTitleView;
        private TextView mDisplayDesView;
        private TextView mDutyTv;
        private TextView mMakeInvoiceTimeTv;
        private TextView mPaymentStateTv;
        private TextView mArrivalTimeTv;
        private View mArrivalTimeMainV;
        private TextView mMakeInvoiceTimeTitleTv;
        private TextView mArrivalTimeTitleTv;
        private TextView mDutyTitleTv;
        private TextView mPaystateTitleTv;


        public AgingInfoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            mTitleView = itemView.findViewById(R.id.item_aging_info_title);
            mArrivalTimeMainV = itemView.findViewById(R.id.arrival_account_time_main);
            mMoneyView = itemView.findViewById(R.id.item_aging_info_money);
            mDisplayTitleView = itemView.findViewById(R.id.item_aging_info_display_title);
            mDisplayDesView = itemView.findViewById(R.id.item_aging_info_display_des);
            mDutyTv = itemView.findViewById(R.id.duty);
            mMakeInvoiceTimeTv = itemView.findViewById(R.id.make_invoice_time);
            mPaymentStateTv = itemView.findViewById(R.id.payment_state_content);
            mArrivalTimeTitleTv = itemView.findViewById(R.id.arrival_account_time_title);
            mMakeInvoiceTimeTitleTv = itemView.findViewById(R.id.make_invoice_time_title);
            CommonUtils.setTextMarquee(mTitleView);
            CommonUtils.setTextMarquee(mMoneyView);
            CommonUtils.setTextMarquee(mDisplayTitleView);
            CommonUtils.setTextMarquee(mDisplayDesView);
            CommonUtils.setTextMarquee(mDutyTv);
            CommonUtils.setTextMarquee(mPaymentStateTv);

            mDutyTitleTv = itemView.findViewById(R.id.duty_title);
            mPaystateTitleTv = itemView.findViewById(R.id.pay_state_title);
            mArrivalTimeTv = itemView.findViewById(R.id.arrival_account_time);
        }
    }
}
