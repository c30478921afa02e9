/*
 * Binds a list of SheetData to list rows. Each row is inflated once from item_sheet_dialog_list
 * and keeps its title TextView in a holder stored as the view tag. A reused row only has its text
 * replaced.
 */
package com.dranorex.finwork.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;

import java.util.ArrayList;

public class SheetAdapter extends BaseAdapter {

	private ArrayList<SheetData> lists;

	public SheetAdapter(ArrayList<SheetData> temps) {
		this.lists = temps;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so no row is requested.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public SheetData getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sheet_dialog_list, parent, false);
			// The holder is attached only on fresh inflation. Recycled rows already carry one,
			// which the cast below relies on.
			convertView.setTag(new SheetHolder(convertView));
		}
		SheetHolder holder = (SheetHolder) convertView.getTag();
		SheetData item = getItem(position);
		holder.mNameView.setText(item.text);

		return convertView;
	}

	class SheetHolder {
		private TextView mNameView;

		SheetHolder(View convertView) {
			mNameView = (TextView) convertView.findViewById(R.id.tv_title);
		}
	}

}
