/*
 * Lets a list or grid adapter reuse rows. get either inflates a row and attaches a new holder as
 * its tag, or returns the holder found on a recycled row with its position updated. getView looks
 * each child up once and caches it by id. The setters return the holder so calls can be chained.
 */
package com.dranorex.finwork.model.po;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranorex.finwork.GlideApp;

/**
 * Holder of one grid or list row for the common adapters: it inflates the row once, keeps it as
 * the view's tag and caches the child views found by id.
 */
public class ViewHolder {
	private final SparseArray<View> mViews;
	private final View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get later finds the holder through this tag.
		mConvertView.setTag(this);
	}

	/**
	 * Returns the holder kept on convertView, or a new one with a newly inflated row when
	 * convertView is null.
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// convertView must have been made here; a view with any other tag throws
		// ClassCastException.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// A recycled row now shows another item, so the position is updated.
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getPosition() {
		return mPosition;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// An id absent from the row caches null and is searched again on every call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked: asking for the wrong view type throws ClassCastException where the result is
		// assigned.
		return (T) view;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * Loads the picture at url (a local path or a web address) into the ImageView.
	 */
	public ViewHolder setImageByUrl(int viewId, String url) {
		ImageView view = getView(viewId);
		// Uses the row's own context, so no separate context has to be kept.
		GlideApp.with(mConvertView.getContext()).load(url).into(view);
		return this;
	}
}
