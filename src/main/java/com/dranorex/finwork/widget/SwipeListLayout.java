/*
 * Lays out a swipeable list row in which the content child slides left over a menu child fixed at
 * the right edge. ViewDragHelper receives the touch stream through onInterceptTouchEvent and
 * onTouchEvent, lets only the content be dragged, and clamps it between the menu's negative width
 * and zero. On release it settles the content through setStatus, and computeScroll keeps the
 * settle animation running frame by frame. mStatus is the shared state: onLayout reads it, so a
 * relayout keeps an open row open. The children are picked up in onFinishInflate, so the layout
 * must be inflated.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * 侧滑菜单的列表项布局：第一个子View是右侧的隐藏菜单，第二个子View是列表项内容。
 * 内容向左滑开时露出菜单（Status.Open），滑回时关闭（Status.Close）。
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    /**
     * Null when the layout was not inflated with two children; onLayout and setStatus then move
     * nothing.
     */
    private View mHiddenView;
    private View mItemView;
    /**
     * Read from the menu's measured width on every layout; the drag range, the clamp and the open
     * position all depend on it.
     */
    private int mHiddenViewWidth;
    private ViewDragHelper mDragHelper;
    private Status mStatus = Status.Close;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHiddenView = getChildAt(0);
        mItemView = getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHiddenViewWidth = mHiddenView == null ? 0 : mHiddenView.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHiddenView == null || mItemView == null) {
            return;
        }
        mHiddenViewWidth = mHiddenView.getMeasuredWidth();
        // The menu sits at the right edge, under the item; an open item stays shifted left.
        int width = getWidth();
        mHiddenView.layout(width - mHiddenViewWidth, mHiddenView.getTop(), width, mHiddenView.getBottom());
        int offset = mStatus == Status.Open ? -mHiddenViewWidth : 0;
        mItemView.layout(offset, mItemView.getTop(), offset + mItemView.getMeasuredWidth(), mItemView.getBottom());
    }

    /**
     * Opens or closes the menu, sliding when smooth is true and jumping otherwise.
     */
    public void setStatus(Status status, boolean smooth) {
        // Stored first, so getStatus and later layouts reflect the request even while the slide is
        // still running.
        mStatus = status;
        if (mItemView == null) {
            return;
        }
        int targetLeft = status == Status.Open ? -mHiddenViewWidth : 0;
        if (smooth) {
            // smoothSlideViewTo returns false when the view is already at the target; only a
            // started slide needs frames, which computeScroll then drives.
            if (mDragHelper.smoothSlideViewTo(mItemView, targetLeft, 0)) {
                postInvalidateOnAnimation();
            }
        } else {
            // Moves by the difference between target and current left; going from -200 to 0 is an
            // offset of +200.
            mItemView.offsetLeftAndRight(targetLeft - mItemView.getLeft());
            invalidate();
        }
    }

    public Status getStatus() {
        return mStatus;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Always consumes the event, so the drag helper keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mItemView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return mHiddenViewWidth;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between fully open and closed: with a 200 px menu, -250 becomes
            // -200 and 30 becomes 0.
            return Math.max(-mHiddenViewWidth, Math.min(0, left));
        }

        /**
         * On release the item opens when dragged past half the menu width or flung left, and
         * closes otherwise.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A left fling opens and a right fling closes whatever the position; without velocity,
            // a 200 px menu opens once it is dragged past 100, e.g. to a left of -120.
            boolean open = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > mHiddenViewWidth / 2);
            setStatus(open ? Status.Open : Status.Close, true);
        }
    }
}
