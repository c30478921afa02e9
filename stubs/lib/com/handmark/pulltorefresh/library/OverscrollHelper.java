/*
 * Stand-in for the pull-to-refresh library's overscroll helper (com.handmark.pulltorefresh.library),
 * written for this app (see PullToRefreshBase). Called from a view's overScrollBy: when a fling (not a
 * touch) carries the content past its start or end, the loading layout at that edge is shown by the
 * distance overscrolled; once the content is back in range it is hidden again.
 */
package com.handmark.pulltorefresh.library;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;

public final class OverscrollHelper {

	private OverscrollHelper() {
	}

	public static void overScrollBy(final PullToRefreshBase<?> view, final int deltaX, final int scrollX,
			final int deltaY, final int scrollY, final int scrollRange, final boolean isTouchEvent) {
		final Mode mode = view.getMode();
		if (!view.isPullToRefreshEnabled() || isTouchEvent || view.isRefreshing()) {
			return;
		}
		// The overscroll is applied one to one here, with none of the fuzzy threshold or scale
		// factor that the library's overScrollBy takes.
		final int newScrollValue = deltaY + scrollY;
		if (newScrollValue < 0 && mode.showHeaderLoadingLayout()) {
			if (view.getState() == State.RESET) {
				view.setState(State.OVERSCROLLING);
			}
			if (view.getState() == State.OVERSCROLLING) {
				view.setHeaderScroll(newScrollValue);
			}
		} else if (newScrollValue > scrollRange && mode.showFooterLoadingLayout()) {
			if (view.getState() == State.RESET) {
				view.setState(State.OVERSCROLLING);
			}
			if (view.getState() == State.OVERSCROLLING) {
				view.setHeaderScroll(newScrollValue - scrollRange);
			}
		} else if (view.getState() == State.OVERSCROLLING) {
			view.setState(State.RESET);
		}
	}
}
