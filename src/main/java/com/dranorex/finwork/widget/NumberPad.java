/*
 * Provides an on-screen numeric keypad: ten digit buttons and a delete button, inflated from a
 * layout and added as the only child of this RelativeLayout. Each button carries its key code as a
 * view tag. All buttons share this view as their click listener, so one onClick reads the tag and
 * forwards it to the Callback. Digit codes follow the character codes of '0' to '9', and delete
 * uses a negative code. Clicks made before setCallback, or after the callback is set to null, are
 * dropped.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dranorex.finwork.R;

public class NumberPad extends RelativeLayout implements View.OnClickListener {

    /**
     * The digit codes equal the character codes of '0' to '9', so a receiver can convert a code
     * directly. For example, KEYCODE_7 is 55, (char) 55 is '7', and 55 - KEYCODE_0 is 7.
     */
    public static final int KEYCODE_0 = 48;
    public static final int KEYCODE_1 = 49;
    public static final int KEYCODE_2 = 50;
    public static final int KEYCODE_3 = 51;
    public static final int KEYCODE_4 = 52;
    public static final int KEYCODE_5 = 53;
    public static final int KEYCODE_6 = 54;
    public static final int KEYCODE_7 = 55;
    public static final int KEYCODE_8 = 56;
    public static final int KEYCODE_9 = 57;
    /**
     * It is negative, so it never overlaps the digit range of 48 to 57.
     */
    public static final int KEYCODE_DELETE = -5;

    private Button mKey1Button;
    private Button mKey2Button;
    private Button mKey3Button;
    private Button mKey4Button;
    private Button mKey5Button;
    private Button mKey6Button;
    private Button mKey7Button;
    private Button mKey8Button;
    private Button mKey9Button;
    private Button mKey0Button;
    private ImageButton mKeyDeleteButton;
    private Callback mCallback;

    /**
     * Every constructor ends in initView, so a pad built in code gets the same keys as one
     * inflated from XML.
     */
    public NumberPad(Context context) {
        super(context);
        initView(context);
    }

    public NumberPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NumberPad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated without a parent, so its own layout_* attributes are not applied.
        // Explicit params are set instead: the pad's width is filled and the height wraps the
        // content.
        View root = LayoutInflater.from(context).inflate(R.layout.common_number_pad, null);
        root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mKey1Button = (Button) root.findViewById(R.id.btn_key_1);
        mKey2Button = (Button) root.findViewById(R.id.btn_key_2);
        mKey3Button = (Button) root.findViewById(R.id.btn_key_3);
        mKey4Button = (Button) root.findViewById(R.id.btn_key_4);
        mKey5Button = (Button) root.findViewById(R.id.btn_key_5);
        mKey6Button = (Button) root.findViewById(R.id.btn_key_6);
        mKey7Button = (Button) root.findViewById(R.id.btn_key_7);
        mKey8Button = (Button) root.findViewById(R.id.btn_key_8);
        mKey9Button = (Button) root.findViewById(R.id.btn_key_9);
        mKey0Button = (Button) root.findViewById(R.id.btn_key_0);
        mKeyDeleteButton = (ImageButton) root.findViewById(R.id.btn_key_delete);
        // Tags are boxed Integer values that onClick unboxes, so each button registered below
        // needs its tag set here.
        mKey1Button.setTag(KEYCODE_1);
        mKey2Button.setTag(KEYCODE_2);
        mKey3Button.setTag(KEYCODE_3);
        mKey4Button.setTag(KEYCODE_4);
        mKey5Button.setTag(KEYCODE_5);
        mKey6Button.setTag(KEYCODE_6);
        mKey7Button.setTag(KEYCODE_7);
        mKey8Button.setTag(KEYCODE_8);
        mKey9Button.setTag(KEYCODE_9);
        mKey0Button.setTag(KEYCODE_0);
        mKeyDeleteButton.setTag(KEYCODE_DELETE);
        mKey1Button.setOnClickListener(this);
        mKey2Button.setOnClickListener(this);
        mKey3Button.setOnClickListener(this);
        mKey4Button.setOnClickListener(this);
        mKey5Button.setOnClickListener(this);
        mKey6Button.setOnClickListener(this);
        mKey7Button.setOnClickListener(this);
        mKey8Button.setOnClickListener(this);
        mKey9Button.setOnClickListener(this);
        mKey0Button.setOnClickListener(this);
        mKeyDeleteButton.setOnClickListener(this);
        addView(root);
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            // The cast unboxes the Integer tag set in initView. A clicked view with no tag would
            // throw here.
            int keyCode = (int) v.getTag();
            mCallback.onKey(keyCode);
        }
    }

    public interface Callback {
        void onKey(int keyCode);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
