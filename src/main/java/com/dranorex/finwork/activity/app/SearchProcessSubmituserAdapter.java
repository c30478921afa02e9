/*
 * Single-choice list of strings. The row whose position equals mSelection is drawn checked with
 * its marker image visible; every other row is unchecked with the marker INVISIBLE, which keeps
 * its space so the text stays aligned. mSelection starts at 0, so the first row is checked until
 * setSelection is called. Neither setter refreshes the list, so callers must follow them with
 * notifyDataSetChanged.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.dranorex.finwork.R;

import java.util.List;

/**
 * Rows for SearchProcessSubmituserDialog. The checked row is the one at mSelection.
 */
public class SearchProcessSubmituserAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mDataList;
	private int mSelection;

	public SearchProcessSubmituserAdapter(Context context, List<String> list) {
		mContext = context;
		mDataList = list;
	}

	public void setDataList(List<String> dataList) {
		this.mDataList = dataList;
	}

	public void setSelection(int selection) {
		this.mSelection = selection;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public String getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_process, parent, false);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mTextView.setText(getItem(position));
		// The checked state and the marker are set on every bind, so a recycled row loses the mark
		// of the row it showed before.
		boolean isSelection = position == mSelection;
		holder.mTextView.setChecked(isSelection);
		holder.mImageView.setVisibility(isSelection ? View.VISIBLE : View.INVISIBLE);

		return convertView;
	}

	class ViewHolder {
		private CheckedTextView mTextView;
		private ImageView mImageView;

		public ViewHolder(View view) {
			mTextView = view.findViewById(R.id.textView);
			mImageView = view.findViewById(R.id.imageView);
		}
	}
}
