/*
 * Shows any content in a popup drawn as a white rounded bubble with a shadow and a triangular leg
 * pointing at an anchor view. The popup wraps the caller's view in a BubbleLayout, which draws the
 * outline and pads the content away from the leg. setBubbleView must run before show. show tells
 * the layout which edge carries the leg and where, then places the popup below the anchor or,
 * after measuring, just above it. setParam can fix the size beforehand.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * 气泡提示框：内容放在带小三角的圆角气泡里，小三角指向依附的控件。
 * 用法：setParam设置宽高，setBubbleView设置内容，show显示。
 */
public class BubblePopupWindow extends PopupWindow {

    private Context mContext;
    private BubbleLayout mBubbleView;

    public BubblePopupWindow(Context context) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and touchable outside, with a background set, lets a tap outside or the
        // back key dismiss the popup. The transparent background leaves the bubble's own drawing
        // as the only visible shape.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setParam(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void setBubbleView(View view) {
        mBubbleView = new BubbleLayout(mContext);
        mBubbleView.addView(view);
        setContentView(mBubbleView);
    }

    /**
     * Shows the bubble below (Gravity.BOTTOM) or above (any other gravity) the anchor. legOffset is
     * the x of the leg inside the bubble, kept between the rounded corners.
     */
    public void show(View anchor, int gravity, int legOffset) {
        boolean below = gravity == Gravity.BOTTOM;
        // The leg goes on top when the bubble hangs below the anchor, so it points up at it.
        mBubbleView.setLeg(below, legOffset);
        if (below) {
            showAsDropDown(anchor);
        } else {
            // Showing above needs the bubble's height before layout. A positive width from
            // setParam is measured exactly; WRAP_CONTENT, a negative constant, is measured
            // unbounded.
            mBubbleView.measure(View.MeasureSpec.makeMeasureSpec(getWidth() > 0 ? getWidth() : 0,
                    getWidth() > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Shifting up by the anchor's height plus the bubble's height puts the bubble's bottom
            // edge, and its leg, on the anchor's top edge.
            showAsDropDown(anchor, 0, -(anchor.getHeight() + mBubbleView.getMeasuredHeight()));
        }
    }

    /**
     * Draws the bubble: a rounded rectangle with a triangular leg on the top or bottom edge. The
     * content is padded so it stays clear of the leg.
     */
    private static class BubbleLayout extends FrameLayout {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final float mLegSize;
        private final float mRadius;
        private final int mPadding;
        private boolean mLegOnTop = true;
        private int mLegOffset;

        BubbleLayout(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            // Sizes are dp scaled by density: at density 2 the leg is 16 px, the corner radius 12
            // px and the padding 20 px.
            mLegSize = 8 * density;
            mRadius = 6 * density;
            mPadding = (int) (10 * density);
            mPaint.setColor(Color.WHITE);
            mPaint.setShadowLayer(2 * density, 0, 0, Color.parseColor("#55000000"));
            // A paint shadow layer on shapes needs a software layer on hardware-accelerated views.
            // setWillNotDraw(false) is needed because a FrameLayout otherwise skips onDraw.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            setWillNotDraw(false);
            applyPadding();
        }

        void setLeg(boolean onTop, int offset) {
            mLegOnTop = onTop;
            mLegOffset = offset;
            applyPadding();
            invalidate();
        }

        private void applyPadding() {
            int leg = (int) mLegSize;
            // Leg room is added on the edge that carries the leg, so children never overlap it.
            // The constructor's call sets this for the default top leg.
            setPadding(mPadding, mPadding + (mLegOnTop ? leg : 0), mPadding, mPadding + (mLegOnTop ? 0 : leg));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            // The 2 px inset keeps the shadow within the view bounds on the sides without a leg.
            float inset = 2;
            float top = mLegOnTop ? mLegSize : inset;
            float bottom = mLegOnTop ? h - inset : h - mLegSize;
            RectF rect = new RectF(inset, top, w - inset, bottom);

            float minX = rect.left + mRadius + mLegSize;
            float maxX = rect.right - mRadius - mLegSize;
            // The leg centre is clamped so its base stays clear of the rounded corners. At density
            // 2 and width 200, minX is 2 + 12 + 16 = 30 and maxX is 198 - 12 - 16 = 170, so an
            // offset of 10 is drawn at 30.
            float legX = Math.max(minX, Math.min(maxX, mLegOffset));

            mPath.reset();
            mPath.addRoundRect(rect, mRadius, mRadius, Path.Direction.CW);
            Path leg = new Path();
            if (mLegOnTop) {
                // The base sits one pixel inside the rectangle so the union leaves no seam between
                // leg and body.
                leg.moveTo(legX - mLegSize, top + 1);
                leg.lineTo(legX, 0);
                leg.lineTo(legX + mLegSize, top + 1);
            } else {
                leg.moveTo(legX - mLegSize, bottom - 1);
                leg.lineTo(legX, h);
                leg.lineTo(legX + mLegSize, bottom - 1);
            }
            leg.close();
            // Merging into one path lets the fill and shadow be drawn once, as a single outline.
            mPath.op(leg, Path.Op.UNION);
            canvas.drawPath(mPath, mPaint);
            super.onDraw(canvas);
        }
    }
}
