/*
 * Backs a ListView of state choices. It draws each Item's text in a checkable row and shows a
 * check image only on rows whose text equals the current selection text. Rows are matched by
 * label, not by position, so two items with equal text would both appear selected. Callers change
 * the selection with setSelectionText and must rebind the list before the rows redraw.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.dranorex.finwork.R;

import java.util.List;

public class SearchProcessStateAdapter extends BaseAdapter {
	private Context mContext;
	private List<Item> mDataList;
	private String mSelectionText;

	public SearchProcessStateAdapter(Context context, List<Item> list) {
		mContext = context;
		mDataList = list;
	}

	/**
	 * Only stores the list and does not notify the ListView, so callers must re-set the adapter or
	 * refresh the view themselves.
	 */
	public void setDataList(List<Item> dataList) {
		this.mDataList = dataList;
	}

	public void setSelectionText(String selectionText) {
		this.mSelectionText = selectionText;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of throwing.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Item getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the holder stored in their tag, which avoids repeating the
		// findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_process, parent, false);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Item item = getItem(position);
		holder.mTextView.setText(item.text);
		// TextUtils.equals treats a null selection as unequal to any non-null label, so no row is
		// checked before a selection is set.
		boolean isSelection = TextUtils.equals(item.text, mSelectionText);
		holder.mTextView.setChecked(isSelection);
		// INVISIBLE, unlike GONE, keeps the image's space, so the row layout stays the same when
		// the selection moves.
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

	/**
	 * text is both the shown label and the key used to match the selection. request is carried
	 * along for the caller and this adapter never reads it.
	 */
	public static class Item {
		public String text;
		public String request;
	}
}
