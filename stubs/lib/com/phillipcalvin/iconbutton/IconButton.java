/*
 * Stand-in for the IconButton library (com.phillipcalvin.iconbutton), which Maven Central does not serve;
 * written for this app. A Button whose left icon (android:drawableLeft or drawableStart) and text are
 * centred together, instead of the icon sitting at the button's edge.
 */
package com.phillipcalvin.iconbutton;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class IconButton extends Button {

    private final Rect mTextBounds = new Rect();

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        centerIconAndText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        centerIconAndText();
    }

    /** Pads both sides equally, so that icon, gap and text stand in the middle of the button. */
    private void centerIconAndText() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable icon = drawables[0] != null ? drawables[0] : getCompoundDrawables()[0];
        if (icon == null || getWidth() == 0) {
            return;
        }
        CharSequence text = getText();
        int textWidth = 0;
        if (text != null && text.length() > 0) {
            getPaint().getTextBounds(text.toString(), 0, text.length(), mTextBounds);
            textWidth = mTextBounds.width();
        }
        int contentWidth = icon.getIntrinsicWidth() + getCompoundDrawablePadding() + textWidth;
        int padding = Math.max(0, (getWidth() - contentWidth) / 2);
        if (padding != getPaddingLeft() || padding != getPaddingRight()) {
            setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        }
    }
}
