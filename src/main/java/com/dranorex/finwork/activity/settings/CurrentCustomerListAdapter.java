/*
 * Binds a list of SubData entries to rows, reusing inflated row views through a holder kept in
 * each view's tag. getCount treats a null list as empty, while getItem indexes the list directly.
 * Each row shows the name, a customer/supplier label, the creation time, the creator, the phone,
 * and a tick or cross icon chosen by status.
 */
package com.dranorex.finwork.activity.settings;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.CurrentCustomerListRes.SubData;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;

/**
 * 往来单位列表适配器
 */
public class CurrentCustomerListAdapter extends BaseAdapter {
	/**
	 * The caller's list is held by reference, and the activities build a new adapter for each new
	 * list.
	 */
	private ArrayList<SubData> mLists;

	public CurrentCustomerListAdapter(ArrayList<SubData> lists) {
		mLists = lists;
	}

	@Override
	public int getCount() {
		return mLists == null ? 0 : mLists.size() ;
	}

	@Override
	public SubData getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are simply row positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row layout is inflated and given a holder only when no recycled view is supplied.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_current_customer, null);
			convertView.setTag(new CurrentCustomerHolder(convertView));
		}
		CurrentCustomerHolder holder = (CurrentCustomerHolder) convertView.getTag();
		holder.setUpData(getItem(position));
		return convertView;
	}


	private class CurrentCustomerHolder {
		private ImageView mStateIv;                 //  选择钩
		private TextView mNameTv;                   //  往来单位名称
		private TextView mTypeTv;                   //  客户和供应商
		private TextView mTimeTv;                   //  创建时间
		private TextView mUseNameTv;                //  创建人名称
		private TextView mPhoneTv;                  //  联系方式

		CurrentCustomerHolder(View v) {
			mStateIv = (ImageView) v.findViewById(R.id.state);
			mNameTv = (TextView) v.findViewById(R.id.name);
			mTypeTv = (TextView) v.findViewById(R.id.type);
			mTimeTv = (TextView) v.findViewById(R.id.time);
			mUseNameTv = (TextView) v.findViewById(R.id.use);
			mPhoneTv = (TextView) v.findViewById(R.id.phone);
			// The marquee setup runs once per inflated row, not on every bind.
			CommonUtils.setTextMarquee(mTypeTv);
		}

		void setUpData(SubData data) {
			mNameTv.setText(data.name);
			mTypeTv.setText(getType(data));
			mTimeTv.setText(data.creatTime);
			// Only status "1" gets the tick; any other value, including null, gets the cross.
			mStateIv.setImageResource(TextUtils.equals(data.status, "1") ? R.mipmap.custom_dagou : R.mipmap.custom_dacha);
			mUseNameTv.setText(data.usersName);
			mPhoneTv.setText(data.phone);
		}

		/**
		 * 判断是否是客户供应商
		 */
		String getType(SubData data){
			// The label is built from the two flags: customer alone gives "客户", supplier alone
			// gives "供应商", both give "客户和供应商", and neither returns null.
			String temp = null;
			if(data.customer){
				temp = "客户";
			}
			if(data.supplier){
				if(!TextUtils.isEmpty(temp)){
					temp += "和供应商";
				}else {
					temp = "供应商";
				}
			}
			return temp;
		}
	}
}
