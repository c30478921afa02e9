/*
 * ListView adapter for installment records. Each row shows the name with its back time, then the
 * total, paid-or-received and optional pending amounts. The type field chooses between the paid
 * and received wording and stays 0, the paid wording, unless setType is called. A jump icon
 * appears only when a row has a nonzero actual amount or a pending amount.
 */
package com.dranorex.finwork.activity.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetIncomeInfoRes.AgingList;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class StageDetailListAdapter extends BaseAdapter {
	
	/**
	 * A copy of the constructor's list, so later changes to the caller's list do not reach this
	 * adapter.
	 */
	private ArrayList<AgingList> infos = new ArrayList<>();
	private int type;
	
	public StageDetailListAdapter(ArrayList<AgingList> adds) {
		if (adds != null) {
			this.infos.addAll(adds);
		}
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	@Override public int getCount() {
		return infos.size();
	}
	
	@Override public AgingList getItem(int i) {
		return infos.get(i);
	}
	
	@Override public long getItemId(int i) {
		return i;
	}
	
	/**
	 * Reuses convertView. A new row is inflated with a null parent and keeps its holder as the
	 * tag, so reused rows skip findViewById.
	 */
	@Override public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = View.inflate(viewGroup.getContext(), R.layout.item_stage, null);
			view.setTag(new StageDetailViewHolder(view));
		}
		StageDetailViewHolder tag = (StageDetailViewHolder) view.getTag();
		AgingList             item   = getItem(i);
		// When waitAmount is 0, the pending-approval part is left out of the money text entirely.
		tag.mNameTv.setText(item.installmentsName + "：" + item.backTime);
		// type 0: payable ("已付"), otherwise receivable ("已收")
		tag.mMoneyTv.setText("分期总金额:" + FormatUtils.saveTwoDecimalPlaces(item.amount) + "元,已" +
				(type == 0 ? "付" : "收") + ":" +
				FormatUtils.saveTwoDecimalPlaces(item.actualAmount) + "元" +
				(item.waitAmount == 0 ? "" : (",待审批:" + FormatUtils.saveTwoDecimalPlaces(Double.valueOf(item.waitAmount)) + "元"))
		);
		double d = 0;
		// An actualAmount that does not parse counts as 0. For example, "abc" with a waitAmount of
		// 0 hides the icon.
		try {
			d = Double.parseDouble(item.actualAmount);
		} catch (Exception e) {
		}
		// Both branches set the visibility, because a recycled row still holds the previous row's
		// icon state.
		if (d == 0 && item.waitAmount == 0) {
			tag.mJumpIv.setVisibility(View.GONE);
		} else {
			tag.mJumpIv.setVisibility(View.VISIBLE);
		}
		return view;
	}
	
	private class StageDetailViewHolder {
		private TextView  mMoneyTv;
		private TextView  mNameTv;
		private ImageView mJumpIv;
		
		StageDetailViewHolder(View parentV) {
			mMoneyTv = parentV.findViewById(R.id.money);
			mNameTv = parentV.findViewById(R.id.name);
			mJumpIv = parentV.findViewById(R.id.jump);
		}
	}
}
