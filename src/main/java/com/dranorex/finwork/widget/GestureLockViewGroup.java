/*
 * Runs pattern-lock input. The constructor adds nine point views as children, and onMeasure and
 * onLayout place them in a square grid. Touches go through chooseAt and findPointAt, which append
 * the ids of hit points to mChoose. dispatchDraw reads mChoose and the last touch position to draw
 * the connecting line over the points. On ACTION_UP, finishGesture compares the drawing with
 * mAnswer, recolours the chosen points and calls the listener. Each ACTION_DOWN starts with
 * reset(), so a result stays visible until the next touch, while the try count survives reset().
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 手势密码：3x3的点阵，手指划过的点依次连线。抬起手指时把划过的点（编号0~8，按行从左到右）
 * 和答案比较，通过OnGestureLockViewListener.onGestureEvent回调；连续不匹配达到次数上限时
 * 回调onUnmatchedExceedBoundary。未设置答案（setAnswer(null)）时answer为null、matched为false。
 */
public class GestureLockViewGroup extends ViewGroup {

    /**
     * Points per row and column. A point's id is row * COUNT + col, so the middle point is 1 * 3 +
     * 1 = 4.
     */
    private static final int COUNT = 3;
    /** 允许连续不匹配的次数 */
    private static final int TRY_TIMES = 5;

    private GestureLockView[] mGestureLockViews;
    /**
     * Chosen ids in the order they were touched; chooseAt keeps each id at most once.
     */
    private final List<Integer> mChoose = new ArrayList<>();
    private int[] mAnswer;
    /**
     * Drops by one per mismatched drawing, and a match does not restore it; only
     * resetUnMatchExceedBoundary does. The fifth mismatch brings it to 0 and triggers
     * onUnmatchedExceedBoundary. Every later mismatch triggers it again, because the check is <=
     * 0.
     */
    private int mTryTimes = TRY_TIMES;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The last finger position, used only for the tail of the line while mTracking is true.
     * mTracking is true from ACTION_DOWN until ACTION_UP, ACTION_CANCEL or reset().
     */
    private float mTouchX;
    private float mTouchY;
    private boolean mTracking;

    private OnGestureLockViewListener mOnGestureLockViewListener;

    public GestureLockViewGroup(Context context) {
        this(context, null);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        // 3 dp in pixels: at density 2 the line is 6 px wide.
        mLinePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mLinePaint.setColor(ContextCompat.getColor(context, R.color.text_theme_color));

        mGestureLockViews = new GestureLockView[COUNT * COUNT];
        for (int i = 0; i < mGestureLockViews.length; i++) {
            // Each child keeps its index as mIndex. chooseAt records it, and finishGesture uses it
            // to look the view up again in mGestureLockViews.
            mGestureLockViews[i] = new GestureLockView(context, i);
            addView(mGestureLockViews[i]);
        }
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
        mOnGestureLockViewListener = listener;
    }

    /**
     * Sets the pattern a drawing is compared with, as point ids 0 to 8 in drawing order. Null
     * means no answer yet: every drawing is then reported with answer null and not matched.
     */
    public void setAnswer(int[] answer) {
        mAnswer = answer;
    }

    /**
     * Clears the drawn pattern and the points' states.
     */
    public void reset() {
        mChoose.clear();
        mTracking = false;
        for (GestureLockView view : mGestureLockViews) {
            view.setMode(GestureLockView.Mode.STATUS_NO_FINGER);
        }
        invalidate();
    }

