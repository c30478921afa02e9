/*
 * Shows a 240dp-wide dialog with year, month and day wheels and passes the picked date to a
 * Callback when either button is pressed. Wheel positions are item indexes, so the year is 2000
 * plus the index, and the month and day are each one plus the index. Moving the year or month
 * wheel calls onChanged, which rebuilds the day wheel's range. chooseType switches the day wheel
 * between a full range and a single month-end value, and onClick follows the same switch.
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

/**
 * 滚轮选择日期的弹框
 */
public class DateCycleDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {


    /**
     * When chooseType equals this value, the day wheel holds one item and onClick takes the day
     * from DateUtils.getDays for the picked year and month instead of from the day wheel.
     */
    public static final int CHOOSE_TYPE_DATE_MONTH_END = 1000;                 // 选择月份，时间默认月份的最后一天


    // view
    private AbstractWheel mYearWheel;
    private AbstractWheel mMonthWheel;
    private AbstractWheel mDayWheel;
    private TextView mTitleView;
    private Button mLeftButton;
    private Button mRightButton;
    private Callback mCallback;

    // 传入的当前日期
    private int thisYear;
    private int thisMonth;
    private int thisDate;
    // 当前选中的日期
    private int selectDay = 30;
    private int selectYear;
    private int selectMonth;

    // 选择类型
    private int chooseType;


    /**
     * @param context
     * @param thisYear    当前年
     * @param thisMonth   当前月
     * @param thisDate    当前日
     * @param chooseType  选择类型
     */
    public DateCycleDialog(Context context, int thisYear, int thisMonth, int thisDate, int chooseType) {
        // The fields are stored before initView runs because it builds the wheel ranges from
        // thisYear, thisMonth and chooseType.
        super(context, R.style.DimDialogTheme);

        setCanceledOnTouchOutside(true);
        this.thisYear = thisYear;
        this.thisMonth = thisMonth;
        this.thisDate = thisDate;
        this.chooseType = chooseType;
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
        // Year items run from 2000 to thisYear + 20. For a thisYear of 2024 that is 45 items, and
        // index 24 means 2024. The 2000 base must stay the same as the one used in setValue,
        // onClick and onChanged.
        mYearWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 2000, thisYear + 20, "%02d")); // 最多只到当前年的20年后
        mYearWheel.setCyclic(true); // 设置是否循环
        mYearWheel.addChangingListener(this);

        // month
        mMonthWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 1, 12, "%02d"));
        mMonthWheel.setCyclic(true);
        mMonthWheel.addChangingListener(this);

        // day
        if (CHOOSE_TYPE_DATE_MONTH_END == chooseType) {
            // Min and max are the same value, so the wheel shows a single item and cycling is
            // turned off.
            mDayWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), DateUtils.getDays(thisYear, thisMonth), DateUtils.getDays(thisYear, thisMonth), "%02d"));
            mDayWheel.setCyclic(false);
        } else {
            // The first range comes from the constructor's year and month. Only the year and month
            // wheels have listeners, so onChanged replaces this adapter when either of them moves.
            mDayWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 1, DateUtils.getDays(thisYear, thisMonth), "%02d"));
            mDayWheel.setCyclic(true);
        }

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

    /**
     * 设置选择类型
     *
     * @param chooseType
     */
    public void setChooseType(int chooseType) {
        this.chooseType = chooseType;
        // Calls onChanged with the year wheel's current item so the day wheel is rebuilt for the
        // new type at once, rather than when a wheel next moves.
        onChanged(mYearWheel, mYearWheel.getCurrentItem(), mYearWheel.getCurrentItem());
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


    /**
     * 设置选中日期
     *
     * @param year
     * @param month
     * @param day
     */
    public void setValue(int year, int month, int day) {
        // Turns a calendar date into wheel indexes. For example, year 2030, month 6, day 15 become
        // indexes 30, 5 and 14.
        selectYear = year - 2000;
        selectMonth = month - 1;
        selectDay = day - 1;
        mYearWheel.setCurrentItem(selectYear);
        mMonthWheel.setCurrentItem(month - 1);
        mDayWheel.setCurrentItem(selectDay);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the callback runs. Both buttons report the same date and differ
        // only in which Callback method they call. Nothing is reported when no callback is set.
        dismiss();
        int year = 2000 + mYearWheel.getCurrentItem();
        int month = 1 + mMonthWheel.getCurrentItem();
        int day;
        // 日期选择，默认选择月份的最后一天
        if (CHOOSE_TYPE_DATE_MONTH_END == chooseType) {
            day = DateUtils.getDays(year, month);
        } else {
            day = 1 + mDayWheel.getCurrentItem();
        }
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
        // Both wheels are read here rather than newValue, so a change on either wheel gives the
        // same result. Here selectYear and selectMonth hold calendar values.
        selectYear = 2000 + mYearWheel.getCurrentItem();
        selectMonth = 1 + mMonthWheel.getCurrentItem();
        if (CHOOSE_TYPE_DATE_MONTH_END == chooseType) {

            mDayWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), DateUtils.getDays(selectYear, selectMonth), DateUtils.getDays(selectYear, selectMonth), "%02d"));
            mDayWheel.setCyclic(false);
        } else {

            // A new adapter is built each time, so the day range always follows the currently
            // selected year and month.
            mDayWheel.setViewAdapter(new CustomNumericWheelAdapter(getContext(), 1, DateUtils.getDays(selectYear, selectMonth), "%02d"));
            mDayWheel.setCyclic(true);
        }
    }

    class CustomNumericWheelAdapter extends NumericWheelAdapter {

        /**
         * Every wheel uses this adapter, so all items share one item layout and one text id. The
         * %02d format pads single digits, so 5 shows as 05.
         */
        public CustomNumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
            super(context, minValue, maxValue, format);
            setItemResource(R.layout.item_dialog_time_spinnerwheel);
            setItemTextResource(R.id.text);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Receives the calendar year, month and day, with month and day starting at 1, after the
     * dialog has been dismissed.
     */
    public interface Callback {

        void onLeftButtonClick(int year, int month, int day);

        void onRightButtonClick(int year, int month, int day);

    }
}
