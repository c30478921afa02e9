/*
 * Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel), which Maven Central does not
 * serve; written for this app's date and time dialogs. A wheel picker: it shows the current item in the
 * middle with two items above and below it (dimmed), taken from its adapter. Dragging up or down moves one
 * item per item height and tapping an item moves to it; a cyclic wheel wraps around at its ends. Each
 * change of the current item, also through setCurrentItem, is reported to the changing listeners.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

/**
 * Keeps its visible items as child views of a LinearLayout and rebuilds them on every change,
 * while the library's AbstractWheel extends View and draws its items itself.
 */
public abstract class AbstractWheel extends LinearLayout {

    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final float DIMMED_ITEM_ALPHA = 0.4f;

    protected int mCurrentItemIdx = 0;
    protected int mVisibleItems = DEF_VISIBLE_ITEMS;
    protected boolean mIsCyclic;
    protected AbstractWheelTextAdapter mViewAdapter;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    private final int mTouchSlop;
    private float mDownY;
    private float mLastTouchY;
    private float mDragDistance;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        rebuildItems();
    }

    public void setCyclic(boolean isCyclic) {
        mIsCyclic = isCyclic;
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public int getCurrentItem() {
        return mCurrentItemIdx;
    }

    /** The text shown for the current item, or null when the wheel has no item there. */
    public String getCurrentItem2() {
        if (mViewAdapter == null) {
            return null;
        }
        int index = itemIndex(mCurrentItemIdx);
        CharSequence text = index >= 0 ? mViewAdapter.getItemText(index) : null;
        return text == null ? null : text.toString();
    }

    /**
     * Out-of-range indexes wrap on a cyclic wheel and are ignored on another.
     */
    public void setCurrentItem(int index) {
        if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
            return;
        }
        int itemCount = mViewAdapter.getItemsCount();
        if (index < 0 || index >= itemCount) {
            if (mIsCyclic) {
                while (index < 0) {
                    index += itemCount;
                }
                index %= itemCount;
            } else {
                return;
            }
        }
        if (index != mCurrentItemIdx) {
            int old = mCurrentItemIdx;
            mCurrentItemIdx = index;
            rebuildItems();
            notifyChangingListeners(old, mCurrentItemIdx);
        }
    }

    /** The adapter index shown at a wheel position, or -1 for an empty place. */
    private int itemIndex(int position) {
        int count = mViewAdapter.getItemsCount();
        if (count == 0) {
            return -1;
        }
        if (mIsCyclic) {
            while (position < 0) {
                position += count;
            }
            return position % count;
        }
        return position >= 0 && position < count ? position : -1;
    }

    private void rebuildItems() {
        removeAllViews();
        if (mViewAdapter == null) {
            return;
        }
        int half = mVisibleItems / 2;
        for (int position = mCurrentItemIdx - half; position <= mCurrentItemIdx + half; position++) {
            int index = itemIndex(position);
            View item = index >= 0 ? mViewAdapter.getItem(index, null, this) : mViewAdapter.getEmptyItem(null, this);
            item.setAlpha(position == mCurrentItemIdx ? 1f : DIMMED_ITEM_ALPHA);
            addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    private int getItemHeight() {
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            return getChildAt(0).getHeight();
        }
        return getHeight() / mVisibleItems;
    }

    /** Moves by delta items; false when a wheel that does not wrap is at its end. */
    private boolean scrollItems(int delta) {
        int target = mCurrentItemIdx + delta;
        if (!mIsCyclic && (target < 0 || target >= mViewAdapter.getItemsCount())) {
            return false;
        }
        setCurrentItem(target);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnabled() && mViewAdapter != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mViewAdapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastTouchY = event.getY();
                mDragDistance = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Moves only in whole items and stops on release, with no partial scroll offset or
                // fling, unlike the library, which scrolls smoothly and flings.
                mDragDistance += event.getY() - mLastTouchY;
                mLastTouchY = event.getY();
                int itemHeight = getItemHeight();
                if (itemHeight <= 0) {
                    return true;
                }
                // Dragging down brings the earlier items into the middle.
                while (mDragDistance >= itemHeight) {
                    mDragDistance -= itemHeight;
                    if (!scrollItems(-1)) {
                        mDragDistance = 0;
                    }
                }
                while (mDragDistance <= -itemHeight) {
                    mDragDistance += itemHeight;
                    if (!scrollItems(1)) {
                        mDragDistance = 0;
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                int itemHeight = getItemHeight();
                if (Math.abs(event.getY() - mDownY) < mTouchSlop && itemHeight > 0) {
                    int row = (int) (event.getY() / itemHeight);
                    int offset = row - mVisibleItems / 2;
                    if (offset != 0) {
                        scrollItems(offset);
                    }
                }
                mDragDistance = 0;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                mDragDistance = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
