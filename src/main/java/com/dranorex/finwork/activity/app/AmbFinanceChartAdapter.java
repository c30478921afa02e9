/*
 * Feeds a list whose first row is a fixed header and whose other rows each show one monthly
 * finance record: the date, the actual amount, and two comparisons drawn as an arrow, a value and
 * a percentage. getCount adds one for the header, getItem shifts positions down by one and returns
 * null for the header, and getView reuses row views through a holder that styles a row by whether
 * its position is 0. The header's actual-amount column title is chosen from the index passed to
 * the constructor.
 */
package com.dranorex.finwork.activity.app;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.AmbFinanceChartRes;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class AmbFinanceChartAdapter extends BaseAdapter {
    /**
     * Records shown below the header; when this is null the list is empty, header included.
     */
    private ArrayList<AmbFinanceChartRes.AmbFinanceListData> mDatas;
    /**
     * Selects the header title of the actual-amount column: 0 for profit, 1 for income, and any
     * other value for expense.
     */
    private int mIndex;

    public AmbFinanceChartAdapter(ArrayList<AmbFinanceChartRes.AmbFinanceListData> temps, int index) {
        mDatas = temps;
        mIndex = index;
    }

    @Override
    public int getCount() {
        // one extra row for the header
        return mDatas == null ? 0 : mDatas.size() + 1;
    }

    @Override
    public AmbFinanceChartRes.AmbFinanceListData getItem(int position) {
        // Position 0 is the header and has no record; position 1 maps to mDatas index 0, position
        // 2 to index 1, and so on.
        if (position == 0) {
            return null;
        } else {
            return mDatas.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: the holder is created once per inflated view and kept in its tag, so
        // later calls only rebind it.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_amb_finance, null);
            convertView.setTag(new AmbFinanceHolder(convertView));
        }
        AmbFinanceHolder holder = (AmbFinanceHolder) convertView.getTag();
        holder.setUpData(getItem(position), position);
        return convertView;
    }

    /**
     * Depends only on mIndex, so for example mIndex 2 and mIndex 5 both give the expense title.
     */
    private String getFactNameStr() {
        String type = "";
        if (mIndex == 0) {
            type = "实际利润";
        } else if (mIndex == 1) {
            type = "实际收入";
        } else {
            type = "实际支出";
        }
        return type;
    }

    private class AmbFinanceHolder {
        View mainV;
        TextView mDateTv;
        TextView mContent1Tv, mContent2Tv;
        TextView mContent1TagTv, mContent2TagTv;
        TextView mFactNameTv, mFactNameTagTv;

        AmbFinanceHolder(View convertView) {
            mainV = convertView;
            mDateTv = convertView.findViewById(R.id.date);
            mContent1Tv = convertView.findViewById(R.id.money1);
            mContent1TagTv = convertView.findViewById(R.id.money1_tag);
            mContent2Tv = convertView.findViewById(R.id.money2);
            mContent2TagTv = convertView.findViewById(R.id.money2_tag);
            mFactNameTagTv = convertView.findViewById(R.id.fact_money_tag);
            mFactNameTv = convertView.findViewById(R.id.fact_money);
        }

        void setUpData(AmbFinanceChartRes.AmbFinanceListData upData, int position) {
            // A view recycled from the header can land on a data row and the reverse, so each
            // branch sets every attribute the other one changes: background, text colours and tag
            // visibility.
            if (position == 0) {
                // header row
                mainV.setBackgroundColor(mainV.getContext().getColor(R.color.bg_gray));
                mDateTv.setText("月份");
                mContent1Tv.setText("与预定相比");
                mContent1Tv.setTextColor(Color.BLACK);
                mContent2Tv.setText("与本月MP相比");
                mContent2Tv.setTextColor(Color.BLACK);
                mFactNameTv.setText(getFactNameStr());
                mContent1TagTv.setVisibility(View.VISIBLE);
                mFactNameTagTv.setVisibility(View.VISIBLE);
                mContent2TagTv.setVisibility(View.VISIBLE);
            } else {
                mContent1TagTv.setVisibility(View.GONE);
                mFactNameTagTv.setVisibility(View.GONE);
                mContent2TagTv.setVisibility(View.GONE);
                mainV.setBackgroundColor(mainV.getContext().getColor(R.color.white));
                mDateTv.setText(upData.date);
                mFactNameTv.setText(FormatUtils.saveTwoDecimalPlaces(Double.valueOf(upData.realityMoney)));
                // The text colour follows the sign of the raw difference, not the percentage.
                mContent1Tv.setTextColor(getColor(upData.reserve));
                mContent1Tv.setText(getStrFormate(upData.reserve, upData.reservePercent));
                mContent2Tv.setTextColor(getColor(upData.reserveMp));
                mContent2Tv.setText(getStrFormate(upData.reserveMp, upData.reserveMpPercent));
            }
        }


        /**
         * Negative values are green, positive values red and zero black.
         */
        private int getColor(double value) {
            int colorVal;
            if (value < 0) {
                colorVal = Color.rgb(0, 172, 60);
            } else if (value > 0) {
                colorVal = Color.RED;
            } else {
                colorVal = Color.BLACK;
            }
            return colorVal;
        }

        /**
         * Builds two lines. A value of -3 gives a down arrow, the absolute value formatted by
         * FormatUtils, a line break, another down arrow and the percent text. Zero gets no arrows
         * and positive values get up arrows.
         */
        private String getStrFormate(double value, String percent) {
            StringBuffer buffer = new StringBuffer();
            if (value < 0) {
                buffer.append("↓");
                buffer.append(FormatUtils.saveTwoDecimalPlaces(Math.abs(value)));
                buffer.append("\n");
                buffer.append("↓");
            } else if (value == 0) {
                buffer.append(FormatUtils.saveTwoDecimalPlaces(Math.abs(value)));
                buffer.append("\n");
            } else {
                buffer.append("↑");
                buffer.append(FormatUtils.saveTwoDecimalPlaces(Math.abs(value)));
                buffer.append("\n");
                buffer.append("↑");
            }
            buffer.append(percent);
            return buffer.toString();
        }
    }
}
