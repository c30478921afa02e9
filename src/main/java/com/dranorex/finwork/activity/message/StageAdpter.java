/*
 * Backs a RecyclerView of installments, each row showing its 1-based period number with the stage
 * time, and the amount formatted to two decimals with a 元 suffix. The adapter keeps its own list:
 * the constructor copies the given items in, and addInfo appends more and rebinds every row.
 */
package com.dranorex.finwork.activity.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.message.StageListActivity.StageInfo;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class StageAdpter extends RecyclerView.Adapter {
	
	/**
	 * Filled only by copying elements, so later changes to a list passed in are not seen here.
	 */
	private ArrayList<StageInfo> mInfos = new ArrayList<>();
	
	public StageAdpter(ArrayList<StageInfo> adds) {
		if (adds != null) {
			this.mInfos.addAll(adds);
		}
	}
	
	/**
	 * Returns the live list, so a caller's edits to it appear on the next bind even without a
	 * notify call.
	 */
	public ArrayList<StageInfo> getInfos() {
		return mInfos;
	}
	
	/**
	 * A null argument is ignored and nothing is redrawn; otherwise notifyDataSetChanged rebinds
	 * all rows.
	 */
	public void addInfo(ArrayList<StageInfo> adds) {
		if (adds != null) {
			mInfos.addAll(adds);
			notifyDataSetChanged();
		}
	}
	
	@NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_stage, viewGroup, false);
		return new StageViewHolder(view);
	}
	
	@Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
		// This cast holds because onCreateViewHolder only ever creates StageViewHolder.
		StageViewHolder holder = (StageViewHolder) viewHolder;
		StageInfo info = mInfos.get(i);
		// The period number is the position plus one, so position 0 is labelled as period 1.
		holder.mNameTv.setText("第" + (i + 1) + "期:" + info.stageTime);
		holder.mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(info.stageMoney) + "元");
	}
	
	@Override public int getItemCount() {
		return mInfos.size();
	}
	
	private class StageViewHolder extends RecyclerView.ViewHolder {
		public TextView mMoneyTv;
		public TextView mNameTv;
		
		public StageViewHolder(@NonNull View itemView) {
			super(itemView);
			mMoneyTv = itemView.findViewById(R.id.money);
			mNameTv  = itemView.findViewById(R.id.name);
		}
	}
}
