/*
 * Backs a ListView of selectable entries. Each row shows a name, a second account line and a check
 * image that appears only on the row whose position equals mSelection. The list comes in through
 * the constructor and setSelection changes the checked row. The adapter keeps the list reference
 * it was given and never notifies the view itself.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;

import java.util.List;

public class SelectOftenUserBankListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ViewBean> mDataList;
	/**
	 * -1 matches no position, so no row is checked until setSelection is called.
	 */
	private int mSelection = -1;

	public SelectOftenUserBankListAdapter(Context context, List<ViewBean> list) {
		mContext = context;
		mDataList = list;
	}

	public void setSelection(int selection) {
		this.mSelection = selection;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public ViewBean getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the holder stored in their tag instead of looking the views up
		// again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_list, parent, false);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ViewBean item = getItem(position);
		holder.mContentView.setText(item.name);
		holder.mAccountView.setText(item.account);
		// The check follows the position, so after the list changes it stays on the same index,
		// not on the same entry.
		holder.mCheckView.setVisibility(mSelection == position ? View.VISIBLE : View.INVISIBLE);

		return convertView;
	}

	class ViewHolder {
		private CheckedTextView mContentView;
		private ImageView mCheckView;
		private TextView mAccountView;

		public ViewHolder(View view) {
			mContentView = view.findViewById(R.id.tv_content);
			mCheckView = view.findViewById(R.id.iv_check);
			mAccountView = view.findViewById(R.id.tv_content2);
		}
	}

	/**
	 * value is a payload that screens cast back when a row is clicked. The adapter only reads name
	 * and account.
	 */
	public static class ViewBean {
		public String name;
		public String account;
		public Object value;
	}
}
