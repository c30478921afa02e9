/*
 * Shows privileges as checkable rows and toggles a row when the activity marks it with
 * setSelection. The data list and the selection list belong to the activity and are held by
 * reference: getView reads the selection to draw each check box and reports a toggle through
 * Callback, whose handler changes that list. A tap flows from setSelection through
 * notifyDataSetChanged to getView, then the callback, then a redraw.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetWorkerRoleListRes;

import java.util.ArrayList;
import java.util.List;

public class MultiRoleListAdapter extends BaseAdapter {

	private Context mContext;

	private List<GetWorkerRoleListRes.Privilege> mDataList;
	/**
	 * Shared selection list, matched by privilegeId; changes reach it through the callback.
	 */
	private List<GetWorkerRoleListRes.Privilege> mRoleIdList;
	private Callback mCallback;
	/**
	 * Position to toggle on its next draw; -1 means none.
	 */
	private int mSelection = -1;

	public MultiRoleListAdapter(Context context, List<GetWorkerRoleListRes.Privilege> mDataList, List<GetWorkerRoleListRes.Privilege> mRoleIdList) {
		mContext = context;
		this.mDataList = mDataList;
		this.mRoleIdList = mRoleIdList;
	}

	public void addDataList(List<GetWorkerRoleListRes.Privilege> contactList) {
		if (mDataList == null) {
			mDataList = new ArrayList<GetWorkerRoleListRes.Privilege>();
		}
		mDataList.addAll(contactList);
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public GetWorkerRoleListRes.Privilege getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids; every row reports 0.
		return 0;
	}

	public List<GetWorkerRoleListRes.Privilege> getRoleIdListReq() {
		return mRoleIdList;

	}

	public void setSelection(int position) {
		mSelection = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_multi_role_list, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetWorkerRoleListRes.Privilege item = getItem(position);
		holder.mRoleNameView.setText(item.privilegeName);
		boolean selection = false;
		// The toggle fires only while drawing the marked position, and mSelection is reset first
		// so later redraws don't toggle it back. setCallback must be called before any row is
		// marked.
		if (position == mSelection) {
			//精确找到点击的条目
			selection = true;
		}
		if (selection) { //选中或者取消
			mSelection = -1;
			holder.mRoleNameView.setChecked(!itemIsCheck(item.privilegeId));
			mCallback.onCheckedChanged(holder.mRoleNameView.isChecked(), item);
		}
		// Re-reads membership after the callback, so the row shows what the selection list now
		// holds.
		holder.mRoleNameView.setChecked(itemIsCheck(item.privilegeId));// 设置选中状态
		if (holder.mRoleNameView.isChecked()) {
			holder.mCheckBox.setImageResource(R.mipmap.ic_check_box_on);//设置勾选框图片
		} else {
			holder.mCheckBox.setImageResource(R.mipmap.ic_check_box_off);//设置勾选框图片
		}
		return convertView;
	}

	private boolean itemIsCheck(String workId) {
		// Linear scan by id; an empty id or a missing list counts as unchecked.
		if (TextUtils.isEmpty(workId)) {
			return false;
		}
		if (mRoleIdList == null)
			return false;
		for (GetWorkerRoleListRes.Privilege i : mRoleIdList) {
			if (workId.equals(i.privilegeId)) {
				return true;
			}
		}
		return false;
	}

	public void setCallback(Callback callback) {
		this.mCallback = callback;
	}

	public interface Callback {
		public void onCheckedChanged(boolean isChecked, GetWorkerRoleListRes.Privilege item);
	}

	class ViewHolder {
		private ImageView mCheckBox;
		private CheckedTextView mRoleNameView;

		public ViewHolder(View convertView) {
			this.mCheckBox = (ImageView) convertView.findViewById(R.id.iv_choose);
			this.mRoleNameView = (CheckedTextView) convertView.findViewById(R.id.tv_role_name);
		}
	}

}
