/*
 * Wraps the header view of an activity's layout and offers chainable setters that change the text,
 * visibility, enabled state, tint and click listeners of the title, back, right-hand, hint, more
 * and edit controls. init creates a new helper on each call, and the constructor looks up the
 * header by id at once, so the activity's content view must already be set. Each setter looks its
 * child view up again inside the header and returns the same helper, so calls can be chained. The
 * helper listens to the header back button itself and turns a click on it into the activity's back
 * handling.
 */
package com.dranorex.finwork.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;

public class BackHeaderHelper implements View.OnClickListener {

    /**
     * Root of the header; every child lookup goes through it, so views outside the header are not
     * found by these methods.
     */
    private View mView;

    private Activity mActivity;
    /**
     * Container of the back button; setBackTitle searches inside it rather than the whole header.
     */
    private View mButtonView;


    /**
     * Private, so instances come only from init; if the layout lacks the header or its back
     * button, a NullPointerException is thrown here because each lookup result is used at once.
     */
    private BackHeaderHelper(Activity activity) {
        mActivity = activity;
        mView = activity.findViewById(R.id.header);
        mButtonView = mView.findViewById(R.id.header_back_button);
        mView.findViewById(R.id.header_back_button).setOnClickListener(this);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
     * back button container only.
     */
    public void setBackBtnShow(int visibility) {
        mView.findViewById(R.id.header_back_button).setVisibility(visibility);
    }

    public View getmView() {
        return mView;
    }

    public static BackHeaderHelper init(Activity activity) {
        BackHeaderHelper mStickHeaderHelper = new BackHeaderHelper(activity);
        return mStickHeaderHelper;
    }

    public View findViewById(int id) {
        return mView.findViewById(id);
    }

    public BackHeaderHelper setBackTitle(String title) {
        TextView lastHeaderTitle = mButtonView.findViewById(R.id.last_header_title);
        lastHeaderTitle.setText(title);
        return BackHeaderHelper.this;
    }

    /**
     * The title view is handed to CommonUtils.setTextMarquee after its text is set, each time the
     * title changes.
     */
    public BackHeaderHelper setTitle(String title) {
        TextView tv = mView.findViewById(R.id.header_title);
        tv.setText(title);
        CommonUtils.setTextMarquee(tv);
        return BackHeaderHelper.this;
    }

    /**
     * Only changes the text and shows the button; any listener, text colour and enabled state left
     * by earlier calls stay as they were.
     */
    public BackHeaderHelper setRightButtonName(String name) {
        Button btn = mView.findViewById(R.id.header_right_button);
        btn.setText(name);
        btn.setVisibility(View.VISIBLE);
        return BackHeaderHelper.this;
    }

    /**
     * Sets the enabled look (white text, enabled, new listener); calling it after
     * setRightButtonEnable restores the button from that greyed state.
     */
    public BackHeaderHelper setRightButton(String title, View.OnClickListener listener) {
        Button btn = mView.findViewById(R.id.header_right_button);
        btn.setText(title);
        btn.setTextColor(ContextCompat.getColor(mActivity, R.color.pure_white));
        btn.setEnabled(true);
        btn.setOnClickListener(listener);
        btn.setVisibility(View.VISIBLE);
        return BackHeaderHelper.this;
    }

    public BackHeaderHelper setHintClick(View.OnClickListener listener) {
        View image = mView.findViewById(R.id.hint);
        image.setOnClickListener(listener);
        image.setVisibility(View.VISIBLE);
        return BackHeaderHelper.this;
    }

    // 设置右上角第二个按钮
    public BackHeaderHelper setRightButton2(String title, View.OnClickListener listener) {
        Button btn = mView.findViewById(R.id.header_right_button2);
        btn.setText(title);
        btn.setTextColor(ContextCompat.getColor(mActivity, R.color.pure_white));
        btn.setEnabled(true);
        btn.setOnClickListener(listener);
        btn.setVisibility(View.VISIBLE);
        return BackHeaderHelper.this;
    }

    public BackHeaderHelper setRightButtonGone() {
        Button btn = mView.findViewById(R.id.header_right_button);
        btn.setVisibility(View.GONE);
        return BackHeaderHelper.this;
    }

    /**
     * Despite its name, this disables the button and greys its text; its listener stays attached
     * but a disabled view gets no clicks.
     */
    public BackHeaderHelper setRightButtonEnable(String title) {
        Button btn = mView.findViewById(R.id.header_right_button);
        btn.setText(title);
        btn.setTextColor(ContextCompat.getColor(mActivity, R.color.text_gray));
        btn.setEnabled(false);
        btn.setVisibility(View.VISIBLE);
        return BackHeaderHelper.this;
    }

    /**
     * Clears the black filter and re-enables the button whatever bool is, so it also undoes
     * displayBackEnableFalse; the listener replaces any earlier one.
     */
    public BackHeaderHelper isDisplayBack(boolean bool, View.OnClickListener listener) {
        ImageView backIV = mView.findViewById(R.id.back_btn);
        backIV.setVisibility(bool ? View.VISIBLE : View.GONE);
        backIV.setColorFilter(null);
        backIV.setEnabled(true);
        backIV.setOnClickListener(listener);
        return BackHeaderHelper.this;
    }

    /**
     * Reports visibility only; a visible but disabled button still returns true.
     */
    public boolean isDisplayBack() {
        ImageView backIV = mView.findViewById(R.id.back_btn);
        return backIV.getVisibility() == View.VISIBLE;
    }

    /**
     * A black colour filter marks the disabled state; isDisplayBack(boolean, listener) clears it.
     */
    public BackHeaderHelper displayBackEnableFalse() {
        ImageView backIV = mView.findViewById(R.id.back_btn);
        backIV.setColorFilter(Color.BLACK);
        backIV.setEnabled(false);
        return BackHeaderHelper.this;
    }

    /**
     * Same visibility, enable and filter reset as isDisplayBack, applied to the more button.
     */
    public BackHeaderHelper isDisplayMore(boolean bool, View.OnClickListener listener) {
        ImageView moreIV = mView.findViewById(R.id.more_btn);
        moreIV.setVisibility(bool ? View.VISIBLE : View.GONE);
        moreIV.setEnabled(true);
        moreIV.setColorFilter(null);
        moreIV.setOnClickListener(listener);
        return BackHeaderHelper.this;
    }

    public boolean isDisplayMore() {
        ImageView moreIV = mView.findViewById(R.id.more_btn);
        return moreIV.getVisibility() == View.VISIBLE;
    }

    public BackHeaderHelper displayMoreEnableFalse() {
        ImageView moreIV = mView.findViewById(R.id.more_btn);
        moreIV.setColorFilter(Color.BLACK);
        moreIV.setEnabled(false);
        return BackHeaderHelper.this;
    }

    /**
     * Same reset pattern for the edit icon; displayEditFalse is its disabled counterpart.
     */
    public BackHeaderHelper isDisplayEdit(boolean bool, View.OnClickListener listener) {
        ImageView editIV = mView.findViewById(R.id.edit);
        editIV.setVisibility(bool ? View.VISIBLE : View.GONE);
        editIV.setEnabled(true);
        editIV.setColorFilter(null);
        editIV.setOnClickListener(listener);
        return BackHeaderHelper.this;
    }

    public boolean isDisplayEdit() {
        ImageView editIV = mView.findViewById(R.id.edit);
        return editIV.getVisibility() == View.VISIBLE;
    }

    public BackHeaderHelper displayEditFalse() {
        ImageView editIV = mView.findViewById(R.id.edit);
        editIV.setColorFilter(Color.BLACK);
        editIV.setEnabled(false);
        return BackHeaderHelper.this;
    }

    /**
     * Gives callers the view itself for changes the setters do not cover.
     */
    public ImageView getMoreIv() {
        ImageView moreIV = mView.findViewById(R.id.more_btn);
        return moreIV;
    }

    public ImageView getEditIv() {
        ImageView editIV = mView.findViewById(R.id.edit);
        return editIV;
    }

    /**
     * The constructor registers this listener only on the back button container, so the id check
     * matches the one source; other header controls use listeners passed to the setters.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_back_button) {
            mActivity.onBackPressed();
        }
    }

}
