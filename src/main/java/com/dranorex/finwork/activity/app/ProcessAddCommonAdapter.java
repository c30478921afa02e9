/*
 * Base adapter that leaves row binding to subclasses. getView gets or builds a ViewHolder for
 * mItemLayoutId through ViewHolder.get, passes it and the item at that position to convert, and
 * returns the holder's view. The list is kept by reference, so the caller's later edits appear
 * after notifyDataSetChanged. mDatas must not be null, because getCount reads its size.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dranorex.finwork.model.po.ViewHolder;

import java.util.List;

/**
 * 通用适配器: 子类只需在convert中为一行绑定数据
 */
public abstract class ProcessAddCommonAdapter<T> extends BaseAdapter
{
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public ProcessAddCommonAdapter(Context context, List<T> mDatas, int itemLayoutId)
	{
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount()
	{
		return mDatas.size();
	}

	@Override
	public T getItem(int position)
	{
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);

}
