/*
 * Stand-in for the pull-to-refresh library's loading layout (com.handmark.pulltorefresh.library.internal),
 * written for this app because the library itself is not to be had as a jar. The header or footer that a
 * PullToRefreshBase shows while it is pulled: a spinner and a label, built in code (stubs have no R),
 * sitting at the edge that faces the content.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

public class LoadingLayout extends FrameLayout {

	private final LinearLayout mInnerLayout;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;

	private final CharSequence mPullLabel;
	private final CharSequence mReleaseLabel;
	private final CharSequence mRefreshingLabel;

	public LoadingLayout(Context context, Mode mode) {
		super(context);
		final float density = getResources().getDisplayMetrics().density;
		final int padding = Math.round(12 * density);

		mInnerLayout = new LinearLayout(context);
		mInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
		mInnerLayout.setGravity(Gravity.CENTER_VERTICAL);
		mInnerLayout.setPadding(padding, padding, padding, padding);

		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mInnerLayout.addView(mHeaderProgress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mHeaderText = new TextView(context);
		mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHeaderText.setTextColor(Color.GRAY);
		LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textLp.leftMargin = padding;
		mInnerLayout.addView(mHeaderText, textLp);

		// The header's content sits at its bottom and the footer's at its top, next to the content.
		final int gravity = Gravity.CENTER_HORIZONTAL | (mode == Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM);
		addView(mInnerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity));

		// The labels are fixed here, while the library reads them from its string resources.
		if (mode == Mode.PULL_FROM_END) {
			mPullLabel = "上拉加载";
			mReleaseLabel = "松开加载";
		} else {
			mPullLabel = "下拉刷新";
			mReleaseLabel = "松开刷新";
		}
		mRefreshingLabel = "正在加载…";

		reset();
	}

	/** Height of the spinner and label, the distance a pull must pass to refresh. */
	public final int getContentSize() {
		// The library returns this height as it is, which is 0 before the first layout, while this
		// stub measures the row so that a size is known early.
		if (mInnerLayout.getHeight() > 0) {
			return mInnerLayout.getHeight();
		}
		mInnerLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return mInnerLayout.getMeasuredHeight();
	}

	public final void setHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null && lp.height != height) {
			lp.height = height;
			requestLayout();
		}
	}

	public final void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
	}

	public final void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
	}

	public final void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	public final void reset() {
		mHeaderText.setText(mPullLabel);
		// INVISIBLE keeps the row's height the same in every state.
		mHeaderProgress.setVisibility(View.INVISIBLE);
	}
}
