/*
 * Shows a dim dialog with three cyclic wheels for year, month and day, and reports the chosen date
 * through Callback when either button is clicked. Wheel positions are offsets: the year index is
 * the year minus 2000, and the month and day indexes are one less than their values. Changing the
 * year or month wheel calls onChanged, which rebuilds the day wheel with that month's number of
 * days. setValue positions the wheels, and onClick converts the positions back into a real date.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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

public class DateChooseDialog extends Dialog implements android.view.View.OnClickListener, OnWheelChangedListener
{

    private TextView mTitleView;
    private Button mLeftButton;
    private Button mRightButton;
    private AbstractWheel mYearWheel, mMonthWheel, mDayWheel;

    /**
     * Only selectDay starts at 30; the other fields start at 0. setValue stores wheel indexes in
     * the select fields, while onChanged stores real year and month values there.
     */
    private int thisYear, thisMonth, thisDate, selectYear, selectMonth, selectDay = 30;

    /**
     * Both methods receive a real year, a 1-based month and a 1-based day.
     */
    public interface Callback
    {
        public void onLeftButtonClick(int year, int month, int day);

        public void onRightButtonClick(int year, int month, int day);
    }

    private Callback mCallback;

    /**
     * The year and month given here size the initial day wheel; call setValue afterwards to place
     * the wheels on a date. The window is 240 dp wide.
     */
    public DateChooseDialog(Context context, int year, int month, int day)
    {
        super(context, R.style.DimDialogTheme);
        setCanceledOnTouchOutside(true);
        thisYear = year;
        thisMonth = month;
        thisDate = day;
        initView(context);

        Window dialogWindow = this.getWindow();
        dialogWindow.setLayout((int) DensityUtils.dp2px(context, 240), RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialogWindow.setWindowAnimations(R.style.DialogZoomAnim);
    }

    private void initView(Context context)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_by_filter, null);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(mLayoutParams);

        mTitleView = (TextView) view.findViewById(R.id.tv_title);
        mYearWheel = (AbstractWheel) view.findViewById(R.id.year);
        mMonthWheel = (AbstractWheel) view.findViewById(R.id.month);
        mDayWheel = (AbstractWheel) view.findViewById(R.id.day);
        mLeftButton = (Button) view.findViewById(R.id.btn_left);
        mRightButton = (Button) view.findViewById(R.id.btn_right);

        // Years run from 2000 to thisYear + 20, so wheel index k stands for the year 2000 + k.
        CustomNumericWheelAdapter adapter1 = new CustomNumericWheelAdapter(getContext(), 2000, thisYear + 20, "%02d");
        mYearWheel.setViewAdapter(adapter1);
        mYearWheel.setCyclic(true);
        // Only the year and month wheels report changes; the day wheel has no listener.
        mYearWheel.addChangingListener(this);

        CustomNumericWheelAdapter adapter2 = new CustomNumericWheelAdapter(getContext(), 1, 12, "%02d");
        mMonthWheel.setViewAdapter(adapter2);
        mMonthWheel.setCyclic(true);
        mMonthWheel.addChangingListener(this);

        // The initial day count uses the constructor's month as passed, while onChanged passes a
        // 1-based month to getDays.
        CustomNumericWheelAdapter adapter3 = new CustomNumericWheelAdapter(getContext(), 1, DateUtils.getDays(thisYear, thisMonth), "%02d");
        mDayWheel.setViewAdapter(adapter3);
        mDayWheel.setCyclic(true);

        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        setContentView(view);

    }

    /**
     * Both setTitle overrides write to the layout's own title view rather than the window title.
     */
    @Override
    public void setTitle(CharSequence title)
    {
        mTitleView.setText(title);
    }

    @Override
    public void setTitle(int titleId)
    {
        mTitleView.setText(titleId);
    }

    /**
     * Converts a real date to wheel indexes; for example, month 3 and day 15 become indexes 2 and
     * 14. A year before 2000 would give a negative index.
     */
    public void setValue(int year, int month, int day)
    {
        selectYear = year - 2000;
        selectMonth = month - 1;
        selectDay = day - 1;
        mYearWheel.setCurrentItem(selectYear);
        mMonthWheel.setCurrentItem(month - 1);
        mDayWheel.setCurrentItem(selectDay);
    }

    public void setLeftButton(CharSequence text)
    {
        mLeftButton.setText(text);
    }

    public void setLeftButton(int textId)
    {
        mLeftButton.setText(textId);
    }

    public void setRightButton(CharSequence text)
    {
        mRightButton.setText(text);
    }

    public void setRightButton(int textId)
    {
        mRightButton.setText(textId);
    }

    /**
     * The dialog is dismissed first. Either button then reports the current wheel positions
     * converted back to a real date; with no callback set, a click only dismisses.
     */
    public void onClick(View v)
    {
        dismiss();
        int year = mYearWheel.getCurrentItem() + 2000;
        int month = mMonthWheel.getCurrentItem() + 1;
        int day = mDayWheel.getCurrentItem() + 1;
        String text = "" + month;
        if (v == mLeftButton)
        {
            if (mCallback != null)
            {
                mCallback.onLeftButtonClick(year, month, day);
            }
        }
        else if (v == mRightButton)
        {
            if (mCallback != null)
            {
                mCallback.onRightButtonClick(year, month, day);
            }
        }

    }

    /**
     * Number adapter using the dialog's own item layout; "%02d" pads single digits, so 3 shows as
     * "03".
     */
    class CustomNumericWheelAdapter extends NumericWheelAdapter
    {

        public CustomNumericWheelAdapter(Context context, int minValue, int maxValue, String format)
        {
            super(context, minValue, maxValue, format);

            setItemResource(R.layout.item_dialog_time_spinnerwheel);
            setItemTextResource(R.id.text);
        }

    }

    /**
     * Whichever wheel moved, the real year and month are read and the day wheel is rebuilt with
     * that month's day count. For example, moving the month wheel to index 1 rebuilds it with
     * getDays(year, 2) items.
     */
    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
    {
        if (wheel == mYearWheel) {
            selectYear = newValue + 2000;
            selectMonth = mMonthWheel.getCurrentItem() + 1;
        } else if (wheel == mMonthWheel) {
            selectMonth = newValue + 1;
            selectYear = mYearWheel.getCurrentItem() + 2000;
        }
        CustomNumericWheelAdapter adapter3 = new CustomNumericWheelAdapter(getContext(), 1, DateUtils.getDays(selectYear, selectMonth), "%02d");
        mDayWheel.setViewAdapter(adapter3);
        // Cyclic mode is set again after replacing the adapter on the day wheel.
        mDayWheel.setCyclic(true);

    }

    /**
     * Without a callback, both buttons only dismiss the dialog.
     */
    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

}
