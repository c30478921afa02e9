/*
 * Stand-in for the pull-to-refresh library's list view (com.handmark.pulltorefresh.library), written for
 * this app (see PullToRefreshBase): a pull-to-refresh layout around a ListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	/** The list takes the attributes given to this view (divider, selector, ...). */
	protected ListView createListView(Context context, AttributeSet attrs) {
		// The library builds its own ListView subclass here, while this stub returns a plain
		// ListView.
		return new ListView(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = createListView(context, attrs);
		// The list must not share this view's id.
		lv.setId(android.R.id.list);
		return lv;
	}
}
