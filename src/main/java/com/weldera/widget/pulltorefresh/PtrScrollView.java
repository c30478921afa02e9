/*
 * Wraps the library's pull-to-refresh scroll view so that pulling down from the top asks an
 * OnPtrRefreshListener to reload. refreshing() starts the same reload from code. The pull header's
 * height is measured once in init and used to scroll the header fully into view.
 */
package com.weldera.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PtrScrollView extends PullToRefreshScrollView implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private OnPtrRefreshListener mOnPtrRefreshListener;

	private int mHeaderHeight;

	public PtrScrollView(Context context) {
		super(context);
		init();
	}

	public PtrScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setMode(Mode.PULL_FROM_START);
		setOnRefreshListener(this);

		LoadingLayout headerLayout = getHeaderLayout();
		measureView(headerLayout);
		mHeaderHeight = headerLayout.getMeasuredHeight();
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Measures against a zero-size unspecified parent spec so the header reports its own
		// height before layout.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (mOnPtrRefreshListener != null) {
			mOnPtrRefreshListener.onRefresh();
		} else {
			// Without a listener the refresh ends at once rather than leaving the header in its
			// refreshing state.
			onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Any pull from the end is closed immediately, since nothing is loaded for it.
		onRefreshComplete();
	}

	public void setOnPtrRefreshListener(final OnPtrRefreshListener pOnPtrRefreshListener) {
		mOnPtrRefreshListener = pOnPtrRefreshListener;
	}

	public void refreshing() {
		setRefreshing();
		// Unlike the list version, this always scrolls the header in and calls the listener,
		// whatever the content.
		smoothScrollTo(-mHeaderHeight);
		if (mOnPtrRefreshListener != null) {
			mOnPtrRefreshListener.onRefresh();
		}
	}
}
