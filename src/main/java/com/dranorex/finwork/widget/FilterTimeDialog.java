/*
 * Shows a date-picking dialog with three cyclic numeric wheels for year, month and day, where the
 * year, month and day given to the constructor are the latest date the wheels offer. The
 * constructor stores those limits and builds the wheels. setValue then positions them, and
 * onChanged rebuilds the month and day adapters whenever the year or month wheel moves. Either
 * button dismisses the dialog and hands the wheel positions, turned back into year, month and day,
 * to the Callback. Year positions count from 2000, while month and day positions count from 1.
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
import com.dranorex.finwork.util.DateUtils;

public class FilterTimeDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

    private TextView mTitleView;
    private Button mLeftButton;
    private Button mRightButton;

    private AbstractWheel mYearWheel;
    private AbstractWheel mMonthWheel;
    private AbstractWheel mDayWheel;

    private CustomNumericWheelAdapter mMonthAdapter;

    private Callback mCallback;

    /**
     * Only selectDay gets an explicit starting value here; the other four fields start at 0 until
     * the constructor, setValue or onChanged assigns them.
     */
    private int thisYear,thisMonth,thisDate,selectYear,selectMonth,selectDay=30;

    public FilterTimeDialog(Context context,int year,int month,int day) {
        super(context, R.style.DimDialogTheme);
        setCanceledOnTouchOutside(true);

        thisYear=year;
        thisMonth=month;
        thisDate=day;
        initView(context);

        Window window = getWindow();
        // Sets the window to 240dp converted to pixels wide, with its height wrapping the content;
        // this runs after initView has already set the content view.
        window.setLayout((int) DensityUtils.dp2px(context, 240), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_time_by_filter, null);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTitleView = contentView.findViewById(R.id.tv_title);
        mYearWheel = contentView.findViewById(R.id.year);
        mMonthWheel = contentView.findViewById(R.id.month);
        mDayWheel = contentView.findViewById(R.id.day);
        mLeftButton = contentView.findViewById(R.id.btn_left);
        mRightButton = contentView.findViewById(R.id.btn_right);

        // Covers 2000 through thisYear, so a wheel index is the year minus 2000; for thisYear =
        // 2000 + n the wheel holds n + 1 items.
        mYearWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 2000,thisYear, "%02d"));
        mYearWheel.setCyclic(true);
        mYearWheel.addChangingListener(this);

        // Starts at 1..thisMonth; onChanged switches it to 1..12 when another year is selected.
        mMonthAdapter = new CustomNumericWheelAdapter(getContext(), 1, thisMonth, "%02d");
        mMonthWheel.setViewAdapter(mMonthAdapter);
        mMonthWheel.setCyclic(true);
        mMonthWheel.addChangingListener(this);

        // Starts capped at thisDate to match the month wheel's initial cap; no changing listener
        // is added, so moving the day wheel never reaches onChanged.
        mDayWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 1, thisDate, "%02d"));
        mDayWheel.setCyclic(true);

        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);

        setContentView(contentView);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mTitleView.setText(titleId);
    }

    /**
     * Records the selection and moves each wheel to the matching index (year - 2000, month - 1,
     * day - 1), so the values must fall inside the ranges the adapters currently hold.
     */
    public void setValue(int year, int month, int day) {
        selectYear=year;
        selectMonth=month;
        selectDay=day;
        mYearWheel.setCurrentItem(year-2000);
        mMonthWheel.setCurrentItem(month - 1);
        mDayWheel.setCurrentItem(day - 1);
    }

    public void setLeftButton(CharSequence title) {
        mLeftButton.setText(title);
    }

    public void setLeftButton(int titleId) {
        mLeftButton.setText(titleId);
    }

    public void setRightButton(CharSequence title) {
        mRightButton.setText(title);
    }

    public void setRightButton(int titleId) {
        mRightButton.setText(titleId);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first is harmless because the wheels keep their current positions, which are
        // read right after.
        dismiss();
        // Reverses the index mapping, for example year index 3, month index 0 and day index 14
        // give 2003, 1 and 15.
        int year = mYearWheel.getCurrentItem()+2000;
        int month = mMonthWheel.getCurrentItem() + 1;
        int day = mDayWheel.getCurrentItem() + 1;
        String d = "" + month;
        if (v == mLeftButton) {
            if (mCallback != null) {
                mCallback.onLeftButtonClick(year,month,day);
            }
        } else if (v == mRightButton) {
            if (mCallback != null) {
                mCallback.onRightButtonClick(year,month,day);
            }
        }
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        // Only the year and month wheels register this listener, so only these two branches can
        // fire; each one turns the new index back into a calendar value.
        if (wheel == mYearWheel) {
            selectYear=newValue+2000;
        } else if (wheel == mMonthWheel) {
            selectMonth=newValue+1;
        }
        // The month wheel runs 1..12 for other years and 1..thisMonth for the current year.
        if (selectYear!=thisYear){
            mMonthWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 1, 12, "%02d"));
            mMonthWheel.setCyclic(true);
        }else {
            mMonthWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 1, thisMonth, "%02d"));
            mMonthWheel.setCyclic(true);
            // With thisMonth equal to 1 the current-year adapter has a single item, so the index
            // is forced to 0.
            if (thisMonth==1){
                mMonthWheel.setCurrentItem(0);
            }
        }
        // The day range is capped at thisDate only when both the year and the month are the
        // current ones; otherwise it runs to the length of the selected month.
        if (selectYear==thisYear&&selectMonth==thisMonth){
            mDayWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 1, thisDate, "%02d"));
            mDayWheel.setCyclic(true);
        }else {
            // Relies on selectYear and selectMonth already holding calendar values, which the
            // branch above has just refreshed for whichever wheel moved.
            int days=DateUtils.getDays(selectYear,selectMonth);
            mDayWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 1, days, "%02d"));
            mDayWheel.setCyclic(true);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Both methods receive the same wheel-derived year, month and day; which one runs depends only
     * on the button that was clicked.
     */
    public interface Callback {
        void onLeftButtonClick(int year, int month, int day);
        void onRightButtonClick(int year, int month, int day);
    }

    class CustomNumericWheelAdapter extends NumericWheelAdapter {

        public CustomNumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
            super(context, minValue, maxValue, format);
            // Gives every wheel row the dialog's own item layout, with its text placed in the view
            // with id text.
            setItemResource(R.layout.item_dialog_time_spinnerwheel);
            setItemTextResource(R.id.text);
        }

    }

}
