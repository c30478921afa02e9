/*
 * Shows a dialog whose window is filled by a FrameLayout. The frame dims the background, holds the
 * caller's content view, and dismisses the dialog when tapped outside that content. Optional enter
 * and exit animations play on the content. show starts the enter animation after the dialog
 * appears, while dismiss starts the exit animation and leaves the real dismissal to its end
 * listener. The content view consumes its own touches, so taps on it never reach the frame's
 * dismiss click.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.android.myutils.util.ScreenUtils;
import com.dranorex.finwork.R;

public class CustomFrameDialog extends Dialog {

    private FrameLayout mRealContentView;
    private View mContentView;

    private int mWindowWidth;
    private int mWindowHeight;

    /**
     * Read only by setDimEnabled, so a color set later shows at the next setDimEnabled(true) call.
     */
    private int mDimBackgroundColor = Color.parseColor("#D8393939");

    private Animation mContentEnterAnim;
    private Animation mContentExitAnim;

    /**
     * True while the exit animation runs; it keeps repeated dismiss calls from restarting that
     * animation.
     */
    private boolean mIsExitAniming;

    private Animation.AnimationListener mContentExitAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIsExitAniming = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The overridden dismiss would start the animation again, so the base Dialog.dismiss
            // is called directly.
            CustomFrameDialog.super.dismiss();
            mIsExitAniming = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public CustomFrameDialog(Context context) {
        super(context, R.style.DialogTheme);
        setCanceledOnTouchOutside(true);
        initScreenInfo();

        mRealContentView = new FrameLayout(context);
        mRealContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setDimEnabled(true);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mWindowWidth, mWindowHeight);
        super.setContentView(mRealContentView, layoutParams);
    }

    private void initScreenInfo() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);

        mWindowWidth = display.widthPixels;
        // The height excludes the status bar, so the frame matches the area below it.
        mWindowHeight = display.heightPixels - ScreenUtils.getStatusBarHeight(getContext());
    }

    public void setDimEnabled(boolean enabled) {
        mRealContentView.setBackgroundColor(enabled ? mDimBackgroundColor : Color.TRANSPARENT);
    }


    public void setDimBackgroundColor(int color) {
        mDimBackgroundColor = color;
    }

    /**
     * A null layoutParams lets FrameLayout use its defaults; when an enter animation is set, this
     * must be called before show, because show animates mContentView.
     */
    public void setContentView(View contentView, FrameLayout.LayoutParams layoutParams) {
        if (layoutParams == null) {
            mRealContentView.addView(contentView);
        } else {
            mRealContentView.addView(contentView, layoutParams);
        }
        mContentView = contentView;
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Consuming every touch keeps taps on the content from reaching the frame's click
                // listener, which would dismiss.
                return true;
            }
        });
    }

    public void setContentEnterAnimation(int animResourceId) {
        mContentEnterAnim = AnimationUtils.loadAnimation(getContext(), animResourceId);
    }

    public void setContentExitAnimation(int animResourceId) {
        mContentExitAnim = AnimationUtils.loadAnimation(getContext(), animResourceId);
        // The listener that completes the dismissal is attached only here.
        mContentExitAnim.setAnimationListener(mContentExitAnimationListener);
    }

    @Override
    public void show() {
        super.show();
        if (mContentEnterAnim != null) {
            mContentView.startAnimation(mContentEnterAnim);
        }
    }

    @Override
    public void dismiss() {
        // With an exit animation, the dialog closes only when the animation ends, and calls made
        // while it runs are ignored.
        if (mContentExitAnim != null) {
            if (!mIsExitAniming) {
                mContentView.startAnimation(mContentExitAnim);
            }
        } else {
            super.dismiss();
        }
    }
}
