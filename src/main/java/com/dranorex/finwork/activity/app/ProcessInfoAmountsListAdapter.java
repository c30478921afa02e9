/*
 * Adapter that holds a List of Detail and renders each entry as an item_process_add_amounts_list
 * row with icon, name, note and formatted amount. The list comes straight from the two-argument
 * constructor, or is created empty by the first mutator or getDataList call. Add, replace, delete
 * and sum operations act on that same list, so a caller-supplied list is changed in place. Callers
 * must call notifyDataSetChanged after edits for the rows to refresh.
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

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetProcessRes.Detail;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ProcessInfoAmountsListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Detail> mDataList;


	class ViewHolder {
		private ImageView mImageView;
		private TextView mAmountsTypeNameView;
		private TextView mAmountsTypeTipsView;
		private TextView mAmountsView;

		public ViewHolder(View convertView) {
			this.mImageView = (ImageView) convertView.findViewById(R.id.iv_status);
			this.mAmountsTypeNameView = (TextView) convertView.findViewById(R.id.tv_amounts_type_name);
			this.mAmountsTypeTipsView = (TextView) convertView.findViewById(R.id.tv_amounts_type_tips);
			this.mAmountsView = (TextView) convertView.findViewById(R.id.tv_amounts);
		}
	}

	/**
	 * With this constructor the list stays null, and getCount returns 0 until something creates
	 * it.
	 */
	public ProcessInfoAmountsListAdapter(Context context) {
		this.mContext = context;
	}

	public ProcessInfoAmountsListAdapter(Context context, List<Detail> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	/**
	 * Appends all of dataList in order; the list passed in is not kept, only its entries.
	 */
	public void addDataList(List<Detail> dataList) {
		if (this.mDataList == null) {
			this.mDataList = new ArrayList<Detail>();
		}
		this.mDataList.addAll(dataList);
	}

	public void addData(Detail data) {
		if (this.mDataList == null) {
			this.mDataList = new ArrayList<Detail>();
		}
		this.mDataList.add(data);
	}
	
	/**
	 * Overwrites the entry at position; the list keeps its size.
	 */
	public void reviseDataList(int position,Detail data) {
		if (this.mDataList == null) {
			this.mDataList = new ArrayList<Detail>();
		}
		if(this.mDataList.size()>=position){
			this.mDataList.set(position, data);
		}
		
	}
	
	/**
	 * remove(int) removes by index, shifting later entries down by one.
	 */
	public void deleteData(int position) {
		if (this.mDataList == null) {
			this.mDataList = new ArrayList<Detail>();
		}
		this.mDataList.remove(position);
	}

	public List<Detail> getDataList() {
		if (this.mDataList == null) {
			this.mDataList = new ArrayList<Detail>();
		}
		return this.mDataList;
	}

	/**
	 * Adds every entry's money string parsed as a double and returns the sum as text; an empty
	 * list gives "0.0", and "3" plus "4.25" gives "7.25". A non-numeric money string throws
	 * NumberFormatException.
	 */
	public String getMoney() {
		double m = 0;
		for (Detail d : this.mDataList) {
			m = m + Double.parseDouble(d.money);
		}
		return String.valueOf(m);
	}

	@Override
	public int getCount() {
		return this.mDataList == null ? 0 : this.mDataList.size();
	}

	@Override
	public Detail getItem(int arg0) {
		return this.mDataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates a row only when no recycled view is given, and stores the ViewHolder as its tag
		// so reuse skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_process_add_amounts_list, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Detail item = getItem(position);

		viewHolder.mImageView.setImageResource(R.mipmap.ic_amounts_type);
		viewHolder.mAmountsTypeNameView.setText(item.name);
		// An empty or null note is shown as "无"; the amount is parsed from the money string and
		// passed through setFloatShow and formatBudget2 before 元 is appended.
		viewHolder.mAmountsTypeTipsView.setText(TextUtils.isEmpty(item.tips)?"无":item.tips);
		viewHolder.mAmountsView.setText(CommonUtils.formatBudget2(CommonUtils.setFloatShow(Double.parseDouble(item.money))) + "元");
		return convertView;
	}
}