    /**
     * Restores the number of wrong attempts allowed before onUnmatchedExceedBoundary.
     */
    public void resetUnMatchExceedBoundary() {
        mTryTimes = TRY_TIMES;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An unspecified side copies the other one. Example: width exactly 900 and height
        // unspecified give side 900, cell 300 and points 150 px across.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = height;
        }
        // The grid is square, as large as the smaller side.
        int side = Math.min(width, height);
        int cell = side / COUNT;
        int dot = cell / 2;
        for (GestureLockView view : mGestureLockViews) {
            view.measure(MeasureSpec.makeMeasureSpec(dot, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(dot, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = getMeasuredWidth() / COUNT;
        for (int i = 0; i < mGestureLockViews.length; i++) {
            GestureLockView view = mGestureLockViews[i];
            int row = i / COUNT;
            int col = i % COUNT;
            int size = view.getMeasuredWidth();
            // Centres each point in its cell. Continuing the example, id 4 sits at row 1, column
            // 1, so left = 300 + (300 - 150) / 2 = 375 and its centre is (450, 450).
            int left = col * cell + (cell - size) / 2;
            int top = row * cell + (cell - size) / 2;
            view.layout(left, top, left + size, top + size);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true claims the gesture, so the following MOVE and UP events arrive
                // here.
                reset();
                mTracking = true;
                mTouchX = x;
                mTouchY = y;
                chooseAt(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // MOVE events that come after UP or CANCEL, with no new DOWN, are ignored.
                if (!mTracking) {
                    return true;
                }
                mTouchX = x;
                mTouchY = y;
                chooseAt(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mTracking) {
                    mTracking = false;
                    finishGesture();
                }
                return true;
            // A cancelled gesture is dropped without comparing, so it uses no try.
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
        }
        // getAction() is compared unmasked, so other actions, including a second finger's down and
        // up, go to View's default handling.
        return super.onTouchEvent(event);
    }

    private void chooseAt(float x, float y) {
        GestureLockView view = findPointAt(x, y);
        // Already-chosen points are skipped, so crossing a point again neither adds it nor repeats
        // onBlockSelected.
        if (view == null || mChoose.contains(view.mIndex)) {
            return;
        }
        mChoose.add(view.mIndex);
        view.setMode(GestureLockView.Mode.STATUS_FINGER_ON);
        if (mOnGestureLockViewListener != null) {
            mOnGestureLockViewListener.onBlockSelected(view.mIndex);
        }
    }

    private GestureLockView findPointAt(float x, float y) {
        for (GestureLockView view : mGestureLockViews) {
            // A point is hit inside its circle, whose radius is half the view size.
            float cx = (view.getLeft() + view.getRight()) / 2f;
            float cy = (view.getTop() + view.getBottom()) / 2f;
            float radius = view.getWidth() / 2f;
            // Compares squared distances, which avoids a square root. With 150 px points, a touch
            // counts within 75 px of a centre, so the 150 px gaps between points select nothing.
            if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= radius * radius) {
                return view;
            }
        }
        return null;
    }

    /**
     * Compares the drawn points with the answer and reports the result. A drawing that touched no
     * point is ignored. The points keep showing the result until reset().
     */
    private void finishGesture() {
        // A drawing with no points uses no try and calls no listener.
        if (mChoose.isEmpty()) {
            invalidate();
            return;
        }
        int[] choose = new int[mChoose.size()];
        for (int i = 0; i < choose.length; i++) {
            choose[i] = mChoose.get(i);
        }
        // Arrays.equals needs the same length and order. With answer {0, 1, 2}, neither {2, 1, 0}
        // nor {0, 1, 2, 5} matches. A null answer never matches, so every drawing then uses a try.
        boolean matched = mAnswer != null && Arrays.equals(mAnswer, choose);
        if (!matched) {
            mTryTimes--;
        }
        for (int id : choose) {
            mGestureLockViews[id].setMode(matched ? GestureLockView.Mode.STATUS_FINGER_UP_MATCHED
                    : GestureLockView.Mode.STATUS_FINGER_UP_UNMATCHED);
        }
        invalidate();
        if (mOnGestureLockViewListener != null) {
            mOnGestureLockViewListener.onGestureEvent(mAnswer, choose, matched);
            // The limit callback comes after onGestureEvent for the same drawing. The count still
            // drops when no listener is set.
            if (!matched && mTryTimes <= 0) {
                mOnGestureLockViewListener.onUnmatchedExceedBoundary();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the line lies on top of the points.
        super.dispatchDraw(canvas);
        if (mChoose.isEmpty()) {
            return;
        }
        // The line joins the chosen points' centres and, while the finger is down, runs on to it.
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < mChoose.size(); i++) {
            View view = mGestureLockViews[mChoose.get(i)];
            float cx = (view.getLeft() + view.getRight()) / 2f;
            float cy = (view.getTop() + view.getBottom()) / 2f;
            // The first point only sets the start; each later point draws a segment from the one
            // before it.
            if (i > 0) {
                canvas.drawLine(lastX, lastY, cx, cy, mLinePaint);
            }
            lastX = cx;
            lastY = cy;
        }
        if (mTracking) {
            canvas.drawLine(lastX, lastY, mTouchX, mTouchY, mLinePaint);
        }
    }

    /**
     * One point of the grid: a ring, filled in once the finger has passed it, red after a
     * mismatch.
     */
    private static class GestureLockView extends View {

        enum Mode {
            STATUS_NO_FINGER, STATUS_FINGER_ON, STATUS_FINGER_UP_MATCHED, STATUS_FINGER_UP_UNMATCHED
        }

        private Mode mMode = Mode.STATUS_NO_FINGER;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mThemeColor;
        private final int mNormalColor;
        private final int mErrorColor;

        final int mIndex;

        GestureLockView(Context context, int index) {
            super(context);
            mIndex = index;
            mThemeColor = ContextCompat.getColor(context, R.color.text_theme_color);
            mNormalColor = ContextCompat.getColor(context, R.color.light_gray);
            mErrorColor = ContextCompat.getColor(context, R.color.text_red);
            // One paint serves both the ring and the centre dot, so onDraw sets its colour and
            // style on every draw.
            mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        void setMode(Mode mode) {
            mMode = mode;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // Shrinking by the stroke width keeps the ring inside the view. For a 150 px point at
            // density 2, the stroke is 4 px and the radius 71, and the centre dot's radius is a
            // third of that, about 23.7.
            float radius = Math.min(cx, cy) - mPaint.getStrokeWidth();
            int color;
            switch (mMode) {
                // FINGER_ON and MATCHED share the theme colour, so a matched drawing differs from
                // one in progress only by the missing tail line.
                case STATUS_FINGER_ON:
                case STATUS_FINGER_UP_MATCHED:
                    color = mThemeColor;
                    break;
                case STATUS_FINGER_UP_UNMATCHED:
                    color = mErrorColor;
                    break;
                default:
                    color = mNormalColor;
                    break;
            }
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius, mPaint);
            if (mMode != Mode.STATUS_NO_FINGER) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, radius / 3, mPaint);
            }
        }
    }

    public interface OnGestureLockViewListener {
        /**
         * A point was added to the drawing; cId is its id, 0 to 8.
         */
        void onBlockSelected(int cId);

        /**
         * The finger was lifted. answer is the pattern set by setAnswer (or null), choose the
         * drawn point ids in order.
         */
        void onGestureEvent(int[] answer, int[] choose, boolean matched);

        /**
         * The number of wrong attempts reached the limit.
         */
        void onUnmatchedExceedBoundary();
    }
}
