/*
 * Binds each BudgetData in a list to one item_budget row with seven TextViews showing pay and
 * income totals, monthly amounts and amounts already incurred. The list reference comes from the
 * constructor and is read at bind time, so its owner can change it and call notifyDataSetChanged.
 * A holder stored as the view tag caches the views for recycled rows, and setData rewrites every
 * field on each bind so a recycled row never shows stale values.
 */
package com.dranorex.finwork.activity.app;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

/**
 * 预定明细adapter
 */
public class BudgetListAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, not copied.
     */
    private ArrayList<BudgetData> mLists;

    public BudgetListAdapter(ArrayList<BudgetData> lists) {
        mLists = lists;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows; getItem and setData do not check for null.
        return mLists == null ? 0 : mLists.size();
    }

    @Override
    public BudgetData getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row index, so it changes when earlier rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and holder creation happen only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_budget, null);
            convertView.setTag(new BudgetListHolder(convertView));
        }
        ((BudgetListHolder) convertView.getTag()).setData(position);
        return convertView;
    }

    private class BudgetListHolder {

        private TextView mTypeNameTv;
        private TextView mPayBudgetTv;
        private TextView mAlreadyPayTv;
        private TextView mMonthPayTv;
        private TextView mIcBudgetTv;
        private TextView mAlreadyIcTv;
        private TextView mMonthIcTv;

        /**
         * Marquee is applied once when the holder is created, not on each bind.
         */
        BudgetListHolder(View itemView) {
            mTypeNameTv = (TextView) itemView.findViewById(R.id.type_name);
            mPayBudgetTv = (TextView) itemView.findViewById(R.id.pay_budget);
            mAlreadyPayTv = (TextView) itemView.findViewById(R.id.already_pay);
            mMonthPayTv = (TextView) itemView.findViewById(R.id.month_pay);
            mIcBudgetTv = (TextView) itemView.findViewById(R.id.ic_budget);
            mAlreadyIcTv = (TextView) itemView.findViewById(R.id.already_ic);
            mMonthIcTv = (TextView) itemView.findViewById(R.id.month_ic);
            CommonUtils.setTextMarquee(mTypeNameTv);
            CommonUtils.setTextMarquee(mPayBudgetTv);
            CommonUtils.setTextMarquee(mAlreadyPayTv);
            CommonUtils.setTextMarquee(mMonthPayTv);
            CommonUtils.setTextMarquee(mIcBudgetTv);
            CommonUtils.setTextMarquee(mAlreadyIcTv);
            CommonUtils.setTextMarquee(mMonthIcTv);
        }

        void setData(int position) {
            BudgetData data = mLists.get(position);
            // An empty or null income type name shows the not-set label after the slash;
            // payTypeName is printed as it is.
            if (TextUtils.isEmpty(data.icTypeName)) {
                mTypeNameTv.setText(data.payTypeName + "/" + "未设置");
            } else {
                mTypeNameTv.setText(data.payTypeName + "/" + data.icTypeName);
            }
            if (TextUtils.isEmpty(data.budget)) {
                mPayBudgetTv.setText("总预定支出：未设置");
            } else {
                mPayBudgetTv.setText("总预定支出：" + FormatUtils.saveTwoDecimalPlaces(data.budget) + "元");
            }
            // Monthly lines are hidden when empty, while the other amounts show a not-set label
            // instead. VISIBLE is set again in the else branch because a recycled row may have
            // been hidden earlier.
            if (TextUtils.isEmpty(data.payMBudget)) {
                mMonthPayTv.setVisibility(View.GONE);
            } else {
                mMonthPayTv.setVisibility(View.VISIBLE);
                mMonthPayTv.setText("月预定支出：" + FormatUtils.saveTwoDecimalPlaces(data.payMBudget) + "元");
            }
            // The already-incurred amounts follow the same pattern: an empty string shows the
            // not-set label, and otherwise the two-decimal formatted value is shown.
            if (TextUtils.isEmpty(data.payAlready)) {
                mAlreadyPayTv.setText("已发生支出：未设置");
            } else {
                mAlreadyPayTv.setText("已发生支出:" + FormatUtils.saveTwoDecimalPlaces(data.payAlready) + "元");
            }
            if (TextUtils.isEmpty(data.icBudget)) {
                mIcBudgetTv.setText("总预定收入：未设置");
            } else {
                mIcBudgetTv.setText("总预定收入：" + FormatUtils.saveTwoDecimalPlaces(data.icBudget) + "元");
            }
            if (TextUtils.isEmpty(data.icMBudget)) {
                mMonthIcTv.setVisibility(View.GONE);
            } else {
                mMonthIcTv.setVisibility(View.VISIBLE);
                mMonthIcTv.setText("月预定收入：" + FormatUtils.saveTwoDecimalPlaces(data.icMBudget) + "元");
            }
            if (TextUtils.isEmpty(data.icAlready)) {
                mAlreadyIcTv.setText("已发生收入：未设置");
            } else {
                mAlreadyIcTv.setText("已发生收入：" + FormatUtils.saveTwoDecimalPlaces(data.icAlready) + "元");
            }
        }
    }
}
