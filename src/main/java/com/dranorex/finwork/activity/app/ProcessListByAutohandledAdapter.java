/*
 * Renders process records from QueryProcessPageListRes as rows of a list view, one inflated item
 * layout per record. The constructor keeps the caller's list reference as it is, and addDataList
 * appends later pages into that same list. getView reuses recycled rows through a ViewHolder kept
 * in each view's tag. It maps the record's bankHandleResult code to a status icon and a colored
 * result line, and maps goalType to an optional payee-type label.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ProcessListByAutohandledAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * May be null until addDataList first runs; getCount treats null as an empty list.
	 */
	private List<QueryProcessPageListRes.List> mDataList;

	public ProcessListByAutohandledAdapter(Context context, List<QueryProcessPageListRes.List> dataList) {
		mContext= context;
		mDataList = dataList;
	}

	/**
	 * dataList must be non-null, because addAll throws otherwise. This method does not call
	 * notifyDataSetChanged, so the caller must call it to redraw the rows.
	 */
	public void addDataList(List<QueryProcessPageListRes.List> dataList) {
		if (mDataList == null) {
			mDataList = new ArrayList<>();
		}
		mDataList.addAll(dataList);
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	/**
	 * There is no null or range check here, because the list view only asks for positions below
	 * getCount.
	 */
	@Override
	public QueryProcessPageListRes.List getItem(int position) {
		return mDataList.get(position);
	}

	/**
	 * Every row reports id 0, so rows are told apart only by position.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView still shows the previous record's values, so each field below
		// must be set on every call.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_process_list_by_autohandled, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// bankHandleResult picks the icon. For example, "3" gives the rejected icon, and "2", "8",
		// "9" and any unlisted or null code all share the same icon.
		QueryProcessPageListRes.List item = getItem(position);
		if("1".equals(item.bankHandleResult)){
			holder.mStatusView.setImageResource(R.mipmap.ic_transaction_completion);
		}else if("-1".equals(item.bankHandleResult)){
			holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_passed);
		}else if("2".equals(item.bankHandleResult)){
			holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_not);
		}else if("3".equals(item.bankHandleResult)){
			holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_rejected);
		}else if("4".equals(item.bankHandleResult)){
			holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_artificial);
		}else if("6".equals(item.bankHandleResult)){
			holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_withdraw);
		}else if("7".equals(item.bankHandleResult)){
			holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_invalid);
		}else if("8".equals(item.bankHandleResult)){
			holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_not);
		}else if("9".equals(item.bankHandleResult)){
			holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_not);
		}else{
			holder.mStatusView.setImageResource(R.mipmap.ic_process_handle_not);
		}
		holder.mNameView.setText(item.applyName);
		// Date and time are joined with one space before formatting, for example "D" and "T"
		// become "D T".
		holder.mDateView.setText(CommonUtils.getServerDatetimeStringInList(item.transDate+" "+item.transTime));
		// An empty amount shows "0.00元" instead of being passed to formatBudget2.
		if(item.transAmount.isEmpty()){
			holder.mAmountView.setText("0.00元");
		}else{
			holder.mAmountView.setText(CommonUtils.formatBudget2(item.transAmount)+"元");
		}
		holder.mPayeeNameView.setText(item.payeeName);
		holder.mReasonView.setText("支出序号:"+item.authid);
		// A goalType with no description clears the text, which the visibility check below then
		// turns into a hidden label.
		if(!TextUtils.isEmpty(CommonUtils.getPayeeTypeDesc(item.goalType))){
			holder.mPayeeTypeView.setText(CommonUtils.getPayeeTypeDesc(item.goalType));
		}else{
			holder.mPayeeTypeView.setText("");
		}
		if("0".equals(item.goalType)){
			holder.mPayeeTypeView.setBackgroundResource(R.drawable.bg_corner_gray);
		}else if("1".equals(item.goalType)){
			holder.mPayeeTypeView.setBackgroundResource(R.drawable.bg_corner_gray);
		}
		// This check runs after the text is set, so a recycled row that had a label still hides it
		// when the new record has none.
		if (TextUtils.isEmpty(holder.mPayeeTypeView.getText())) {
			holder.mPayeeTypeView.setVisibility(View.GONE);
		} else {
			holder.mPayeeTypeView.setVisibility(View.VISIBLE);
		}
		// This chain repeats the icon chain's codes for the result text and color. Codes "2", "8"
		// and "9" name approvalName as the pending approver, while any other code falls through to
		// nextAuthName.
		if ("1".equals(item.bankHandleResult)) {
			holder.mResultView.setText("交易完成");
			holder.mResultView.setTextColor(Color.parseColor("#5ae190"));
		}else if ("-1".equals(item.bankHandleResult)) {
			holder.mResultView.setText("审批成功");
			holder.mResultView.setTextColor(Color.parseColor("#5ae190"));
		}else if ("2".equals(item.bankHandleResult)) {
			holder.mResultView.setText("等待"+item.approvalName+"审批");
			holder.mResultView.setTextColor(Color.parseColor("#5ae190"));
		}else if ("3".equals(item.bankHandleResult)) {
			holder.mResultView.setText("拒绝");
			holder.mResultView.setTextColor(Color.parseColor("#fc6663"));
		}else if ("4".equals(item.bankHandleResult)) {
			holder.mResultView.setText("需人工审核");
			holder.mResultView.setTextColor(Color.parseColor("#fc6663"));
		}else if ("6".equals(item.bankHandleResult)) {
			holder.mResultView.setText("撤回成功");
			holder.mResultView.setTextColor(Color.parseColor("#fc6663"));
		}else if ("7".equals(item.bankHandleResult)) {
			holder.mResultView.setText("作废终止");
			holder.mResultView.setTextColor(Color.parseColor("#fc6663"));
		}else if ("8".equals(item.bankHandleResult)) {
			holder.mResultView.setText("等待"+item.approvalName+"审批");
			holder.mResultView.setTextColor(Color.parseColor("#5ae190"));
		}else if ("9".equals(item.bankHandleResult)) {
			holder.mResultView.setText("等待"+item.approvalName+"审批");
			holder.mResultView.setTextColor(Color.parseColor("#5ae190"));
		}else {
			holder.mResultView.setText("等待"+item.nextAuthName+"审批");
			holder.mResultView.setTextColor(Color.parseColor("#5ae190"));
		}
		// This runs on every bind because the payee name changes per row. The result view's
		// marquee is set once, in the holder.
		CommonUtils.setTextMarquee(holder.mPayeeNameView);
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a new row is inflated.
	 */
	class ViewHolder {
		private ImageView mStatusView;
		private TextView mNameView;
		private TextView mDateView;
		private TextView mAmountView;
		private TextView mPayeeNameView;
		private TextView mPayeeTypeView;
		private TextView mResultView;
		private TextView mReasonView;

		public ViewHolder(View convertView) {
			mStatusView = (ImageView) convertView.findViewById(R.id.iv_status);
			mNameView = (TextView) convertView.findViewById(R.id.tv_name);
			mDateView = (TextView) convertView.findViewById(R.id.tv_date);
			mAmountView = (TextView) convertView.findViewById(R.id.tv_amount);
			mPayeeNameView = (TextView) convertView.findViewById(R.id.tv_payeename);
			mPayeeTypeView = (TextView) convertView.findViewById(R.id.tv_payeetype);
			mResultView = (TextView) convertView.findViewById(R.id.tv_result);
			mReasonView = (TextView) convertView.findViewById(R.id.tv_reason);
			CommonUtils.setTextMarquee(mResultView);
		}
	}
}
