/*
 * Shows a fee list as a bottom sheet inside a full-window dialog. The inflated layout sits at the
 * bottom of a FrameLayout that spans the screen width and the height below the status bar, and
 * that frame carries the dim backdrop. Tapping the backdrop dismisses the dialog, and picking a
 * row first passes its FeeData to OnItemClickData and then dismisses. show plays a slide-in on the
 * content, and dismiss plays a slide-out whose end listener performs the real Dialog.dismiss.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.myutils.util.ScreenUtils;
import com.dranorex.finwork.R;

import java.util.ArrayList;

public class GetFeeListDialog extends Dialog implements
        AdapterView.OnItemClickListener {

    private Activity mContext;
    private ListView mListView;
    private Button mCancelBtn;
    private GetFeeDialogAdapter mAdapter;
    private FrameLayout mRealContentView;
    private View mContentView;

    private Animation mContentEnterAnim;
    private Animation mContentExitAnim;

    private int mDimBackgroundColor = Color.parseColor("#D8393939");
    private int mWindowWidth;
    /**
     * This default is overwritten by initScreenInfo before it is used.
     */
    private int mWindowHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    private boolean mIsExitAniming;

    public GetFeeListDialog(Activity context) {
        super(context, R.style.DialogTheme);
        mContext = context;
        // Back presses and outside touches are both disabled, so only a backdrop click or a row
        // pick closes the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // This must run before the super.setContentView call below, which reads mWindowWidth and
        // mWindowHeight.
        initScreenInfo();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_for_get_project_fee, null);
        mListView = (ListView) contentView.findViewById(R.id.listView);
        mCancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);

        // The frame is created before setDimEnabled and the setContentView overload, because both
        // of them write to it.
        mRealContentView = new FrameLayout(context);
        // Clicks on the content never reach here, because its touch listener consumes them; only
        // taps on the bare backdrop dismiss.
        mRealContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mListView.setOnItemClickListener(this);
        setDimEnabled(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        // This calls this class's overload, which adds the layout to the frame at the bottom; it
        // does not set the window content.
        setContentView(contentView, params);
        setContentEnterAnimation(R.anim.dialog_slide_bottom_in);
        // mContentExitAnimationListener is a field initializer, so it is already set when this
        // runs inside the constructor.
        setContentExitAnimation(R.anim.dialog_slide_bottom_out);
        // Only this call makes the frame the window content, sized to the measured screen area.
        super.setContentView(mRealContentView, new ViewGroup.LayoutParams(mWindowWidth, mWindowHeight));
    }

    private OnItemClickData clickData;

    public void setClickData(OnItemClickData clickData) {
        this.clickData = clickData;
    }

    private void initScreenInfo() {
        WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        mWindowWidth = dm.widthPixels;
        // The status bar height is subtracted so the frame fills only the space below the status
        // bar.
        mWindowHeight = dm.heightPixels - ScreenUtils.getStatusBarHeight(getContext());
    }

    public void setList(ArrayList<FeeData> list) {
        mAdapter = new GetFeeDialogAdapter(list);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FeeData data = mAdapter.getItem(position);
        if (clickData != null)
            clickData.itemClickData(data);
        dismiss();
    }

    public void setDimEnabled(boolean enabled) {
        mRealContentView.setBackgroundColor(enabled ? mDimBackgroundColor : Color.TRANSPARENT);
    }

    /**
     * Overloads Dialog's setContentView by parameter type. Each call adds another child to the
     * frame, and only the latest view gets the animations and the dismiss target.
     */
    public void setContentView(View view, FrameLayout.LayoutParams params) {
        if (null == params) {
            mRealContentView.addView(view);
        } else {
            mRealContentView.addView(view, params);
        }
        mContentView = view;
        // Consume touches so taps on the content don't reach the dimmed backdrop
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
        // Replacing the exit animation rebinds the same listener, so the deferred real dismiss
        // still happens.
        mContentExitAnim.setAnimationListener(mContentExitAnimationListener);
    }

    private Animation.AnimationListener mContentExitAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            mIsExitAniming = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // This goes straight to Dialog.dismiss, because the overridden dismiss would only
            // start the slide-out again.
            GetFeeListDialog.super.dismiss();
            // The flag is cleared so that a later show and dismiss cycle animates again.
            mIsExitAniming = false;
        }
    };

    @Override
    public void show() {
        super.show();

        if (mContentEnterAnim != null) {
            // The animation starts after super.show, once the content is attached to the window.
            mContentView.startAnimation(mContentEnterAnim);
        }
    }

    @Override
    public void dismiss() {
        // Without an exit animation the dialog closes at once.
        if (mContentExitAnim != null) {
            // While the slide-out runs, further dismiss calls do nothing; the animation listener
            // finishes the close.
            if (!mIsExitAniming) {
                mContentView.startAnimation(mContentExitAnim);
            }
        } else {
            super.dismiss();
        }
    }

    public interface OnItemClickData {
        void itemClickData(FeeData data);
    }
}
