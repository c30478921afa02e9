/*
 * Shows a full-screen dialog whose LinearLayout root holds the content at the bottom by default,
 * and a tap on the root outside the content dismisses it. Content views are made clickable, so
 * taps on them stop there instead of reaching the root. setCanceledOnBlankArea(false) stops the
 * root from taking clicks.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;

public class CustomDialog extends Dialog {

    private View mContentView;

    private LinearLayout mParentView;

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mParentView = new LinearLayout(context);
        mParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mParentView.setGravity(Gravity.BOTTOM);

        // The root is sized to the screen dimensions held by App rather than to the window.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(App.getInstance().mScreenWidth, App.getInstance().mScreenHeight);
        setContentView(mParentView, layoutParams);
    }

    @Override
    public void setContentView(View view) {
        view.setClickable(true);
        mContentView = view;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adds rather than replaces, so each call appends another child; mContentView tracks only
        // the latest one.
        mParentView.addView(mContentView, layoutParams);
    }

    public void setContentView(View view, int width, int height, int gravity) {
        view.setClickable(true);
        mContentView = view;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        // This overload also moves the content by changing the root's gravity from the default
        // bottom.
        mParentView.setGravity(gravity);
        mParentView.addView(mContentView, layoutParams);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout root's own params; setContentView(View)
        // applies MATCH_PARENT width and WRAP_CONTENT height instead.
        View contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        setContentView(contentView);
    }

    protected View getContentView() {
        return mContentView;
    }

    public void setCanceledOnBlankArea(boolean canceledOnTouchOutside) {
        mParentView.setClickable(canceledOnTouchOutside);
    }
}
