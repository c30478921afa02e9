/*
 * Adds paging to the library's pull-to-refresh list. A LoadMoreLayout footer shows whether more
 * pages exist, and reaching the last item or tapping the footer asks an OnPtrPageListener for the
 * next page. Pulling down from the top asks an OnPtrRefreshListener to reload. The owner reports
 * back through setCanLoadMore, which switches the footer and may remove it on the last page. Item
 * click listeners are wrapped so callers see positions that skip header rows.
 */
package com.weldera.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weldera.widget.page.LoadMoreLayout;
import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.page.Page;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PtrPageListView extends PullToRefreshListView implements PullToRefreshBase.OnRefreshListener2<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {

	private OnPtrPageListener mOnPtrPageListener;
	private OnPtrRefreshListener mOnPtrRefreshListener;
	/** 是否设置处理加载更多 */
	private boolean mHandleLoadMore;
	/** 最后一页时是否保留底部加载框 */
	private boolean mShowFooterOnLastPage;
	/** 是否可以加载更多 */
	private boolean mCanLoadMore;
	/** 加载更多页 */
	private LoadMoreLayout mLoadMoreLayout;

	private int mHeaderHeight;

	public PtrPageListView(Context context) {
		super(context);
		init();
	}

	public PtrPageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setMode(Mode.PULL_FROM_START);
		setOnRefreshListener(this);

		LoadingLayout headerLayout = getHeaderLayout();
		measureView(headerLayout);
		mHeaderHeight = headerLayout.getMeasuredHeight();

		setOnLastItemVisibleListener(this);
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Measures against a zero-size unspecified parent spec so the header reports its own
		// height. A positive layout height is taken exactly; any other value leaves the height
		// unspecified.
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
	protected ListView createListView(final Context context, final AttributeSet attrs) {
		ListView lv = super.createListView(context, attrs);
		// The footer field is set by initLoadMoreLayout, so it must run before addFooterView.
		initLoadMoreLayout();
		lv.addFooterView(mLoadMoreLayout);
		lv.setFooterDividersEnabled(false);
		return lv;
	}

	private void initLoadMoreLayout() {
		mLoadMoreLayout = new LoadMoreLayout(getContext());
		mLoadMoreLayout.setCallback(new LoadMoreLayout.Callback() {

			@Override
			public void onLoadMoreClick() {
				// Taps load only while more pages are known to exist, whether or not automatic
				// loading is switched off.
				if (mCanLoadMore) {
					doLoadMore();
				}
			}
		});
	}

	@Override
	public void onLastItemVisible() {
		// Automatic loading at the bottom is skipped when the owner has chosen to load only on
		// footer taps.
		if (mCanLoadMore && !mHandleLoadMore) {
			doLoadMore();
		}
	}

	private void doLoadMore() {
		mLoadMoreLayout.setLoadingText();
		if (mOnPtrPageListener != null) {
			mOnPtrPageListener.onPageLoad();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Removing first keeps the footer from being added twice when it is still attached. It
		// also restores the footer when setCanLoadMore removed it.
		if (!mShowFooterOnLastPage) {
			getRefreshableView().removeFooterView(mLoadMoreLayout);
			getRefreshableView().addFooterView(mLoadMoreLayout);
		}

		if (mOnPtrRefreshListener != null) {
			mOnPtrRefreshListener.onRefresh();
		} else {
			// With no listener the refresh ends at once, so the header does not stay in its
			// refreshing state.
			onRefreshComplete();
		}
	}

	public void setOnPtrRefreshListener(final OnPtrRefreshListener pOnPtrRefreshListener) {
		mOnPtrRefreshListener = pOnPtrRefreshListener;
	}

	public void setOnPtrPageListener(OnPtrPageListener pOnPtrPageListener) {
		mOnPtrPageListener = pOnPtrPageListener;
	}

	public void setCanLoadMore(boolean pIsCanLoadMore) {
		mCanLoadMore = pIsCanLoadMore;
		if (mCanLoadMore) {
			mLoadMoreLayout.setLoadMoreText();
		} else {
			mLoadMoreLayout.setLoadEndText();
			if (!mShowFooterOnLastPage) {
				getRefreshableView().removeFooterView(mLoadMoreLayout);
			}
		}
	}

	public void setCanLoadMore(Page pPage) {
		setCanLoadMore(pPage.getCurrentPage() < pPage.getTotalPage());
	}

	/** 设置处理加载更多，为true时滑到底部不自动加载 */
	public void setHandleLoadMore(boolean pHandleLoadMore) {
		mHandleLoadMore = pHandleLoadMore;
	}

	/** 最后一页时是否保留底部加载框 */
	public void setShowFooterOnLastPage(boolean pShowFooterOnLastPage) {
		mShowFooterOnLastPage = pShowFooterOnLastPage;
	}

	public void refreshing() {
		setRefreshing();
		// Only when the list reports no items does it also scroll by the header height and call
		// the refresh listener itself; a 60-pixel header scrolls to -60.
		if (getRefreshableView().getCount() == 0) {
			smoothScrollTo(-mHeaderHeight);
			if (mOnPtrRefreshListener != null) {
				mOnPtrRefreshListener.onRefresh();
			}
		}
	}

	@Override
	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {

		final ListView listView = getRefreshableView();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count header and footer rows too. With 1 header, 10 items and 1 footer
				// the count is 12, so positions 0 and 11 are dropped and 1 to 10 reach the
				// listener as 0 to 9.
				if (position < listView.getHeaderViewsCount() || position >= listView.getCount() - listView.getFooterViewsCount()) {
					return;
				}
				listener.onItemClick(parent, view, position - listView.getHeaderViewsCount(), id);
			}
		});
	}

	public void setOnItemLongClickListener(final AdapterView.OnItemLongClickListener listener) {

		final ListView listView = getRefreshableView();

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false for header or footer rows leaves the long press unconsumed.
				if (position < listView.getHeaderViewsCount() || position >= listView.getCount() - listView.getFooterViewsCount()) {
					return false;
				}
				return listener.onItemLongClick(parent, view, position - listView.getHeaderViewsCount(), id);
			}
		});
	}
}
