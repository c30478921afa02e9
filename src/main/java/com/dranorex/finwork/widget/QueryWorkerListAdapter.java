/*
 * Backs a list of worker rows where each row shows a status icon, the worker name, and a check
 * mark on one chosen position. The list is held by reference and swapped with setDataList.
 * setSelection only stores the index, so the owner must make the list redraw; the dialog does this
 * by reattaching the adapter.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.QueryWorkerListRes;

import java.util.List;

public class QueryWorkerListAdapter extends BaseAdapter {
	private Context mContext;
	private List<QueryWorkerListRes.Workers> mDataList;
	/**
	 * Index of the highlighted row. It starts at 0, so the first row shows as checked until
	 * another index is set.
	 */
	private int mSelection;

	public QueryWorkerListAdapter(Context context, List<QueryWorkerListRes.Workers> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	public void setDataList(List<QueryWorkerListRes.Workers> dataList) {
		this.mDataList = dataList;
	}

	public void setSelection(int selection){
		mSelection = selection;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows until one is supplied.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public QueryWorkerListRes.Workers getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered, and its holder is stored as
			// the tag. Recycled rows keep their old state, so every field below must be set again
			// on each call.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_get_worker_role, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		QueryWorkerListRes.Workers item = getItem(position);

		// Status "0" picks the checked icon. Any other value, null included, picks the normal one.
		holder.mRoleImageView.setImageResource("0".equals(item.status) ? R.mipmap.home_tab_user_checked : R.mipmap.home_tab_user_normal);
		holder.mTextView.setText(item.name);
		// Only the row equal to mSelection shows checked text and the mark image. INVISIBLE keeps
		// the image's space reserved on the other rows.
		boolean isChecked = position == mSelection;
		holder.mTextView.setChecked(isChecked);
		holder.mImageView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		private ImageView mRoleImageView;
		private CheckedTextView mTextView;
		private ImageView mImageView;

		public ViewHolder(View convertView) {
			this.mRoleImageView = (ImageView) convertView.findViewById(R.id.roleType);
			this.mTextView = (CheckedTextView) convertView.findViewById(R.id.textView);
			this.mImageView = (ImageView) convertView.findViewById(R.id.imageView);
		}
	}
}
