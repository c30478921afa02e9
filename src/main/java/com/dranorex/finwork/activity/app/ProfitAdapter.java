/*
 * Backs the profit-rate report with two row layouts. Summary rows (`isSubData` false) show their
 * strings unchanged in `TextView`s. Sub rows use non-focusable `EditText`s that show two-decimal
 * amounts, or signed percentages when a pay percent is present. In sub rows, a tap on any field is
 * detected by a touch listener and passed to `OnItemClick` with the row's `ProfitData` and
 * position. `ProfitData` is the `Serializable` row model shared by both layouts.
 */
package com.dranorex.finwork.activity.app;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.AmbIncomeProfitRes;
import com.dranorex.finwork.util.FormatUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * title：利润率报表 适配器
 */

public class ProfitAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, so `getCount` works when the constructor is given null; a non-null
     * list is kept by reference.
     */
    private ArrayList<ProfitData> datas = new ArrayList<>();

    public ProfitAdapter(ArrayList<ProfitData> profitDatas) {
        if (profitDatas == null) return;

        this.datas = profitDatas;
    }

    private OnItemClick itemClick;

    /**
     * May stay null, in which case sub-row taps are ignored.
     */
    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Returns 0 or 1, which must stay below `getViewTypeCount`. The ListView then recycles a
     * `convertView` only between rows of the same layout, and the `getTag` casts in `getView`
     * depend on that.
     */
    @Override
    public int getItemViewType(int position) {
        if (!getItem(position).isSubData) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ProfitData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_profit, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            // The holder is read from the tag for both new and recycled views, so one path binds
            // both cases.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.setData(getItem(position));
        } else {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_sub_profit, null);
                ViewSubHolder holder = new ViewSubHolder(convertView);
                convertView.setTag(holder);
            }
            ViewSubHolder holder = (ViewSubHolder) convertView.getTag();
            holder.setData(getItem(position), position);
        }


        return convertView;
    }

    private class ViewHolder {
        View mMainV;
        TextView mDepartNameTv;
        TextView mPayAmountTv;
        TextView mIncomeAmountTv;
        TextView mProfitAmountTv;


        ViewHolder(View convertView) {
            mMainV = convertView;
            mDepartNameTv = (TextView) convertView.findViewById(R.id.name);
            mPayAmountTv = (TextView) convertView.findViewById(R.id.payAmount);
            mIncomeAmountTv = (TextView) convertView.findViewById(R.id.incomeAmount);
            mProfitAmountTv = (TextView) convertView.findViewById(R.id.profitAmount);
        }

        /**
         * Summary values are shown as received, with no number formatting.
         */
        void setData(ProfitData data) {
            mDepartNameTv.setText(data.name);
            mPayAmountTv.setText(data.payAmount);
            mIncomeAmountTv.setText(data.incomeAmount);
            mProfitAmountTv.setText(data.profitAmount);
        }
    }

    private class ViewSubHolder {
        View mMainV;
        EditText mDepartNameTv;
        EditText mPayAmountTv;
        EditText mIncomeAmountTv;
        EditText mProfitAmountTv;


        ViewSubHolder(View convertView) {
            mMainV = convertView;
            mDepartNameTv = (EditText) convertView.findViewById(R.id.name);
            mPayAmountTv = (EditText) convertView.findViewById(R.id.payAmount);
            mIncomeAmountTv = (EditText) convertView.findViewById(R.id.incomeAmount);
            mProfitAmountTv = (EditText) convertView.findViewById(R.id.profitAmount);
            // Focus is turned off so the fields act as display only and raise no keyboard; taps
            // are caught by the touch listener in `editClick`.
            mDepartNameTv.setFocusable(false);
            mPayAmountTv.setFocusable(false);
            mIncomeAmountTv.setFocusable(false);
            mProfitAmountTv.setFocusable(false);
        }

        void setData(final ProfitData data, final int position) {
            mDepartNameTv.setText(data.name);
            // An empty `payPercent` selects amount mode for all three fields. Otherwise each field
            // is handled on its own: "--" is shown as is, and any other text must parse as a
            // `BigDecimal`, or the constructor throws `NumberFormatException`. A value above zero,
            // such as "12.5", gets a leading "+"; a value of zero or below, such as "-3", gets
            // only the trailing "%".
            if (TextUtils.isEmpty(data.payPercent)) {
                mPayAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(data.payAmount));
                mIncomeAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(data.incomeAmount));
                mProfitAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(data.profitAmount));
            } else {
                if (TextUtils.equals(data.payPercent, "--")) {
                    mPayAmountTv.setText("--");
                } else {
                    if (new BigDecimal(data.payPercent).compareTo(new BigDecimal("0")) > 0) {
                        mPayAmountTv.setText("+" + FormatUtils.saveTwoDecimalPlaces(data.payPercent) + "%");
                    } else {
                        mPayAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(data.payPercent) + "%");
                    }
                }
                if (TextUtils.equals(data.incomePercent, "--")) {
                    mIncomeAmountTv.setText("--");
                } else {
                    if (new BigDecimal(data.incomePercent).compareTo(new BigDecimal("0")) > 0) {
                        mIncomeAmountTv.setText("+" + FormatUtils.saveTwoDecimalPlaces(data.incomePercent) + "%");
                    } else {
                        mIncomeAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(data.incomePercent) + "%");
                    }
                }
                if (TextUtils.equals(data.profitPercent, "--")) {
                    mProfitAmountTv.setText("--");
                } else {
                    if (new BigDecimal(data.profitPercent).compareTo(new BigDecimal("0")) > 0) {
                        mProfitAmountTv.setText("+" + FormatUtils.saveTwoDecimalPlaces(data.profitPercent) + "%");
                    } else {
                        mProfitAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(data.profitPercent) + "%");
                    }
                }
            }

            // Listeners are attached again on every bind, so a recycled row reports its current
            // data and position.
            editClick(mDepartNameTv, position, data);
            editClick(mPayAmountTv, position, data);
            editClick(mIncomeAmountTv, position, data);
            editClick(mProfitAmountTv, position, data);
        }

        /**
         * Treats a touch as a click unless the finger moves more than 10 px horizontally between
         * down and up. For example, a down at x=100 followed by a move to 115 cancels the click,
         * while a move to 105 keeps it. Returning false leaves the event unconsumed, so the
         * `EditText` and list still receive it.
         */
        private void editClick(EditText editText, final int position, final ProfitData data) {
            editText.setOnTouchListener(new View.OnTouchListener() {
                // Each listener instance keeps its own gesture state, and one instance is created
                // per field on each bind.
                boolean isClick = false;
                float downX;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isClick = true;
                        downX = event.getX();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (Math.abs(downX - event.getX()) > 10) {
                            isClick = false;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (isClick && itemClick != null) {
                            itemClick.onItemClick(data, position);
                        }
                    }
                    return false;
                }
            });
        }
    }


    public interface OnItemClick {
        void onItemClick(ProfitData data, int position);
    }

    /**
     * Amounts and percentages are kept as strings, and `isSubData` chooses the row layout. The
     * three detail lists start empty rather than null.
     */
    public static class ProfitData implements Serializable {
        public String id;
        public String name;
        public String nameTag;
        public String payAmount;
        public String incomeAmount;
        public String profitAmount;
        public String payPercent;
        public String incomePercent;
        public String profitPercent;
        public boolean isSubData;
        public ArrayList<AmbIncomeProfitRes.AmbIncomeProfitTypeSubData> payDatas = new ArrayList<>();
        public ArrayList<AmbIncomeProfitRes.AmbIncomeProfitTypeSubData> incomeDatas = new ArrayList<>();
        public ArrayList<AmbIncomeProfitRes.AmbIncomeProfitTypeSubData> profitDatas = new ArrayList<>();
    }
}
