/*
 * Adapter that shows a list of JDAmbCsData records, one row each, with the month, whether booked
 * detail is on, and four income and expense amounts. Rows are recycled through a holder kept as
 * the view tag, and a null list counts as empty.
 */
package com.dranorex.finwork.activity.contact;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class JDAmbCsAdapter extends BaseAdapter {

	private ArrayList<JDAmbCsData> lists;

	public JDAmbCsAdapter(ArrayList<JDAmbCsData> temps) {
        lists = temps;
    }

	@Override
	public int getCount() {
		return lists==null ? 0 : lists.size();
	}

	@Override
	public JDAmbCsData getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return lists.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = View.inflate(parent.getContext(), R.layout.item_jdambcs, null);
			// The holder is created once per inflated row and reused whenever that view is
			// recycled.
			convertView.setTag(new JDAmbCsHolder(convertView));
		}
		JDAmbCsHolder holder = (JDAmbCsHolder) convertView.getTag();
		JDAmbCsData data = getItem(position);
		holder.initData(data);
		return convertView;
	}
	
	private class JDAmbCsHolder {
		private TextView mMonthTv;
        private TextView mOpenTv;
        private TextView mPayTotalTv;
        private TextView mPayAlreadyTv;
        private TextView mIcTotalTv;
        private TextView mIcAlreadyTv;

        JDAmbCsHolder(View convertView) {
            mMonthTv  = (TextView) convertView.findViewById(R.id.month);
            mOpenTv  = (TextView) convertView.findViewById(R.id.detail);
            mPayTotalTv = (TextView) convertView.findViewById(R.id.pay_total);
            mPayAlreadyTv = (TextView) convertView.findViewById(R.id.pay_already);
            mIcTotalTv = (TextView) convertView.findViewById(R.id.ic_total);
            mIcAlreadyTv = (TextView) convertView.findViewById(R.id.ic_already);

            // The four amount fields are set to marquee so that long formatted text can scroll
            // within the row.
            CommonUtils.setTextMarquee(mPayTotalTv);
            CommonUtils.setTextMarquee(mPayAlreadyTv);
            CommonUtils.setTextMarquee(mIcTotalTv);
            CommonUtils.setTextMarquee(mIcAlreadyTv);
        }
        
        void initData(JDAmbCsData d) {
        	mMonthTv.setText(d.month);
        	// Only "0" shows booked detail as closed; any other value, null included, shows it as
        	// open.
        	if (TextUtils.equals(d.type, "0")) {
        		mOpenTv.setText("预定明细：关闭");
        	} else {
        		mOpenTv.setText("预定明细：开启");
        	}
        	// An empty or null amount shows as not set; otherwise it is passed through
        	// FormatUtils.saveTwoDecimalPlaces and followed by the yuan unit. The same rule
        	// applies to the three amounts below.
        	if (TextUtils.isEmpty(d.payTotal)) {
        		mPayTotalTv.setText("总预定支出：未设置");
        	} else {
        		mPayTotalTv.setText("总预定支出：" + FormatUtils.saveTwoDecimalPlaces(d.payTotal) + "元");
        	}
        	if (TextUtils.isEmpty(d.payAlready)) {
        		mPayAlreadyTv.setText("已发生支出：未设置");
        	} else {
        		mPayAlreadyTv.setText("已发生支出：" + FormatUtils.saveTwoDecimalPlaces(d.payAlready) + "元");
        	}
        	if (TextUtils.isEmpty(d.icTotal)) {
        		mIcTotalTv.setText("总预定收入：未设置");
        	} else {
        		mIcTotalTv.setText("总预定收入：" + FormatUtils.saveTwoDecimalPlaces(d.icTotal) + "元");
        	}
        	if (TextUtils.isEmpty(d.icAlready)) {
        		mIcAlreadyTv.setText("已发生收入：未设置");
        	} else {
        		mIcAlreadyTv.setText("已发生收入：" + FormatUtils.saveTwoDecimalPlaces(d.icAlready) + "元");
        	}
        }
		
	}
}
