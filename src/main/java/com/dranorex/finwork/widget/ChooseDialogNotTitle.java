/*
 * Shows a bottom-anchored list picker as a full-screen dialog whose backdrop is a dimmed
 * FrameLayout. The constructor inflates the list layout, places it at the bottom of that frame,
 * and makes the frame the dialog's content sized to the screen minus the status bar. Tapping the
 * backdrop runs the animated dismiss, which plays the exit slide and closes the dialog when the
 * animation ends. The cancel button and item taps close the dialog at once without the exit
 * animation. An item tap also hands the chosen holder's name and id to the registered Callback.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.myutils.util.ScreenUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.po.DialogValueHolder;

import java.util.List;

public class ChooseDialogNotTitle extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Receives item choices; while it is null, item taps neither close the dialog nor report
     * anything.
     */
    private Callback mCallback;

    /**
     * Dim colour painted on the backdrop frame when dimming is enabled.
     */
    private int mDimBackgroundColor = Color.parseColor("#D8393939");

    private View mContentView;
    private Animation mContentEnterAnim;
    private Animation mContentExitAnim;
    /**
     * True from the start to the end of the exit animation, so repeated dismiss calls don't
     * restart it.
     */
    private boolean mIsExitAniming;

    /**
     * Screen width and height (minus the status bar), filled by initScreenInfo before the backdrop
     * is sized with them.
     */
    private int mWindowWidth;
    private int mWindowHeight;

    private Context mContext;
    private ListView mListView;
    private FrameLayout mRealContentView;
    private ChooseDialogNotTitleAdapter mAdapter;

    /**
     * Order matters: initScreenInfo must run before the final super.setContentView uses the window
     * size, and mRealContentView must exist before setDimEnabled and the overridden setContentView
     * touch it.
     */
    public ChooseDialogNotTitle(Context context) {
        super(context, R.style.DialogTheme);
        mContext = context;
        setCanceledOnTouchOutside(true);
        initScreenInfo();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_for_choose_not_title, null);
        mListView = (ListView) view.findViewById(R.id.listView);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.smartBar).getLayoutParams().height = ScreenUtils.getSmartBarHeight(context);

        mRealContentView = new FrameLayout(context);
        mRealContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overridden dismiss, so a backdrop tap plays the exit animation when one is
                // set.
                dismiss();
            }
        });

        mListView.setOnItemClickListener(this);
        setDimEnabled(true);

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        contentParams.gravity = Gravity.BOTTOM;
        // The class's own overload, not Dialog's: it nests the list layout inside the backdrop
        // frame and records it as the animated content view.
        setContentView(view, contentParams);

        setContentEnterAnimation(R.anim.dialog_slide_bottom_in);
        setContentExitAnimation(R.anim.dialog_slide_bottom_out);

        // Makes the backdrop frame the real dialog content, e.g. a 1080x1920 screen with a 63 px
        // status bar gives a 1080x1857 frame.
        super.setContentView(mRealContentView, new ViewGroup.LayoutParams(
                mWindowWidth, mWindowHeight));

    }

    /**
     * Reads the default display's pixel size and subtracts the status bar height from the height.
     */
    private void initScreenInfo() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        mWindowWidth = metrics.widthPixels;
        mWindowHeight = metrics.heightPixels - ScreenUtils.getStatusBarHeight(getContext());
    }

    /**
     * Builds a new adapter over the given list each time instead of updating the old one.
     */
    public void setList(List<DialogValueHolder> list) {
        mAdapter = new ChooseDialogNotTitleAdapter(mContext, list);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            // Calls Dialog's dismiss directly, skipping the exit animation.
            super.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's holder at the tapped row; its name and id are what the callback receives.
        DialogValueHolder item = mAdapter.getItem(position);
        if (mCallback != null) {
            super.dismiss();
            mCallback.onItemClick(item.name, item.id);
        }
    }

    /**
     * Applies the current dim colour or clears it; a colour set later through
     * setDimBackgroundColor only shows after this is called again.
     */
    public void setDimEnabled(boolean enabled) {
        mRealContentView.setBackgroundColor(enabled ? mDimBackgroundColor : Color.TRANSPARENT);
    }

    public void setDimBackgroundColor(int dimBackgroundColor) {
        mDimBackgroundColor = dimBackgroundColor;
    }

    /**
     * Adds the view to the backdrop frame rather than to the dialog window; a null params uses the
     * frame's default layout.
     */
    public void setContentView(View view, FrameLayout.LayoutParams params) {
        if (params == null) {
            mRealContentView.addView(view);
        } else {
            mRealContentView.addView(view, params);
        }

        mContentView = view;
        // Consuming every touch on the content keeps taps inside the sheet from reaching the
        // backdrop, whose click would dismiss the dialog.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setContentEnterAnimation(int animid) {
        mContentEnterAnim = AnimationUtils.loadAnimation(getContext(), animid);
    }

    public void setContentExitAnimation(int animid) {
        mContentExitAnim = AnimationUtils.loadAnimation(getContext(), animid);
        // Attaching the listener is what makes the dialog actually close once the exit slide
        // finishes.
        mContentExitAnim.setAnimationListener(mContentExitAnimationListener);
    }

    /**
     * Initialised as a field, so it already exists when the constructor calls
     * setContentExitAnimation.
     */
    private Animation.AnimationListener mContentExitAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation anim) {
            mIsExitAniming = true;
        }

        @Override
        public void onAnimationEnd(Animation anim) {
            // Dialog's own dismiss; calling the overridden one here would start the exit animation
            // again.
            ChooseDialogNotTitle.super.dismiss();
            mIsExitAniming = false;
        }

        @Override
        public void onAnimationRepeat(Animation anim) {
        }
    };

    @Override
    public void show() {
        super.show();
        if (mContentEnterAnim != null) {
            // mContentView is always set by the constructor, so the enter slide plays on every
            // show.
            mContentView.startAnimation(mContentEnterAnim);
        }
    }

    @Override
    public void dismiss() {
        // With an exit animation the window closes later in onAnimationEnd; without one it closes
        // immediately.
        if (mContentExitAnim != null) {
            if (!mIsExitAniming) {
                mContentView.startAnimation(mContentExitAnim);
            }
        } else {
            super.dismiss();
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        public void onItemClick(String clickValue, int position);
    }
}
