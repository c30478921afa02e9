package com.dranorex.finwork.activity.newfrag;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.FormatUtils;

import java.math.BigDecimal;

/**
 * Binds a FundData to the child view found by id inside a parent view: strip colour, title,
 * two-decimal amount with its text colour, the percentage with "%" appended, and an up or down
 * arrow chosen by the sign of tongbi.
 */
public class FundVH {

	private View diviV;
	private TextView mTitleTv, mFundTv, mTongBiTv;
	private ImageView mUpOrDownStateIv;

	public FundVH(View mainV, int index) {
		View view = mainV.findViewById(index);
		diviV = view.findViewById(R.id.tip_v);
		mTitleTv = (TextView) view.findViewById(R.id.title);
		mFundTv = (TextView) view.findViewById(R.id.fund);
		mTongBiTv = (TextView) view.findViewById(R.id.tongbi);
		mUpOrDownStateIv = (ImageView) view.findViewById(R.id.state);
	}

	public void setUpData(FundData fund) {
		diviV.setBackgroundColor(fund.color);
		mTitleTv.setText(fund.title);
		mFundTv.setText(FormatUtils.saveTwoDecimalPlaces(fund.fundStr));
		mFundTv.setTextColor(fund.textColor);
		mTongBiTv.setText(fund.tongbi + "%");
		// An empty value, "-" or any zero (compareTo ignores scale, so "0.00" counts) clears the
		// arrow. Any other value must parse as a BigDecimal, or a NumberFormatException is thrown;
		// "-1.5" shows the down arrow.
		if (TextUtils.isEmpty(fund.tongbi) || TextUtils.equals("-", fund.tongbi) || new BigDecimal("0").compareTo(new BigDecimal(fund.tongbi)) == 0) {
			mUpOrDownStateIv.setBackground(null);
		} else {
			if (new BigDecimal(fund.tongbi).compareTo(new BigDecimal("0")) > 0) {
				mUpOrDownStateIv.setBackgroundResource(R.mipmap.up);
			} else {
				mUpOrDownStateIv.setBackgroundResource(R.mipmap.down);
			}
		}
	}

}
