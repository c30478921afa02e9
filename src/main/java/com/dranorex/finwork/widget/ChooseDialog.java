/*
 * Presents a bottom sheet list of DialogValueHolder items over a full-screen dimmed layer, with a
 * title, a tip line and a cancel button. The constructor wraps the inflated sheet in
 * mRealContentView, a FrameLayout sized to the screen width and the height minus the status bar,
 * and installs that layer as the dialog content with the sheet at its bottom. show starts the
 * slide-in animation on the sheet, and dismiss plays the slide-out animation and closes the window
 * only when that animation ends. A chosen row is reported through Callback (name and id), through
 * ItemCallback (the whole item), or through both when both are set.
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
import android.widget.TextView;

import androidx.annotation.AnimRes;

import com.android.myutils.util.ScreenUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.po.DialogValueHolder;

import java.util.List;

public class ChooseDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext;

    /**
     * Default dim colour for the backing layer; a change made with setDimBackgroundColor takes
     * effect only at the next setDimEnabled call.
     */
    private int mDimBackgroundColor = Color.parseColor("#D8393939");
    private ChooseDialogAdapter mAdapter;
    private Animation mContentEnterAnim;
    private Animation mContentExitAnim;
    private View mContentView;
    private FrameLayout mRealContentView;
    private TextView mTitleView;
    private TextView mTipView;
    private Callback mCallback;
    private ItemCallback mItemCallback;
    private int mWindowWidth;
    private int mWindowHeight;
    private ListView mListView;
    /**
     * True between the start and end of the exit animation; dismiss checks it so that repeated
     * calls during the slide-out do not restart the animation.
     */
    private boolean mIsExitAniming;
    private Animation.AnimationListener mContentExitAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mIsExitAniming = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Closes the window through Dialog.dismiss, because this class's own dismiss would
            // only start the exit animation again.
            ChooseDialog.super.dismiss();
            mIsExitAniming = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            //ignored
        }
    };

    public ChooseDialog(Context context) {
        super(context, R.style.DialogTheme);
        mContext = context;
        setCanceledOnTouchOutside(true);
        initScreenInfo();
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.dialog_for_choose, null);
        mListView = root.findViewById(R.id.listView);
        mTitleView = root.findViewById(R.id.tv_title);
        mTipView = root.findViewById(R.id.tv_value);
        root.findViewById(R.id.btn_cancel).setOnClickListener(this);
        //设置smartbar的高度
        root.findViewById(R.id.smartBar).getLayoutParams().height = ScreenUtils.getSmartBarHeight(context);

        mRealContentView = new FrameLayout(context);
        //点击非dialog区域取消掉dialog
        mRealContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mListView.setOnItemClickListener(this);
        setDimEnabled(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        // Calls this class's setContentView overload, which only adds the sheet to
        // mRealContentView; the dialog's actual content is set below with super.setContentView.
        setContentView(root, lp);
        setContentEnterAnimation(R.anim.dialog_slide_bottom_in);
        setContentExitAnimation(R.anim.dialog_slide_bottom_out);
        super.setContentView(mRealContentView, new ViewGroup.LayoutParams(mWindowWidth, mWindowHeight));
    }

    private void initScreenInfo() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        mWindowWidth = dm.widthPixels;
        // Subtracting the status bar keeps the layer from reaching under it; for example, a 1920
        // px tall screen with a 60 px status bar gives 1860.
        mWindowHeight = dm.heightPixels - ScreenUtils.getStatusBarHeight(getContext());

    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setTip(String tips) {
        mTipView.setText(tips);
    }

    /**
     * Replaces the adapter on each call; onItemClick reads items from it, so setList must run
     * before the user can tap a row.
     */
    public void setList(List<DialogValueHolder> list) {
        mAdapter = new ChooseDialogAdapter(mContext, list);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            // Cancel bypasses this class's dismiss, so the window closes at once without the exit
            // animation.
            super.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DialogValueHolder item = mAdapter.getItem(position);
        if (mCallback != null) {
            super.dismiss();
            mCallback.onItemClick(item.name, item.id);
        }

        if (mItemCallback != null) {
            super.dismiss();
            mItemCallback.onItemClick(item);
        }

    }

    public void setDimEnabled(boolean isDimEnabled) {
        int dimBackgroundColor = isDimEnabled ? mDimBackgroundColor : Color.TRANSPARENT;
        mRealContentView.setBackgroundColor(dimBackgroundColor);
    }

    public void setDimBackgroundColor(int dimBackgroundColor) {
        mDimBackgroundColor = dimBackgroundColor;
    }

    /**
     * Adds the view to the backing layer and remembers it as the animated sheet. Its touch
     * listener returns true, so touches on the sheet are consumed and never fall through to the
     * layer's dismiss click.
     */
    public void setContentView(View view, FrameLayout.LayoutParams params) {
        if (params == null) {
            mRealContentView.addView(view);
        } else {
            mRealContentView.addView(view, params);
        }
        mContentView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    public void setContentEnterAnimation(@AnimRes int animid) {
        mContentEnterAnim = AnimationUtils.loadAnimation(getContext(), animid);
    }

    public void setContentExitAnimation(@AnimRes int animid) {
        mContentExitAnim = AnimationUtils.loadAnimation(getContext(), animid);
        mContentExitAnim.setAnimationListener(mContentExitAnimationListener);
    }

    @Override
    public void show() {
        super.show();
        if (mContentEnterAnim != null) {
            // mContentView is assigned only in setContentView, which the constructor calls, so it
            // is set by the time show runs.
            mContentView.startAnimation(mContentEnterAnim);
        }
    }

    @Override
    public void dismiss() {
        if (mContentExitAnim != null) {
            //prevent duplicate animations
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

    public void setItemCallback(ItemCallback itemCallback) {
        mItemCallback = itemCallback;
    }

    public interface Callback {
        void onItemClick(String value, int id);
    }

    public interface ItemCallback {
        void onItemClick(DialogValueHolder valueHolder);
    }
}
