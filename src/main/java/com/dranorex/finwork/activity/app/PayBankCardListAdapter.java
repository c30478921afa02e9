/*
 * Renders the rows of a bank-card list from CardListItem objects, one inflated row per item, with
 * views cached in a ViewHolder stored as the row's tag. The adapter keeps its own list, which the
 * constructor and resetDataList replace and addDataList appends to; callers then refresh the list
 * view themselves. The type field picks the row layout. Each row shows a logo loaded from the app
 * host, the bank name and type, an optional last-transaction date and balance, an identifier line
 * and the last reconciliation time.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.PayBankCardListActivity.CardListItem;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PayBankCardListAdapter extends BaseAdapter {

	/**
	 * Chooses the row layout in getView: 1 inflates the income-flow row and 0 the bank-card row.
	 * No code here sets it, so it stays 0 unless a caller changes it.
	 */
	protected int type;
	
	private Context mContext;
	private List<CardListItem> mDataList;
	
	/**
	 * mDataList is always null at this point, so a new list is created and filled with the
	 * elements of temp. temp must not be null, since addAll is called on it.
	 */
	public PayBankCardListAdapter(Context context, List<CardListItem> temp) {
		mContext = context;
		
		if (mDataList == null) {
			mDataList = new ArrayList<CardListItem>();
		}
		mDataList.clear();
		mDataList.addAll(temp);
	}
	
	/**
	 * Appends after the current items without clearing them; temp must not be null.
	 */
	public void addDataList(List<CardListItem> temp) {
		if (mDataList == null) {
			mDataList = new ArrayList<CardListItem>();
		}
		mDataList.addAll(temp);
	}
	
	public void resetDataList(List<CardListItem> temp) {
		if (mDataList == null) {
			mDataList = new ArrayList<CardListItem>();
		}
		mDataList.clear();
		mDataList.addAll(temp);
	}
	
	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}
	
	@Override
	public CardListItem getItem(int position) {
		return mDataList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A fresh row is inflated only when there is no recycled view; a recycled view reuses the
		// holder stored in its tag, so its findViewById lookups are not repeated.
		if (convertView == null) {
			if (type == 1) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_income_water_list, parent, false);
			} else if (type == 0) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_bankcard_list, parent, false);
			}
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		CardListItem item = getItem(position);
		
		// Backslashes are stripped from the relative path before the host is prefixed, so an
		// escaped path such as \/img\/a.png becomes /img/a.png.
		String url = item.bankUrl.replace("\\", "");
		url = App.getInstance().mHost + url;
		
		ImageLoader.getInstance().displayImage(url, vh.mBankLogoView);
		vh.mBankNameView.setText(item.bankName);
		if (TextUtils.isEmpty(item.transdate)) {
			vh.mTransdateView.setVisibility(View.GONE);
		} else {
			vh.mTransdateView.setVisibility(View.VISIBLE);
			// Removes the literal text 00:00:00, so a timestamp at midnight shows only its date
			// part.
			vh.mTransdateView.setText("最后流水时间:" + item.transdate.replace("00:00:00", ""));
		}
		
		vh.mBankTypeView.setText(CommonUtils.getBankTypeDesc(item.cardType));
		
		
		if (TextUtils.isEmpty(item.balance)) {
			vh.mBalanceView.setVisibility(View.GONE);
		} else {
			vh.mBalanceView.setVisibility(View.VISIBLE);
			vh.mBalanceView.setText("余额:"
					+ CommonUtils.formatBudget2(item.balance) + "元");
		}

		// The identifier line is set in stages, and each later rule overwrites the earlier text.
		// By default it shows the code name when codeNameOnOff is "1" and the masked card number
		// otherwise. thirdType 2 shows the code name or the account, and thirdType 3 shows the
		// WeChat id. isMoney overrides everything with a dash.
		if ("1".equals(item.codeNameOnOff)) {
			vh.mBankCardnoView.setText("代号:" + item.codeName);
		} else {
			vh.mBankCardnoView.setText("卡号:"
					+ FormatUtils.formatBankCardCryptography(item.bankId));
		}
		
		if (item.thirdType == 2) {
			if ("1".equals(item.codeNameOnOff)) {
				vh.mBankCardnoView.setText("代号:" + item.codeName);
			} else {
				vh.mBankCardnoView.setText("账户:" + item.thirdAccount);
			}
			
		} else if (item.thirdType == 3) {
			vh.mBankCardnoView.setText("微信号:" + item.thirdAccount);
		}
		
		if (item.isMoney) {
			vh.mBankCardnoView.setText("卡号:--");
		}

		vh.mEndTimeTv.setText("最后对账时间:" + (TextUtils.isEmpty(item.captureDate) ? "--" : item.captureDate));
		return convertView;
	}
	
	class ViewHolder {
		private ImageView mBankLogoView;
		private TextView mBankNameView;
		private TextView mBankTypeView;
		private TextView mBankCardnoView;
		private TextView mTransdateView;
		private TextView mBalanceView;

		private TextView mEndTimeTv;

		public ViewHolder(View view) {
			mBankLogoView = (ImageView) view.findViewById(R.id.iv_bank_logo);
			mBankNameView = (TextView) view.findViewById(R.id.tv_bank_name);
			mBankTypeView = (TextView) view.findViewById(R.id.tv_bank_type);
			mBankCardnoView = (TextView) view.findViewById(R.id.tv_bank_cardno);
			mTransdateView = (TextView) view.findViewById(R.id.tv_transdate);
			mBalanceView = (TextView) view.findViewById(R.id.tv_balance);
			mEndTimeTv = (TextView) view.findViewById(R.id.end_time);
		}
	}

}
