/*
 * Dialog with three cyclic numeric wheels. setValue sets their positions, and the right button
 * returns them through a DateCycleDialog.Callback. Each range starts at 0, so a wheel's position
 * equals the number it shows.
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
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;

/**
 * Three-wheel picker. Despite their layout ids, the wheels hold 00–23, 00–59 and 00–59, and all three
 * are cyclic. The callback receives the wheel positions as they are.
 */
public class TimeCycleDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {
    private TextView mTitleView;
    private AbstractWheel mHourWheel;
    private AbstractWheel mMinuteWheel;
    private AbstractWheel mSecondWheel;
    private Button mLeftButton;
    private Button mRightButton;
    private int selectYear;
    private int selectMonth;
    private int selectDay = 30;
    private DateCycleDialog.Callback mCallback;
    private int thisHour, thisMinute, thisSecond;
    private int chooseType;

    public static final int CHOOSE_TYPE_DATE_MONTH_END = 1000;

    public TimeCycleDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        // Tapping outside dismisses without invoking the callback.
        setCanceledOnTouchOutside(true);
        initView(context);
        Window window = getWindow();
        // Width is fixed at 240 dp.
        window.setLayout(((int) DensityUtils.dp2px(context, 240)), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    /**
     * Numeric adapter that draws each item with the dialog's own item layout and text view.
     */
    class CustomNumericWheelAdapter extends NumericWheelAdapter {
        public CustomNumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
            super(context, minValue, maxValue, format);
            setItemResource(R.layout.item_dialog_time_spinnerwheel);
            setItemTextResource(R.id.text);
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_time_by_filter, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTitleView = ((TextView) view.findViewById(R.id.tv_title));
        mHourWheel = ((AbstractWheel) view.findViewById(R.id.year));
        mMinuteWheel = ((AbstractWheel) view.findViewById(R.id.month));
        mSecondWheel = ((AbstractWheel) view.findViewById(R.id.day));
        mLeftButton = ((Button) view.findViewById(R.id.btn_left));
        mRightButton = ((Button) view.findViewById(R.id.btn_right));
        // %02d pads single digits, so position 7 shows as 07.
        mHourWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 0, 23, "%02d"));
        mHourWheel.setCyclic(true);
        mHourWheel.addChangingListener(this);
        mMinuteWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 0, 59, "%02d"));
        mMinuteWheel.setCyclic(true);
        mMinuteWheel.addChangingListener(this);
        mSecondWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 0, 59, "%02d"));
        // Cyclic wheels wrap, so scrolling past 59 continues at 00.
        mSecondWheel.setCyclic(true);

        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        setContentView(view);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setChooseType(int chooseType) {
        this.chooseType = chooseType;
    }

    public void setLeftButton(CharSequence text) {
        mLeftButton.setText(text);
    }

    public void setLeftButton(int resId) {
        mLeftButton.setText(resId);
    }

    public void setRightButton(CharSequence text) {
        mRightButton.setText(text);
    }

    public void setRightButton(int resId) {
        mRightButton.setText(resId);
    }

    /**
     * Both buttons dismiss first, and only the right one reports the three positions, so mCallback
     * must be set before it is tapped. onLeftButtonClick is never called from here.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (v == mRightButton) {
            mCallback.onRightButtonClick(mHourWheel.getCurrentItem(), mMinuteWheel.getCurrentItem(), mSecondWheel.getCurrentItem());
        }

    }


    /**
     * Arguments are wheel positions; with every range starting at 0, setValue(9, 5, 0) shows 09,
     * 05, 00.
     */
    public void setValue(int hour, int minute, int second) {
        mHourWheel.setCurrentItem(hour);
        mMinuteWheel.setCurrentItem(minute);
        mSecondWheel.setCurrentItem(second);
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

    }

    public void setCallback(DateCycleDialog.Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Not the type setCallback accepts; the dialog reports through DateCycleDialog.Callback
     * instead.
     */
    public interface Callback {

        void onLeftButtonClick(int year, int month, int day);

        void onRightButtonClick(int year, int month, int day);
    }
}
