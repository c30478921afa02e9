/*
 * Provides a button that disables itself while a CountDownTimer runs and, when the timer finishes,
 * re-enables and restores its original label. startCountdownTime builds a fresh timer from the
 * total time and interval. Each tick's remaining whole seconds go to the Callback, and the
 * Callback's start runs after the timer begins. Changing the label during ticks is left to the
 * callback.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

public class CountdownButton extends Button {

    private CountDownTimer mCountDownTimer;
    /**
     * Total duration in seconds; startCountdownTime multiplies it by 1000 for the timer.
     */
    private long mTotalTime = 60;
    /**
     * Tick interval in milliseconds; setInterval takes seconds and converts them.
     */
    private long mInterval = 1000;
    private Callback mCallback;

    private boolean mIsCountdowning;

    /**
     * Label captured at construction and put back in onFinish.
     */
    private CharSequence mText;

    public CountdownButton(Context context) {
        super(context);
        initView(context);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public CountdownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mText = getText();
    }

    public void setTotalTime(int totalTime) {
        mTotalTime = totalTime;
    }

    public void setInterval(int interval) {
        mInterval = interval * 1000;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * 开始倒计时
     */
    public void startCountdownTime() {
        setEnabled(false);
        mIsCountdowning = true;

        // A timer still held from an earlier start is cancelled before being replaced, so it
        // cannot keep ticking into the callback.
        if (mCountDownTimer != null && isCountdowning()) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(mTotalTime * 1000, mInterval) {
            @Override
            public void onTick(long l) {
                if (mCallback != null) {
                    // l is milliseconds left, and integer division gives whole seconds; e.g. 59400
                    // ms reports 59.
                    mCallback.onTick(CountdownButton.this, l / 1000);
                }
            }

            @Override
            public void onFinish() {
                setText(mText);
                setEnabled(true);
                mIsCountdowning = false;
            }
        };
        mCountDownTimer.start();
        if (mCallback != null) {
            mCallback.start(this);
        }
    }

    /**
     * onFinish does not run here, so the enabled state, label and countdown flag stay as they
     * were.
     */
    public void cancelTime() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * 是否正在倒计时
     */
    public boolean isCountdowning() {
        return mIsCountdowning;
    }

    public interface Callback {
        void onTick(Button button, long secondsLeft);

        void start(Button button);
    }
}
