/*
 * Frame layout that can lay a loading view over its children. The loading layout is inflated on
 * the first showLoad, added as a child and brought to the front; dismissLoad hides it again.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 加载数据时显示的View
 *
 */
public class LoadFrameLayout extends FrameLayout {
    private View mLoadView;
    /**
     * Must be set before the first showLoad; once the view is inflated, later values are not used.
     */
    private int mLayoutid;

    public LoadFrameLayout(Context context) {
        super(context);
    }

    public LoadFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置加载layout
     *
     * @param layoutid layout id
     */
    public void setLoadLayout(int layoutid) {
        mLayoutid = layoutid;
    }

    protected void initLoadView() {
        mLoadView = LayoutInflater.from(getContext()).inflate(mLayoutid, null);
        addView(mLoadView);
    }

    public void showLoad() {
        if (mLoadView == null) {
            initLoadView();
        }
        // Raised on every show so children added after the first show stay beneath it.
        mLoadView.bringToFront();
        mLoadView.setVisibility(VISIBLE);
    }

    public void dismissLoad() {
        if (mLoadView != null) {
            // INVISIBLE keeps its place in the layout; calling this before any showLoad does
            // nothing.
            mLoadView.setVisibility(INVISIBLE);
        }
    }
}
