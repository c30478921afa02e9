/*
 * Serves a list of prebuilt page views to a ViewPager. getCount reads the list directly, so pages
 * added after the adapter is attached need notifyDataSetChanged to show.
 */
package com.dranorex.finwork.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are prebuilt views added with addView, shown in the order they were added.
 */
public class GuideAdapter extends PagerAdapter {

	private Context mContext;
	private List<View> mViews = new ArrayList<>();

	public GuideAdapter(Context context) {
		mContext = context;
	}

	public void addView(View view) {
		mViews.add(view);
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View object is both the page and its key; a view can sit in only one parent, so
		// the pager must remove it in destroyItem before it can be added again.
		View view = mViews.get(position);
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison, since each page view is its own key.
		return view == object;
	}
}
