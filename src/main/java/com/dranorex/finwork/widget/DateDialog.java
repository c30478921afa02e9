/*
 * Shows a year/month/day wheel dialog and passes the picked date to a DateCycleDialog.Callback.
 * The year range and an optional latest date come from the constructor. maxMonth and maxDay stay
 * -1 unless a limit string is given, and -1 means there is no limit inside maxYear. With a limit,
 * onChanged rebuilds the month and day ranges as the year and month wheels move, so no date after
 * the limit can be scrolled to. Wheel indexes map back to dates with minYear as the year base and
 * 1 as the month and day base.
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

public class DateDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {


    private AbstractWheel mYearWheel;
    private AbstractWheel mMonthWheel;
    private AbstractWheel mDayWheel;
    private TextView mTitleView;
    private Button mLeftButton;
    private Button mRightButton;
    private DateCycleDialog.Callback mCallback;

    private int selectYear;
    private int selectMonth;
    private int selectDay;
    /**
     * The defaults 2000..2099 are kept by the one-argument constructor. The other constructors
     * overwrite maxYear, and only the two-int constructor overwrites minYear.
     */
    private int maxYear = 2099;
    /**
     * -1 marks no month or day limit. Only the limit-string constructor sets real values.
     */
    private int maxMonth = -1;
    private int maxDay = -1;
    private int minYear = 2000;


    /**
     * The year range includes both ends, so minYear 2010 and maxYear 2030 give 21 items. Both
     * values are assigned before initView reads them.
     */
    public DateDialog(Context context, int minYear, int maxYear) {
        super(context, R.style.DimDialogTheme);

        setCanceledOnTouchOutside(true);
        this.maxYear = maxYear;
        this.minYear = minYear;
        initView(context);

        // 设置宽度和动画
        Window window = getWindow();
        window.setLayout((int) DensityUtils.dp2px(context, 240), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    /**
     * Keeps the 2000..2099 range. Unlike the other constructors, it leaves touch-outside
     * cancelling at the Dialog default.
     */
    public DateDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        initView(context);
        // 设置宽度和动画
        Window window = getWindow();
        window.setLayout((int) DensityUtils.dp2px(context, 240), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    /**
     * limitData must split on "-" into at least three integers, or indexing or parseInt throws.
     * For example, "2030-6-15" gives maxYear 2030, maxMonth 6 and maxDay 15, and minYear stays
     * 2000.
     */
    public DateDialog(Context context, String limitData) {
        super(context, R.style.DimDialogTheme);

        setCanceledOnTouchOutside(true);

        // 格式：年-月-日，作为可选的最大日期
        String[] split = limitData.split("-");
        maxYear = Integer.parseInt(split[0]);
        maxMonth = Integer.parseInt(split[1]);
        maxDay = Integer.parseInt(split[2]);

        initView(context);

        // 设置宽度和动画
        Window window = getWindow();
        window.setLayout((int) DensityUtils.dp2px(context, 240), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }


    /**
     * 初始化view
     */
    private void initView(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_time_by_filter, null);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTitleView = layout.findViewById(R.id.tv_title);

        mYearWheel = layout.findViewById(R.id.year);
        mMonthWheel = layout.findViewById(R.id.month);
        mDayWheel = layout.findViewById(R.id.day);
        mYearWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), minYear, maxYear, "%02d"));
        mYearWheel.setCyclic(true); // 设置是否循环
        mYearWheel.addChangingListener(this);

        // month
        int monthEnd = maxMonth == -1 ? 12 : maxMonth;
        mMonthWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 1, monthEnd, "%02d"));
        mMonthWheel.setCyclic(true);
        mMonthWheel.addChangingListener(this);

        // day
        int dayEnd = maxDay == -1 ? DateUtils.getDays(maxYear, 1) : maxDay;
        mDayWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 1, dayEnd, "%02d"));
        mDayWheel.setCyclic(true);

        // button
        mLeftButton = layout.findViewById(R.id.btn_left);
        mRightButton = layout.findViewById(R.id.btn_right);
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);

        setContentView(layout);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mTitleView.setText(titleId);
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


    public void setValue(int year, int month, int day) {
        selectYear = year;
        selectMonth = month - 1;
        selectDay = day - 1;
        // The year index is counted from minYear, so minYear 2000 and year 2030 give index 30. The
        // year must lie between minYear and maxYear.
        mYearWheel.setCurrentItem(year - minYear);
        mMonthWheel.setCurrentItem(month - 1);
        mDayWheel.setCurrentItem(selectDay);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Reverses setValue's mapping. The day is always read from the day wheel, because this
        // dialog has no month-end mode.
        int year = minYear + mYearWheel.getCurrentItem();
        int month = 1 + mMonthWheel.getCurrentItem();
        int day;
        day = 1 + mDayWheel.getCurrentItem();
        if (v == mLeftButton) {
            // 左侧点击
            if (null != mCallback) {
                mCallback.onLeftButtonClick(year, month, day);
            }
        } else if (v == mRightButton) {
            // 右侧点击
            if (null != mCallback) {
                mCallback.onRightButtonClick(year, month, day);
            }
        }
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

        if (wheel == mYearWheel) {
            selectYear = minYear + newValue;

            // With a limit, the month range depends on the year: 1..12 before maxYear, and
            // 1..maxMonth in maxYear. With limit 2030-6-15, scrolling to 2030 leaves months 1..6.
            if (maxDay != -1) {
                if (selectYear != maxYear) {
                    mMonthWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 1, 12, "%02d"));
                } else {
                    mMonthWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 1, maxMonth, "%02d"));
                }
            }

            // The month is read after the month adapter may have been replaced. The days are
            // 1..maxDay only in the limit's own year and month, so 2030 month 6 gives 1..15. Any
            // other month uses DateUtils.getDays.
            selectMonth = 1 + mMonthWheel.getCurrentItem();
            if (maxDay != -1 && selectYear == maxYear && maxMonth == selectMonth) {
                mDayWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 1, maxDay, "%02d"));
            } else {
                mDayWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 1, DateUtils.getDays(selectYear, selectMonth), "%02d"));
            }

        } else if (wheel == mMonthWheel) {
            // The year comes from the year wheel's current item, while the month comes from
            // newValue.
            selectYear = minYear + mYearWheel.getCurrentItem();
            selectMonth = 1 + newValue;

            if (maxDay != -1) {
                if (selectYear == maxYear && maxMonth == selectMonth) {
                    mDayWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 1, maxDay, "%02d"));
                } else {
                    mDayWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 1, DateUtils.getDays(selectYear, selectMonth), "%02d"));
                }
                // Returns so the unlimited branch below does not replace the adapter just set.
                return;
            }

            mDayWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 1, DateUtils.getDays(selectYear, selectMonth), "%02d"));

        }

    }

    class CustomNumericWheelAdapter extends NumericWheelAdapter {

        public CustomNumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
            super(context, minValue, maxValue, format);
            setItemResource(R.layout.item_dialog_time_spinnerwheel);
            setItemTextResource(R.id.text);
        }
    }

    public void setCallback(DateCycleDialog.Callback callback) {
        mCallback = callback;
    }

    public interface Callback {

        void onLeftButtonClick(int year, int month, int day);

        void onRightButtonClick(int year, int month, int day);

    }
}
