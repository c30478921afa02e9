package com.dranorex.finwork.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 判断边界判断数据与parent进行判断
 */
public class WarnDisplayView extends FrameLayout{

    private ViewData viewData;
    private float displayX = 0; //显示在屏幕中的范围 自定义VIEW里的
    private float displayY = 0;
    private int statusBarHeight;

    public WarnDisplayView(Context context) {
        this(context, null);
    }

    public WarnDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WarnDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        statusBarHeight = getStatusBarHeight(context);
    }

    /**
     * 设置需要显示的View
     * @param contentView
     */
    public void setContentView(View contentView) {
        LayoutParams userParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Each call adds another child; content views are not replaced.
        addView(contentView, userParams);
    }

    /**
     * 获取点击的事件和父view的限制
     * @param viewData
     */
    public void setViewData(ViewData viewData) {
        this.viewData = viewData;
    }

    /**
     * 在复载中根据触碰的范围来设置显示在的位置
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before the first touch there is nothing to position against, so the popup keeps its
        // default place.
        if (viewData == null) return;

        // Clamps X so the popup's right edge stays inside maxWidth. With maxWidth 1080 and a 300
        // px popup, a touch at 900 places it at 780.
        if (viewData.maxWidth - getMeasuredWidth() < viewData.event.getRawX()) {
            displayX = viewData.maxWidth - getMeasuredWidth();
        } else {
            displayX = viewData.event.getRawX();
        }

        displayY = viewData.event.getRawY();
        setX(displayX);
        // Puts the popup's bottom edge at the touch point, keeping its top edge at or below the
        // parent's top. Raw Y is screen-relative, so this
        // matches only when the parent starts just below the status bar.
        setY(Math.max(0, displayY - statusBarHeight - getMeasuredHeight()));
    }

    /**
     * 获取状态栏高度
     * @param context
     * @return
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 数据类
     */
    public static class ViewData {
        public MotionEvent event;
        public int maxWidth;
    }
}
