/*
 * Shows a dimmed, fixed-width dialog with a title, a cyclic hour wheel and two buttons. initView
 * inflates the layout, fills the wheel with 0 to 23 through CustomNumericWheelAdapter, and wires
 * both buttons to this listener. The constructor then sizes and animates the window. Callers set
 * the texts and the start value with the setters. Either button dismisses the dialog and passes
 * the wheel's current value to the matching Callback method. An outside tap closes the dialog
 * without any callback.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;

public class PickerViewDialog extends Dialog
        implements android.view.View.OnClickListener {
    private TextView mTitleView;
    private AbstractWheel mDparteWheel;
    private Button mLeftButton;
    private Button mRightButton;
    private Callback mCallback;

    public PickerViewDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        setCanceledOnTouchOutside(true);
        initView(context);
        Window window = getWindow();
        window.setLayout((int) DensityUtils.dp2px(context, 240), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_picker_view, null);
        root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        mTitleView = (TextView) root.findViewById(R.id.tv_title);
        mDparteWheel = (AbstractWheel) root.findViewById(R.id.depart);
        mLeftButton = (Button) root.findViewById(R.id.btn_left);
        mRightButton = (Button) root.findViewById(R.id.btn_right);
        // A range of 0 to 23 with "%02d" gives 24 items, "00" to "23". Because the range starts at
        // 0, each item's index equals its hour.
        CustomNumericWheelAdapter wheelAdapter = new CustomNumericWheelAdapter(getContext(), 0, 23, "%02d");
        mDparteWheel.setViewAdapter(wheelAdapter);
        // Cyclic, so scrolling past "23" wraps round to "00" and the reverse.
        mDparteWheel.setCyclic(true);
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        setContentView(root);
    }

    /**
     * Both setTitle overrides write to the layout's own tv_title rather than the window title that
     * Dialog would set.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mTitleView.setText(titleId);
    }

    /**
     * This takes an item index. Since the items start at 0, setValue(7) selects "07".
     */
    public void setValue(int time) {
        mDparteWheel.setCurrentItem(time);
    }

    public void setLeftButton(CharSequence text) {
        mLeftButton.setText(text);
    }

    public void setLeftButton(int textId) {
        mLeftButton.setText(textId);
    }

    public void setRightButton(CharSequence text) {
        mRightButton.setText(text);
    }

    public void setRightButton(int textId) {
        mRightButton.setText(textId);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The value is read once, after dismiss, and the same value goes to whichever button was
        // pressed. Any view other than the two buttons falls through with no call.
        String value = mDparteWheel.getCurrentItem2();
        if (v == mLeftButton) {
            if (null != mCallback) {
                mCallback.onLeftButtonClick(value);
            }
        } else if (v == mRightButton) {
            if (null != mCallback) {
                mCallback.onRightButtonClick(value);
            }
        }
    }

    public interface Callback {
        void onLeftButtonClick(String value);
        void onRightButtonClick(String value);
    }

    /**
     * A non-static inner class that only points each wheel row at item_dialog_time_spinnerwheel
     * and its R.id.text view. The range and formatting are left to NumericWheelAdapter.
     */
    class CustomNumericWheelAdapter extends NumericWheelAdapter {
        public CustomNumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
            super(context, minValue, maxValue, format);
            setItemResource(R.layout.item_dialog_time_spinnerwheel);
            setItemTextResource(R.id.text);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
