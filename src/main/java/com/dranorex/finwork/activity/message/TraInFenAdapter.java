/*
 * Lists apportion entries, one row per entry, showing the project name and its money and/or
 * percent. Important entries are coloured red. Rows are recycled through a view holder stored in
 * each view's tag.
 */
package com.dranorex.finwork.activity.message;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.TradeReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class TraInFenAdapter extends BaseAdapter {

    /**
     * Holds copies of the caller's element references, so later adds or removes on the caller's
     * list don't change this adapter.
     */
    ArrayList<TradeReq.ApportionInfo> mInfos = new ArrayList<>();

    public TraInFenAdapter(ArrayList<TradeReq.ApportionInfo> tempInfos) {
        // A null list yields an empty adapter with a count of zero.
        if (tempInfos != null) mInfos.addAll(tempInfos);
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public TradeReq.ApportionInfo getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TraInFenViewHolder viewHolder;
        // Only new rows inflate the layout and create a holder; recycled rows reuse the one in
        // their tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_trade_fen_info, null);
            viewHolder = new TraInFenViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        viewHolder = (TraInFenViewHolder) convertView.getTag();
        viewHolder.setData(getItem(position));
        return convertView;
    }

    private class TraInFenViewHolder {
        TextView mNameTv, mMoneyTv;

        TraInFenViewHolder(View view) {
            mNameTv = ((TextView) view.findViewById(R.id.name));
            mMoneyTv = ((TextView) view.findViewById(R.id.money));
        }

        /**
         * With money present, the row shows money from getRealMoney at four decimals, then a new
         * line, then percent as given (e.g. "…元\n25%"). With only a percent, it shows just that,
         * and with neither the text is cleared with null. Both colour branches set both views
         * because recycled rows keep their old colours.
         */
        void setData(final TradeReq.ApportionInfo bean) {
            mNameTv.setText(bean.projectName);
            String str;
            if (!TextUtils.isEmpty(bean.money))
                str = FormatUtils.saveFourDecimalPlaces(CommonUtils.getRealMoney(bean.money)) + "元\n"
                        + bean.percent + "%";
            else if (!TextUtils.isEmpty(bean.percent)) str = bean.percent + "%";
            else str = null;
            mMoneyTv.setText(str);
            if (bean.importance) {  // 重要项标红
                mMoneyTv.setTextColor(ContextCompat.getColor(mMoneyTv.getContext(), R.color.text_red));
                mNameTv.setTextColor(ContextCompat.getColor(mNameTv.getContext(), R.color.text_red));
            } else {// 普通
                mMoneyTv.setTextColor(ContextCompat.getColor(mMoneyTv.getContext(), R.color.text_gray));
                mNameTv.setTextColor(ContextCompat.getColor(mNameTv.getContext(), R.color.text_gray));
            }
        }
    }
}
