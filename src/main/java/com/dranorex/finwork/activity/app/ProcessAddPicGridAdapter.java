/*
 * Supplies a grid of already chosen pictures followed by one extra add-picture cell. Each picture
 * cell shows its bean's bitmap and a clear button that reports its position through
 * DeleteCallback; the add cell gets no listener here.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.po.ProcessAddPicGridViewBean;

import java.util.ArrayList;
import java.util.List;

public class ProcessAddPicGridAdapter extends BaseAdapter {

	private List<ProcessAddPicGridViewBean> mDataList;
	private Context mContext;
	private DeleteCallback callback;

	public ProcessAddPicGridAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Keeps the given list rather than copying it, so the caller's later changes show on the next
	 * refresh; null becomes an empty list.
	 */
	public void addDataList(List<ProcessAddPicGridViewBean> mDataList) {
		if (mDataList == null) {
			this.mDataList = new ArrayList<ProcessAddPicGridViewBean>();
		} else {
			this.mDataList = mDataList;
		}
	}

	public List<ProcessAddPicGridViewBean> getDataList() {
		return mDataList;
	}

	// 末尾多出一项用于添加图片
	public int getCount() {
		int mReturnSize = 0;
		if (mDataList != null) {
			mReturnSize = mDataList.size();
		}
		// E.g. three pictures give a count of four, the fourth being the add cell.
		return mReturnSize + 1;
	}

	public ProcessAddPicGridViewBean getItem(int location) {
		// Returns null for the add-cell position.
		if (mDataList == null || location >= mDataList.size()) {
			return null;
		}
		return mDataList.get(location);
	}

	public long getItemId(int location) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// Positions below the last one are pictures; convertView is ignored and each cell is
		// inflated anew.
		if (position < getCount() - 1) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_process_info_pic_grid, parent, false);
			ViewHolder holder = new ViewHolder(view);
			ProcessAddPicGridViewBean mData = getItem(position);
			// The position is kept as a tag and parsed back on click.
			holder.mImageView_clear.setTag(position);
			holder.mImageView_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// setDeleteCallback must have been called before any clear button is tapped.
					callback.deletePosition(Integer.parseInt(v.getTag().toString()));
				}
			});
			holder.mImageView.setImageBitmap(mData.picShowBitmap);
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_process_info_pic_add, parent, false);
		}
		return view;
	}

	// 删除回调接口
	public interface DeleteCallback {
		void deletePosition(int location);
	}

	public void setDeleteCallback(DeleteCallback callback) {
		this.callback = callback;
	}

	class ViewHolder {
		public ImageView mImageView;
		public ImageView mImageView_clear;

		public ViewHolder(View view) {
			mImageView = (ImageView) view.findViewById(R.id.imageView);
			mImageView_clear = (ImageView) view.findViewById(R.id.imageView_clear);
		}
	}
}
