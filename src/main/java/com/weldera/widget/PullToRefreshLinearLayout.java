/*
 * Makes a LinearLayout refreshable by pulling down from its top, built on PullToRefreshBase and
 * registered as its own refresh listener. A pull-down calls the optional OnPtrRefreshListener; if
 * none is set, it completes the refresh at once. When an active view is set through setActiveV,
 * touch interception leaves vertical drags to a ListView or WebView that is scrolled away from its
 * top. refreshing starts a refresh from code, using the header height measured in init to bring
 * the header into view.
 */
package com.weldera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PullToRefreshLinearLayout extends PullToRefreshBase<LinearLayout> implements PullToRefreshBase.OnRefreshListener2<LinearLayout> {

	/**
	 * The view whose scroll position decides whether a drag goes to it or becomes a pull. When it
	 * is null, the base class handles interception alone.
	 */
	private View mActiveV;
	private OnPtrRefreshListener mOnPtrRefreshListener;
    /**
     * These hold the previous touch point. They are set on ACTION_DOWN and on every later event,
     * so each delta is measured from the last event, not from where the gesture started.
     */
    private float x;
    private float y;

    /**
     * The measured height of the loading header; refreshing scrolls by its negative to show the
     * header fully.
     */
    private int mHeaderHeight;

    public PullToRefreshLinearLayout(Context context) {
        super(context);
        init();
    }

    public PullToRefreshLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshLinearLayout(Context context, Mode mode) {
        super(context, mode);
        init();
    }

    public void setOnPtrRefreshListener(OnPtrRefreshListener l) {
        mOnPtrRefreshListener = l;
    }

    private void init() {
    	setMode(Mode.PULL_FROM_START);
    	setOnRefreshListener(this);
    	// 计算Header高度
    	LoadingLayout header = getHeaderLayout();
    	// The header is measured by hand here so its height is known before any layout pass has
    	// run.
    	measureView(header);
    	mHeaderHeight = header.getMeasuredHeight();
    }

    /**
     * The width spec comes from getChildMeasureSpec with a zero parent spec and zero padding. The
     * height is EXACTLY the layout height when that height is positive, otherwise UNSPECIFIED so
     * the child reports its natural height. For example, a WRAP_CONTENT header, whose height value
     * is negative, gets UNSPECIFIED.
     */
    private void measureView(View child) {  
        ViewGroup.LayoutParams p = child.getLayoutParams();  
        if (p == null) {  
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
        }  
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

    @Override
    protected LinearLayout createRefreshableView(Context context, AttributeSet attrs) {
        return new LinearLayout(context, attrs);
    }
    
    public void setActiveV(View activeV) {
    	mActiveV = activeV;
    }
    
    @Override
    protected boolean isReadyForPullEnd() {
        final View scrollViewChild = getRefreshableView().getChildAt(0);
        if (null != scrollViewChild) {
            // The layout is ready when scrollY reaches the first child's height minus this view's
            // height. For example, a 1200 px child in an 800 px view needs scrollY of at least
            // 400. With no child it is never ready.
            return getRefreshableView().getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        return false;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mActiveV == null) {
        	return super.onInterceptTouchEvent(ev);
        }
        // The class check is exact, so subclasses of WebView or ListView get no special handling.
        // A two-finger gesture on a WebView is never intercepted here.
        if (mActiveV.getClass() == WebView.class) {
        	WebView activeWebView = (WebView) mActiveV;
        	if (ev.getPointerCount() == 2) {
        		return false;
        	}
        }
        // On ACTION_DOWN the method only records the start point; later events compare against it
        // to find the direction of movement.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            y = ev.getY();
            x = ev.getX();
        	return super.onInterceptTouchEvent(ev);
        }
        
        float deltaY = ev.getY() - y;
        float deltaX = ev.getX() - x;
        // A move with equal vertical and horizontal distance counts as vertical.
        boolean isVert = Math.abs(deltaY) >= Math.abs(deltaX) ? true : false; 

        x = ev.getX();
        y = ev.getY();

        if (isVert) { // 竖直滑动
        	boolean bo = false;
        	if (mActiveV.getClass() == ListView.class) {
            	// 当ListView滑动到顶部时，则刷新，否则ListView内部自己滑动
        		ListView activeListV = (ListView) mActiveV;
        		View topView = activeListV.getChildAt(0);
        		// bo is set when the first visible child's top lies above the list's top edge,
        		// meaning the list is partly scrolled and should scroll itself.
        		if (topView != null && -topView.getTop() > 0) {
        			bo = true;
        		}
        	} else if (mActiveV.getClass() == WebView.class) {
            	WebView activeWebView = (WebView) mActiveV;
        		// A WebView keeps the gesture whenever its content is scrolled down at all.
        		if (activeWebView.getScrollY() > 0) {
        			bo = true;
        		}
        	}
        	if (bo) {
        	    return false;
        	}
        }
        // Horizontal moves, and vertical moves on a view that is not scrolled, fall through to the
        // base pull handling.
        return super.onInterceptTouchEvent(ev);
    }

	@Override
	protected boolean isReadyForPullStart() {
        // A pull-down can start only when the inner LinearLayout's scrollY is zero.
        return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        // The base result is returned unchanged. The move, and this view's own scroll range, are
        // also passed to OverscrollHelper.
        OverscrollHelper.overScrollBy(this, deltaX, scrollX, deltaY, scrollY, getScrollRange(), isTouchEvent);
        return returnValue;
	}

    /**
     * The range is how far the first child's height exceeds the space inside the top and bottom
     * padding, and it is never below zero. For example, a 1000 px child in a 700 px view with 50
     * px of padding gives 350.
     */
    private int getScrollRange() {
        int scrollRange = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            scrollRange = Math.max(0, child.getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
        }
        return scrollRange;
    }

	@Override
	protected void onRefreshing(boolean doScroll) {
		super.onRefreshing(doScroll);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<LinearLayout> refreshView) {
		if (null != mOnPtrRefreshListener) {
			mOnPtrRefreshListener.onRefresh();
		} else {
			// With no listener, the refresh is completed at once so the refreshing state is not
			// left open.
			onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<LinearLayout> refreshView) {
		// Pull-up refreshes are completed at once and never reach the listener.
		onRefreshComplete();
	}
	
	public void refreshing() {
		setRefreshing();
		// The negative header height scrolls the header fully into view; the listener is told only
		// after the refreshing state and the scroll are set.
		smoothScrollTo(-mHeaderHeight);
		if (mOnPtrRefreshListener != null) {
			mOnPtrRefreshListener.onRefresh();
		}
	}
}
