/*
 * Adds a tap-to-clear icon to an EditText and reports each text change to a single callback. The
 * view listens to its own focus and text. The icon shows only while the field has focus and holds
 * text, and it is removed by swapping out the right compound drawable. A release on the icon area
 * empties the text, which runs the same text callbacks. The icon is the right drawable from the
 * layout, or a system close icon.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时在右侧显示清除图标，点击图标清空内容。
 * 内容变化通过OnTextChangeListener通知。
 * 清除图标取布局里设置的右侧drawable，没有设置时用系统的关闭图标。
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    private boolean hasFocus;
    private OnTextChangeListener mOnTextChangeListener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable in the order left, top, right, bottom.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // Bounds are set here because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws with the drawable's current bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // Registered through super. A later setOnFocusChangeListener call from a caller would
        // replace this listener, and the icon would stop following focus.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mOnTextChangeListener = listener;
    }

    /**
     * A tap released on the icon area at the right edge clears the text.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked only while the icon is shown. The hit area runs from the start of the total
        // right padding, which covers the icon and its drawable padding, up to the plain right
        // padding. The event still goes to super so normal cursor handling runs.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Remembered for onTextChanged, which updates the icon only while focused.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        Drawable[] drawables = getCompoundDrawables();
        // The other three drawables are kept as they are.
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mOnTextChangeListener != null) {
            // Also fires after the icon clears the text, so the listener sees the empty value.
            mOnTextChangeListener.textChanged(this, s);
        }
    }

    public interface OnTextChangeListener {
        void textChanged(EditText et, Editable s);
    }
}
