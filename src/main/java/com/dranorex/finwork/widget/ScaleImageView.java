/*
 * An ImageView that lets the user pinch to zoom within fixed bounds, double-tap to animate the
 * zoom, and drag the image. All three work by editing one shared Matrix and applying it with
 * setImageMatrix. On the first layout that has a drawable, the image is centred at its natural
 * size. Pinch goes through onScale, double-tap through AutoScaleRunnable, and drag through
 * onTouch. getScale reads the current zoom back out of the matrix, and mAutoScale blocks new
 * double-taps while an animation runs.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 支持放大缩小的view
 */
public class ScaleImageView extends ImageView implements ViewTreeObserver.OnGlobalLayoutListener,
        View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {

    /**
     * 是否是第一次初始化
     */
    private boolean mGlobalLayoutCompleted = false;
    /**
     * 初始化缩放倍数
     */
    private float mInitScale;
    /**
     * 双击放大缩小的中间值
     */
    private float mMidScale;
    /**
     * 双击放大缩小的最大值
     */
    private float mMaxScale;
    /**
     * 双击放大缩小的最小值
     */
    private float mMinScale;

    /**
     * The single transform for the drawable. Every gesture appends to it with postScale or
     * postTranslate, so effects build on each other rather than being recomputed from scratch.
     */
    private Matrix mMatrix;
    /**
     * A reused buffer for the matrix's nine values, so getScale allocates nothing per call.
     */
    private float[] mMatrixValues;
    /**
     * 记录缩放的最后一次pointer数量
     */
    private int mLastPointerCount;
    /**
     * 最后一次x轴中心点
     */
    private float mLastX;
    /**
     * 最后一次y轴中心点
     */
    private float mLastY;
    /**
     * 是否可以拖拽
     */
    private boolean mCanDrag;
    private Paint mPaint;
    /**
     * 自动缩放
     */
    private boolean mAutoScale;
    /**
     * 缩放手势检测
     */
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * 自定义双击放大缩小缩放手势检测
     */
    private GestureDetector mGestureDetector;

    /**
     * Moves toward a target scale in small multiplicative steps, each step posted 16 ms after the
     * previous one.
     */
    private class AutoScaleRunnable implements Runnable {

        /**
         * 缩放的目标值
         */
        private float mTargetScale;
        /**
         * 开始缩放的中心点x
         */
        private float mCenterX;
        /**
         * 开始缩放的中心点y
         */
        private float mCenterY;

        /**
         * 每次缩放的进度，放大
         */
        private final static float BIGGER = 1.07f;
        /**
         * 每次缩放的进度，缩小
         */
        private final static float SMALLER = 0.93f;

        /**
         * 缩放进度
         */
        private float mTmpScale;

        public AutoScaleRunnable(float targetScale, float centerX, float centerY) {
            mTargetScale = targetScale;
            mCenterX = centerX;
            mCenterY = centerY;
            // The direction is fixed once here: grow by 7% per step when below the target,
            // otherwise shrink by 7%.
            if (getScale() < mTargetScale) {
                mTmpScale = BIGGER;
            } else {
                mTmpScale = SMALLER;
            }
        }

        @Override
        public void run() {
            // 开始缩放
            mMatrix.postScale(mTmpScale, mTmpScale, mCenterX, mCenterY);
            setImageMatrix(mMatrix);
            // 获取当前的缩放倍数
            float scaleTemp = getScale();
            // Stepping continues while the scale is still short of the target in the chosen
            // direction. Example: going from 1.0 toward 2.0 at 1.07 per step, the scale is about
            // 1.967 after 10 steps; the 11th step reaches about 2.105 and stepping stops.
            if (mTmpScale > 1.0f && scaleTemp < mTargetScale ||
                    mTmpScale < 1.0f && mTargetScale < scaleTemp) {
                // 继续执行递归
                postDelayed(this, 16);
            } else {
                // 缩放完成时的微调
                float s = mTargetScale / scaleTemp;
                mMatrix.postScale(s, s, mCenterX, mCenterY);
                setImageMatrix(mMatrix);
                // 设置為false，表示可以繼續缩放
                mAutoScale = false;
            }
        }
    }

    public ScaleImageView(Context context) {
        super(context);
        initView(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mMatrix = new Matrix();
        mMatrixValues = new float[9];

        // These are defaults; onGlobalLayout resets them once a drawable is laid out.
        mInitScale = 1;
        mMinScale = 1;
        mMidScale = 2;
        mMaxScale = 4;

        // setImageMatrix controls drawing only with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);

        // 初始化双击手势检测
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // While an animation runs, further double-taps are consumed and ignored.
                if (mAutoScale) {
                    return true;
                }
                // The tap point becomes the zoom centre, so that spot of the image stays under the
                // finger.
                float x = e.getX();
                float y = e.getY();

                // 未达到中间值时放大到中间值，否则缩回最小值
                if (getScale() < mMidScale) {
                    // Below mMidScale the image zooms in to it. Example: from 1.0, a double-tap
                    // animates to 2.0.
                    postDelayed(new AutoScaleRunnable(mMidScale, x, y), 16);
                } else if (getScale() < mInitScale) {
                    postDelayed(new AutoScaleRunnable(mInitScale, x, y), 16);
                } else {
                    // At or above mMidScale the image zooms back to mMinScale. Example: from 3.5,
                    // it animates down to 1.0.
                    postDelayed(new AutoScaleRunnable(mMinScale, x, y), 16);
                }
                // 表示缩放进度进行中为true
                mAutoScale = true;
                return true;
            }
        });

        // 初始化缩放手势检测
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        // 触摸事件监听，放大后监听拖拽位移
        setOnTouchListener(this);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout listener is added on each attach and removed on detach, so it is never left
        // registered on a detached view.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // The centring runs once, so later layouts do not reset the zoom or position. With no
        // drawable it returns before setting the flag, so a later layout pass tries again.
        if (!mGlobalLayoutCompleted) {
            // 拿到drawable
            Drawable drawable = getDrawable();
            // 判断drawable是否为null
            if (drawable == null) {
                return;
            }
            // 拿到控件宽高
            int width = getWidth();
            int height = getHeight();
            // 拿到图片的宽高
            int drawableW = drawable.getIntrinsicWidth();
            int drawableH = drawable.getIntrinsicHeight();

            // 初始按原图大小显示
            float scale = 1.0f;

            // The bounds are relative to natural size: minimum 1x, double-tap target 2x, pinch
            // maximum 4x.
            mInitScale = scale;
            mMinScale = scale;
            mMidScale = scale * 2;
            mMaxScale = scale * 4;

            // 将图片移动到控件的中心点
            mMatrix.postTranslate((width - drawableW) / 2, (height - drawableH) / 2);
            // 将图片缩放居中
            mMatrix.postScale(scale, scale, width / 2, height / 2);

            // 更新矩阵
            this.setImageMatrix(mMatrix);

            mGlobalLayoutCompleted = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 双击放大回到原始状态，需要拦截最后的UP事件(即，不能让mScaleGestureDetector拦截)
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        // 检测缩放手势
        mScaleGestureDetector.onTouchEvent(event);
        // 缩放手势只能管理2个手指的，这里的主要处理单个手指拖拽的
        int pointCount = event.getPointerCount();
        float x = 0;
        float y = 0;
        // Averages all pointer positions, so a multi-finger move drags by their midpoint. Example:
        // fingers at (100,200) and (300,400) give (200,300).
        for (int i = 0; i < pointCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // 计算出中线
        x = x / pointCount;
        y = y / pointCount;

        // Adding or lifting a finger makes the midpoint jump. Re-basing the last position here
        // keeps that jump from being applied as a drag.
        if (pointCount != mLastPointerCount) {
            mCanDrag = false;
            mLastX = x;
            mLastY = y;
        }
        mLastPointerCount = pointCount;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 拿到位移差距
                float dx = x - mLastX;
                float dy = y - mLastY;

                if (!mCanDrag) {
                    mCanDrag = isCanDrag(dx, dy);
                }
                // Moves the image by the change since the previous event, then records the new
                // position as the base.
                if (mCanDrag && getDrawable() != null) {
                    mMatrix.postTranslate(dx, dy);
                    setImageMatrix(mMatrix);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Resetting the count makes the next touch's first event re-base the last
                // position.
                mLastPointerCount = 0;
                break;
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector keep delivering onScale for this gesture.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // 获取当前缩放倍数
        float scale = getScale();
        // 获取缩放手势检测器的缩放因子
        float scaleFactor = detector.getScaleFactor();

        if (getDrawable() == null) {
            return true;
        }
        // 缩放范围的控制
        if ((scale < mMaxScale && scaleFactor > 1.0f) || (scale > mMinScale
                && scaleFactor < 1.0f)) {
            // 最大值最小值判断
            if (scaleFactor * scale < mMinScale) {
                // The factors are clamped so the resulting scale stays within the bounds. Example:
                // at 3.5 with factor 1.3 the result would be 4.55, so the factor becomes 4/3.5 ≈
                // 1.143, giving exactly 4.0.
                scaleFactor = mMinScale / scale;
            }
            if (scaleFactor * scale > mMaxScale) {
                scaleFactor = mMaxScale / scale;
            }
            // 设置缩放比例
            mMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            setImageMatrix(mMatrix);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    /**
     * 判断是否可以拖拽
     */
    private boolean isCanDrag(float dx, float dy) {
        return Math.sqrt(dx * dx + dy * dy) >= 0;
    }

    /**
     * 获取当前的缩放倍数
     */
    public float getScale() {
        // Reads only the horizontal scale. Every postScale in this class uses equal x and y
        // factors, so it stands for both.
        mMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }
}
