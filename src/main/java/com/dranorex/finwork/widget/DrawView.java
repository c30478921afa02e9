/*
 * Hands all drawing to an outside listener: onDraw passes the canvas and this view to
 * OnDrawListen. Without a listener, only the default View drawing happens.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 绘制交给外部的View：onDraw时回调OnDrawListen，由调用方在canvas上画内容。
 */
public class DrawView extends View {

    private OnDrawListen mListen;

    public DrawView(Context context) {
        super(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDrawListenListten(OnDrawListen listen) {
        // Setting the listener invalidates, so its drawing appears on the next frame. Passing null
        // stops the custom drawing.
        mListen = listen;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mListen != null) {
            mListen.onDraw(canvas, this);
        }
    }

    public interface OnDrawListen {
        void onDraw(Canvas canvas, View view);
    }
}
